/*
 * Binds a list of capture records to rows that each show a photo with an optional star, an area
 * name, a capture time, a selection circle and a status label. getView inflates a row only when no
 * recycled view is passed in, and keeps the row's child views in a holder stored as the view's
 * tag. The selection and status are redrawn on every call, but the photo and text are redrawn only
 * when the row's stored image URL differs from the record's. The adapter reads the caller's list
 * directly, so the caller must call notifyDataSetChanged after changing it.
 */
package com.cjj.facepass.feature.vip.regist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;
import com.cjj.facepass.feature.vip.bean.FPCaptureListItemData1;
import com.dalbeto.control.JKImageView;
import com.dalbeto.debug.LogUtils;

import java.util.ArrayList;

public class CaptureListAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getView always read the caller's current contents.
     */
    private ArrayList<FPCaptureListItemData1> items;
    private class ViewHolder {
        String imageUrl;
        FPStarImageView photo;
        TextView address, date, state;
        JKImageView check;
    }
    public CaptureListAdapter(Context context, ArrayList<FPCaptureListItemData1> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        refreshCount = 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code handling clicks must read records from its own
        // list rather than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Counts how often row 5 has its text rebound; it feeds only the log line below.
     */
    private int refreshCount = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.facepass_capturelistholder, null);

            h.address = (TextView) convertView.findViewById(R.id.tvAddress);
            h.date = (TextView) convertView.findViewById(R.id.tvDate);
            h.state = (TextView) convertView.findViewById(R.id.tvState);
            h.photo = (FPStarImageView) convertView.findViewById(R.id.jkivPush);
            h.check = (JKImageView) convertView.findViewById(R.id.jkivCheck);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // These steps come before the URL check below, so a toggled selection or a changed
        // registration still shows on a row whose photo is reused.
        h.check.setImageResource(items.get(position).isCheck ? R.mipmap.select_circle_green : R.mipmap.select_circle);

        // A nonzero personCode marks a matched person: register 1 gives the green registered
        // label, any other value gives the blue suspected-member label, and zero hides the label.
        if (items.get(position).personCode != 0){
            if(items.get(position).register == 1){
                h.state.setVisibility(View.VISIBLE);
                h.state.setText("已注册");
                h.state.setBackgroundColor(context.getResources().getColor(R.color.default_green));
            }else{
                h.state.setVisibility(View.VISIBLE);
                h.state.setText("疑似会员");
                h.state.setBackgroundColor(context.getResources().getColor(R.color.holo_blue_dark));
            }
        }else{
            h.state.setVisibility(View.GONE);
        }

        // Returning here keeps the star, photo, area and time already on the row, so a record that
        // keeps its URL but changes its star or text is not redrawn.
        if (h.imageUrl != null && h.imageUrl.equals(items.get(position).imageUrl)) {
            return convertView;
        }

        h.imageUrl = items.get(position).imageUrl;

        h.address.setText("");
        h.date.setText("");
        if (position == 5) {
            LogUtils.log("TAG", "FPCaptureListAdapter refresh datetime ====" + ++refreshCount);
        }

        if(items.get(position).star > 0)
            h.photo.setStar(items.get(position).star);
        else
            h.photo.hideStar();
        // The placeholder head image is set first, so a recycled row does not show the previous
        // photo while the HTTP image loads.
        h.photo.setImageResource(R.mipmap.head_bg);
        h.photo.setImageHttp(items.get(position).imageUrl);
        h.address.setText(items.get(position).areaName);
        h.date.setText(items.get(position).imageTime);

        return convertView;
    }
}
