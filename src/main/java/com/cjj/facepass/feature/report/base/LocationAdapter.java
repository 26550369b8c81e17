/*
 * Feeds a list of location strings to an AdapterView, one row per string inflated from
 * R.layout.facepass_locationheaderholder. At most one row, the one at selectedPosition, is drawn
 * as selected and pressed.
 */
package com.cjj.facepass.feature.report.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;

import java.util.List;

public class LocationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> items;
    private Context context;
    private int selectedPosition = -1;// 选中的位置

    private class ViewHolder {
        TextView label;
    }

    public LocationAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 获取选中的position,越界时返回-1
     */
    public int getSelectedPosition() {
        // Negative values are not checked, so -1 (no selection) passes through unchanged.
        if (items != null && selectedPosition < items.size())
            return selectedPosition;
        else
            return -1;
    }


    /**
     * 设置选中的position,并通知列表刷新
     */
    public void setSelectedPosition(int selectedPosition) {
        // Positions at or past the list size are silently ignored. A negative value is stored and
        // matches no row.
        if (items != null && selectedPosition < items.size()) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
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
        // Every row reports id 0.
        return 0;
    }

    /**
     * Reuses convertView's ViewHolder when one is given, so recycled rows must have been built by
     * this method. Selected and pressed are reset before the match test, because a recycled row
     * can still carry the previous row's highlight.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.facepass_locationheaderholder, null);
            holder.label = (TextView) convertView.findViewById(R.id.tvHeader);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null && holder.label != null) {
            holder.label.setText(items.get(position));
        }

        holder.label.setSelected(false);
        holder.label.setPressed(false);
        if (selectedPosition == position) {
            holder.label.setSelected(true);
            holder.label.setPressed(true);
        }
        return convertView;
    }
}
