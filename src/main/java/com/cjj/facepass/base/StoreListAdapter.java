/*
 * Adapts the caller's store list to rows built by CityStoreItemLayout.create and filled through
 * CityStoreItemView.bindData.
 */
package com.cjj.facepass.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.CityStoreItemLayout;
import com.cjj.facepass.control.CityStoreItemView;

import java.util.ArrayList;

/**
 * Rows of the store picker, one CityStoreItemView per store of the caller's list.
 */
public class StoreListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FPStoreData1> stores;

    public StoreListAdapter(Context context, ArrayList<FPStoreData1> stores) {
        this.context = context;
        // Held by reference, so the rows follow the caller's list after notifyDataSetChanged.
        this.stores = stores;
    }

    public int getCount() {
        return stores.size();
    }

    public Object getItem(int position) {
        return stores.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only when it is a CityStoreItemView; anything else, including
        // null, gets a fresh row.
        CityStoreItemView itemView = view instanceof CityStoreItemView ? (CityStoreItemView) view : CityStoreItemLayout.create(context);
        // Binding runs for reused rows too, so each row is refilled with the store at its own
        // position.
        itemView.bindData(stores.get(position));
        return itemView;
    }
}
