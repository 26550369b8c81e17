/*
 * Supplies an adapter view with one row per clerk performance item, showing the item's nickname,
 * register count and reception count. Rows are recycled: the first time a row view is made, its
 * three text views are found once and stored in a ViewHolder attached as the view's tag.
 */
package com.cjj.facepass.feature.mystore.clerk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.mystore.bean.FPClerkPerformanceData;

import java.util.ArrayList;

public class ClerkPerformanceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference from the constructor. getCount reads its size on every call, so it must
     * not be null, and caller changes to the list show up on the next layout pass.
     */
    private ArrayList<FPClerkPerformanceData.FPClerkPerformanceItemData> items;

    public ClerkPerformanceAdapter(Context c, ArrayList<FPClerkPerformanceData.FPClerkPerformanceItemData> items)
    {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is built on each call but kept only when a new row is inflated; recycled
        // rows replace it with the holder stored in their tag.
        ViewHolder viewHolder = new ViewHolder();

        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.facepass_clerkperformanceitemholder, null);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tvName);
            viewHolder.registerCountView = (TextView)convertView.findViewById(R.id.tvRegistCount);
            viewHolder.receptionCountView = (TextView)convertView.findViewById(R.id.tvReceptionCount);
            // The tag carries the holder so the else branch can reuse the cached views.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Every bind reads the item at position again, so position must be less than items.size().
        viewHolder.nameView.setText(items.get(position).getNickName());
        viewHolder.registerCountView.setText(items.get(position).getRegisterCount());
        viewHolder.receptionCountView.setText(items.get(position).getReceptionCount());

        return convertView;
    }

    /**
     * Caches a row's three TextViews so that recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        TextView nameView;
        TextView registerCountView;
        TextView receptionCountView;
    }
}
