/*
 * Adapts a two-level list of provinces and their cities, taken from FPLocationItemData1 items
 * whose cities lists supply the children. Each row is inflated fresh, ignoring convertView, and
 * highlighted by the selectedGroup and selectedChild indexes that callers set. findGroupByInitial
 * maps an initial letter to the first province whose pinyin starts with it, for jumping by letter.
 */
package com.cjj.facepass.feature.mystore.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.bean.FPLocationItemData1;
import com.cjj.facepass.util.PinyinHelper;

import java.util.ArrayList;

public class LocationExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FPLocationItemData1> provinces;

    /**
     * -1 marks no selection, since no real position is negative.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;
    

    public LocationExpandableAdapter(Context context, ArrayList<FPLocationItemData1> provinces) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.provinces = provinces;
    }
    
    public int getSelectedGroup() {
        return selectedGroup;
    }

    /**
     * Scans groups in order and returns the first match or -1; if provinces 0 and 3 both have
     * pinyin starting with G, 'G' returns 0. The pinyin is uppercased, so the initial must be
     * uppercase to match.
     */
    public int findGroupByInitial(char initial){
        for(int i = 0; i < getGroupCount(); i++){
            String py = PinyinHelper.getInstance().getPinyin(this.provinces.get(i).province).toUpperCase();
            if (py.charAt(0) == initial) return i;
        }
        return -1;
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public int getSelectedChild() {
        return selectedChild;
    }

    public void setSelectedChild(int selectedChild) {
        this.selectedChild = selectedChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, so no view is reused.
        LocationViewHolder holder = new LocationViewHolder();
        convertView = this.inflater.inflate(R.layout.facepass_locationerholder, null);
        holder.nameView = (TextView)convertView.findViewById(R.id.tvName);
        holder.nameView.setText(this.provinces.get(groupPosition).cities.get(childPosition).city);
        // A 50-pixel left padding indents cities under their province header.
        holder.nameView.setPadding(50,0,0,0);
        holder.nameView.setTextColor(Color.parseColor("#3A3A3A"));

        // Selected and pressed states and the background are set in both branches, since every
        // row's look is set explicitly on each call.
        if (this.selectedChild == childPosition){

            convertView.setSelected(true);
            convertView.setPressed(true);
            convertView.setBackgroundColor(Color.parseColor("#E9E9E9"));
        }else {

            convertView.setSelected(false);
            convertView.setPressed(false);
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.provinces.get(groupPosition).cities.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return this.provinces.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LocationViewHolder holder = new LocationViewHolder();
        convertView = this.inflater.inflate(R.layout.facepass_locationheaderholder, null);
        holder.nameView = (TextView)convertView.findViewById(R.id.tvHeader);
        holder.nameView.setText(this.provinces.get(groupPosition).province);
        holder.nameView.setTextColor(Color.parseColor("#3A3A3A"));

        // A selected header gets a darker grey than a selected city row.
        if (this.selectedGroup == groupPosition){

            convertView.setSelected(true);
            convertView.setPressed(true);
            convertView.setBackgroundColor(Color.parseColor("#DBDBDB"));
        }else {

            convertView.setSelected(false);
            convertView.setPressed(false);
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Local handle for a row's text view; it is created per call and not attached to the view.
     */
    private class LocationViewHolder {
        TextView nameView;
    }
}
