/*
 * Binds the shared list of alarm records to rows that show time, gateway name, a type label and a
 * remote picture. Tapping the picture opens PhotoViewActivity with that record's image. The
 * adapter keeps the caller's list object itself, so the owning activity edits that list and then
 * calls notifyDataSetChanged to refresh the rows.
 */
package com.cjj.facepass.feature.patrol.alarm;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.base.PhotoViewActivity;
import com.cjj.facepass.feature.patrol.bean.FPAlarmItemData1;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

public class AlarmListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * This is the same list object the caller passes in. Its size drives getCount, and each row
     * reads it by position when it is bound.
     */
    private ArrayList<FPAlarmItemData1> items;

    public AlarmListAdapter(Activity activity, ArrayList<FPAlarmItemData1> items) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
    }

    /**
     * Builds the viewer intent from the image address, the transition name and the share flag,
     * then starts it from the hosting activity.
     */
    private void openPhoto(String imgFrame, View v, String transitionName, boolean share) {
        Intent intent = PhotoViewActivity.createIntent(
                activity, transitionName, imgFrame, share);
        activity.startActivity(intent);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids change whenever the list is cleared or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A row is inflated only when no recycled view is given. Recycled rows carry their holder
        // in the view tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.facepass_alarmlist_holder, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.areaView = (TextView) convertView.findViewById(R.id.tvArea);
            holder.typeView = (TextView) convertView.findViewById(R.id.tvType);
            holder.pictureView = (JKImageView) convertView.findViewById(R.id.jkivPicture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.timeView.setText(items.get(position).alarmtime);
        holder.areaView.setText(items.get(position).gatewayname);
        // Type codes are compared as strings: "0" shows motion detection and "1" shows storage
        // device error.
        if ("0".equals(items.get(position).alarmtype)) {
            holder.typeView.setText("移动侦测");
        } else if ("1".equals(items.get(position).alarmtype)) {
            holder.typeView.setText("存储设备错误");
        }
        // Clearing the drawable first stops a recycled row from showing the previous record's
        // picture. The remote source is then reset before the new address is set.
        holder.pictureView.setImageDrawable(null);
        holder.pictureView.setImageHttp(null);
        holder.pictureView.setImageHttp(items.get(position).imageFrame);
        holder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the position, so it reads the item from the shared list at
                // the moment of the click.
                String transitionName = "transitionImg";
                openPhoto(items.get(position).imageFrame, v, transitionName, true);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView timeView;
        TextView areaView;
        TextView typeView;
        JKImageView pictureView;
    }
}
