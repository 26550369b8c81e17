/*
 * Adapts a list of FPLocationItemData1 to list rows that use the same location row layout as the
 * cities, each showing one province name.
 */
package com.cjj.facepass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.bean.FPLocationItemData1;

import java.util.ArrayList;

/**
 * One row per province, showing its name.
 */
public class LocationAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<FPLocationItemData1> provinces;

    public LocationAdapter(Context context, ArrayList<FPLocationItemData1> provinces)
    {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is held, not copied, so its changes show after notifyDataSetChanged.
        this.provinces = provinces;
    }

    public int getCount()
    {
        return this.provinces.size();
    }

    public Object getItem(int position)
    {
        return this.provinces.get(position);
    }

    public long getItemId(int position)
    {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A row is inflated only when no recycled view is offered; a reused row just gets its text
        // set again.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.facepass_locationerholder, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(this.provinces.get(position).province);
        return convertView;
    }
}
