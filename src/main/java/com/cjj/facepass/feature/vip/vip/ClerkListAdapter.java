/*
 * Binds a list of clerk records to adapter rows, each showing the clerk's type followed by a
 * colon, a name or phone number, and a checked or unchecked icon. The list passed to the
 * constructor is kept by reference, and getView reads it by position on every call, so later
 * changes to that list appear on the next redraw.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.bean.FPClerkListData;

import java.util.ArrayList;

public class ClerkListAdapter extends BaseAdapter {
    private class ClerkViewHolder {
        TextView nameText,typeText;
        ImageView checkIcon;
    }

    private LayoutInflater inflater;
    private ArrayList<FPClerkListData.FPClerkData> clerks;

    public ClerkListAdapter(Context context, ArrayList<FPClerkListData.FPClerkData> clerks){
        inflater = LayoutInflater.from(context);
        this.clerks = clerks;
    }

    @Override
    public int getCount() {
        return clerks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the row slot rather than the clerk when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClerkViewHolder viewHolder = new ClerkViewHolder();
        // A row is inflated only when no recycled view is supplied; its three child views are then
        // stored in the view's tag so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.facepass_clerklistholder, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvInfo);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.tvType);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ClerkViewHolder) convertView.getTag();
        }
        viewHolder.typeText.setText(clerks.get(position).getType() + ":");
        // A null nickname is read as an unregistered clerk: the phone number is shown with the 未注册
        // suffix in opaque red, otherwise the nickname in gray. Both branches set the color so a
        // recycled row never keeps the other state's color.
        if (clerks.get(position).getNickname() == null){
            viewHolder.nameText.setText(clerks.get(position).getPhone_no() + "(未注册)");
            viewHolder.nameText.setTextColor(0xffff0000);
        }
        else {
            viewHolder.nameText.setText(clerks.get(position).getNickname());
            viewHolder.nameText.setTextColor(0xff797979);
        }
        // The icon is likewise set in both branches, since a recycled row still shows whatever it
        // showed before.
        if (clerks.get(position).getCheck()){
            viewHolder.checkIcon.setImageResource(R.mipmap.select);
        }
        else {
            viewHolder.checkIcon.setImageResource(R.mipmap.round);
        }
        return convertView;
    }
}
