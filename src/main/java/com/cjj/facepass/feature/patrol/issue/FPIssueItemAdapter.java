/*
 * Turns a list of issue records into list rows, each showing the record's gateway name,
 * propersonname, a state label and its first picture. Row views are reused: when a row is first
 * inflated, its child views are found once and kept in a holder stored in the view's tag, and
 * later calls read them back from there.
 */
package com.cjj.facepass.feature.patrol.issue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.patrol.bean.FPIssueItemData1;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

public class FPIssueItemAdapter extends BaseAdapter {

    //Data
    private ArrayList<FPIssueItemData1> issues;

    //layout
    private LayoutInflater inflater;

    //variable
    private Context context;

    /**
     * Keeps the caller's list by reference, not a copy, so rows change once the owner edits that
     * list and calls notifyDataSetChanged.
     */
    public FPIssueItemAdapter(Context context, ArrayList<FPIssueItemData1> issues) {
        this.context = context;
        this.inflater= LayoutInflater.from(context);
        this.issues = issues;
    }

    @Override
    public int getCount() {
        // The row count follows the live size of the shared list.
        return issues.size();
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

        // A fresh holder is made on each call, but for a recycled row it is replaced by the one
        // kept in that view's tag.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.facepass_issuelist_holder, null);

            holder.addressView = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            holder.typeView = (TextView) convertView.findViewById(R.id.tvType);
            holder.imageView = (JKImageView) convertView.findViewById(R.id.ivImage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.addressView.setText(issues.get(position).gatewayname);
        holder.nameView.setText(issues.get(position).propersonname);

        //问题状态
        if("0".equals(issues.get(position).state)){
            // State "0" shows 待整改 and "1" shows 已完成; any other value, null included, falls through
            // to 整改待审查.
            holder.typeView.setText("待整改");
        }else if("1".equals(issues.get(position).state)){
            holder.typeView.setText("已完成");
        }else{
            holder.typeView.setText("整改待审查");
        }

        // The old drawable and URL are cleared first, so a row without pictures shows none.
        holder.imageView.setImageDrawable(null);
        holder.imageView.setImageHttp(null);
        if (issues.get(position).image.size() > 0) {
            // Only a record's first picture is loaded; when its picture list is empty, the row
            // keeps the image cleared just above.
            holder.imageView.setImageHttp(issues.get(position).image.get(0).pictureurl);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView addressView;
        TextView nameView;
        TextView typeView;
        JKImageView imageView;
    }

}
