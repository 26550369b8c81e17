/*
 * Adapts a caller-owned list of stores to a ListView, creating StoreItemView rows through
 * StoreItemView_.build and rebinding recycled ones.
 */
package com.cjj.facepass.feature.mystore.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.bean.FPStoreData1;

import java.util.ArrayList;

/**
 * 门店列表适配器，每行一个 StoreItemView
 */
public class StoreListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FPStoreData1> stores;

    public StoreListAdapter(Context context, ArrayList<FPStoreData1> stores) {
        this.context = context;
        // Holds the same list object the caller passes, so the caller edits it and then calls
        // notifyDataSetChanged.
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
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
        StoreItemView itemView;
        if (convertView == null) {
            itemView = StoreItemView_.build(context);
        } else {
            itemView = (StoreItemView) convertView;
        }
        // New and recycled rows are bound alike, replacing whatever store the view showed before.
        itemView.bind(stores.get(position));
        return itemView;
    }
}
