/*
 * Backs an expandable list with a list of FPCityData, one group per city with its shops as the
 * children. Group rows use the header layout and show the city, and child rows use the plain
 * location row and show the store's areaname. Both kinds reuse recycled views, and nothing is
 * copied from the caller's list.
 */
package com.cjj.facepass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.bean.FPCityData;

import java.util.ArrayList;

/**
 * Stores grouped by city: one group row per city, one child row per store of that city.
 */
public class StoreListAdapter extends BaseExpandableListAdapter
{
    private LayoutInflater inflater;
    private ArrayList<FPCityData> cities;

    public StoreListAdapter(Context context, ArrayList<FPCityData> cities)
    {
        this.inflater = LayoutInflater.from(context);
        // Held by reference, so groups added or filled later show after notifyDataSetChanged.
        this.cities = cities;
    }

    public int getGroupCount()
    {
        return this.cities.size();
    }

    public int getChildrenCount(int groupPosition)
    {
        // A city with an empty shops list is a group with no children.
        return this.cities.get(groupPosition).shops.size();
    }

    public Object getGroup(int groupPosition)
    {
        return this.cities.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition)
    {
        return this.cities.get(groupPosition).shops.get(childPosition);
    }

    public long getGroupId(int groupPosition)
    {
        // Group ids are positions, so they shift when cities are inserted or removed.
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids restart at 0 in each group, so they are not unique across groups.
        return childPosition;
    }

    public boolean hasStableIds()
    {
        // False fits the position-based ids, which shift when groups or shops are added or
        // removed.
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; a reused header just gets the city
            // name set again.
            convertView = this.inflater.inflate(R.layout.facepass_locationheaderholder, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvHeader)).setText(this.cities.get(groupPosition).city);
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; a reused row just gets the store's
            // areaname set again.
            convertView = this.inflater.inflate(R.layout.facepass_locationerholder, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(this.cities.get(groupPosition).shops.get(childPosition).areaname);
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // children must be selectable for the list's child clicks to arrive
        return true;
    }
}
