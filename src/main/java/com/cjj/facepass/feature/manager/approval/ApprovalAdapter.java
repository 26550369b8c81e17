/*
 * Feeds a ListView from a caller-owned list of approval items, building ApprovalItemView rows only
 * when none can be recycled and binding one item per row.
 */
package com.cjj.facepass.feature.manager.approval;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.feature.manager.bean.FPApprovalItemData1;

import java.util.ArrayList;

/**
 * 审批列表适配器
 */
public class ApprovalAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FPApprovalItemData1> items;

    public ApprovalAdapter(Context context, ArrayList<FPApprovalItemData1> items) {
        this.context = context;
        // Keeps the caller's list object itself, so changes to it appear once notifyDataSetChanged
        // is called.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApprovalItemView itemView;
        // A null convertView means nothing to recycle; otherwise the view is cast back to
        // ApprovalItemView, the only row type this adapter makes.
        if (convertView == null) {
            itemView = ApprovalItemViewInjected.create(context);
        } else {
            itemView = (ApprovalItemView) convertView;
        }
        itemView.bindData(items.get(position));
        return itemView;
    }
}
