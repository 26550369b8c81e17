/*
 * Adapts a list of FPCityData to list rows that use the location row layout, each showing one city
 * name.
 */
package com.cjj.facepass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.bean.FPCityData;

import java.util.ArrayList;

/**
 * One row per city, showing its name.
 */
public class CityAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<FPCityData> cities;

    public CityAdapter(Context context, ArrayList<FPCityData> cities)
    {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is held, not copied, so its changes show after notifyDataSetChanged.
        this.cities = cities;
    }

    public int getCount()
    {
        return this.cities.size();
    }

    public Object getItem(int position)
    {
        return this.cities.get(position);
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
        ((TextView) convertView.findViewById(R.id.tvName)).setText(this.cities.get(position).city);
        return convertView;
    }
}
