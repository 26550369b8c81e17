/*
 * Binds a list of FPVideoListData1 entries to rows of the facepass_concernlistholder layout, one
 * row per list element. Each row shows the entry's gateway name and remote image, colours its type
 * label by the binding flag and its name by isChecked. The edit icon opens
 * FPModifyConcernActivity_, passing the entry serialized to JSON under the "GatewayData" extra.
 * The constructor keeps the caller's list itself rather than a copy, so getCount and getView read
 * whatever that list holds at call time.
 */
package com.cjj.facepass.feature.mystore.device.concern;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.mystore.bean.FPVideoListData1;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;

public class ConcernListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list read directly by getCount and getView, so it must not be null.
     */
    private ArrayList<FPVideoListData1> items;
    private LayoutInflater inflater = null;

    private class ViewHolder {
        JKImageView editIcon;
        JKTextView nameText;
        JKTextView typeText;
        JKImageView icon;

        private ViewHolder() {
        }
    }

    public ConcernListAdapter(Context context, ArrayList<FPVideoListData1> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A fresh row inflates the layout and caches its four child views in the tag, while a
        // recycled row reuses that cached holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.facepass_concernlistholder, (ViewGroup) null);
            holder.nameText = (JKTextView) convertView.findViewById(R.id.jktvName);
            holder.typeText = (JKTextView) convertView.findViewById(R.id.jktvType);
            holder.icon = (JKImageView) convertView.findViewById(R.id.jkivDeviceIcon);
            holder.editIcon = (JKImageView) convertView.findViewById(R.id.jkivEdit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resetting first means a recycled row starts from the gateway_bg placeholder and blank
        // texts before this entry's values are applied.
        resetHolder(holder);
        holder.nameText.setText(this.items.get(position).gateway);
        holder.icon.setImageHttp(this.items.get(position).imagePath);
        // Only a binding value of exactly "1" gives the default_green, selected type label; any
        // other value gets the literal colour int and the unselected state. A null binding throws
        // here.
        if (this.items.get(position).binding.equals("1")) {
            holder.typeText.setText("");
            holder.typeText.setTextColor(this.context.getResources().getColor(R.color.default_green));
            holder.typeText.setSelected(true);
        } else {
            holder.typeText.setText("");
            holder.typeText.setTextColor(-6052957);
            holder.typeText.setSelected(false);
        }
        if (this.items.get(position).isChecked) {
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.default_green));
        } else {
            holder.nameText.setTextColor(-6052957);
        }
        // The final position is captured, so the click serializes the entry this row was last
        // bound to; the JSON string is what FPModifyConcernActivity_.readExtras loads into
        // gatewayData.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ConcernListAdapter.this.context, FPModifyConcernActivity_.class);
                intent.putExtra("GatewayData", JsonUtil.toJson(ConcernListAdapter.this.items.get(position)));
                ConcernListAdapter.this.context.startActivity(intent);
            }
        });
        return convertView;
    }

    private void resetHolder(ViewHolder holder) {
        holder.icon.setImageResource(R.mipmap.gateway_bg);
        holder.nameText.setText("");
        holder.typeText.setText("");
    }
}
