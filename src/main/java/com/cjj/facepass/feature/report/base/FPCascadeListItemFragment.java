/*
 * One page of a cascading picker: a list of strings with one selected row, held by
 * LocationAdapter. onItemSelected stores the row and posts TabSelectEvent(index, position) on the
 * default EventBus so subscribers learn which page changed and to which row.
 */
package com.cjj.facepass.feature.report.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.facepass.event.TabSelectEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FPCascadeListItemFragment extends Fragment
{
    /**
     * Page number sent in TabSelectEvent.
     */
    private int index = 0;
    private List<String> items = new ArrayList<>();

    ListView listView;

    private LocationAdapter adapter;

    public int getSelectedIndex() {
        // Returns -1 until initAdapter has built the adapter.
        if (adapter == null) return -1;
        return adapter.getSelectedPosition();
    }

    public void setSelectedIndex(int selectedIndex) {
        // Needs the adapter, so it works only after initAdapter has run.
        adapter.setSelectedPosition(selectedIndex);
    }

    /**
     * Call before the view is created, because initAdapter hands these items to the new adapter.
     */
    public void setData(int index, List<String> items) {
        this.index = index;
        this.items = items;
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    public String getSelectedText() {
        if (getSelectedIndex() == -1) {
            // Placeholder label shown when no row is selected.
            return "请选择";
        } else {
            return items.get(getSelectedIndex());
        }
    }

    void onItemSelected(int position) {
        setSelectedIndex(position);
        // Notify
        EventBus.getDefault().post(new TabSelectEvent(index, position));
    }

    public void initAdapter()
    {
        Log.i("TAG", "InitData");
        // Builds a new adapter over the current items each time it runs.
        adapter = new LocationAdapter(getActivity(),items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returning null makes FPCascadeListItemFragment_ inflate the layout.
        return null;
    }
}
