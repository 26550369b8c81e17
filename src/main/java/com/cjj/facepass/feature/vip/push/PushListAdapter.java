/*
 * Feeds a ListView of push records from a list the caller passes in. The adapter keeps that same
 * list object, so the caller's later changes show once notifyDataSetChanged is called. Rows are
 * PushListItemView instances, either built fresh or reused from convertView.
 */
package com.cjj.facepass.feature.vip.push;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.feature.vip.bean.FPPushListData1;

import java.util.ArrayList;

public class PushListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FPPushListData1> pushList;

    public PushListAdapter(Context context, ArrayList<FPPushListData1> pushList) {
        this.context = context;
        this.pushList = pushList;
    }

    @Override
    public int getCount() {
        // Reads the caller's list on every call, so a null list passed to the constructor throws
        // here.
        return pushList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PushListItemView itemView;

        if (convertView == null) {
            itemView = PushListHolder.build(context);
        } else {
            itemView = (PushListItemView) convertView;
        }

        // Rebinds on every call, because a reused row still shows its previous record; the
        // position is passed along as well.
        itemView.bind(pushList.get(position), position);

        return itemView;
    }
}
