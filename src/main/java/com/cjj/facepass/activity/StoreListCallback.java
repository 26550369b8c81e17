/*
 * Handles one store list answer and rebuilds activity.stores, a list of FPCityData groups that
 * each hold their shops. Parsed stores are filed one by one into the group with the same city, and
 * groups appear in the order their city is first met. The adapter is then refreshed and every
 * group collapsed, and both outcomes stop the header refresh.
 */
package com.cjj.facepass.activity;

import android.text.TextUtils;

import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.bean.FPCityData;
import com.cjj.facepass.bean.FPStoreData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reply to the store list. The stores are grouped by city, one list group per city; page 0
 * replaces the groups, a later page adds to them.
 */
class StoreListCallback implements RequestCallback {
    private final FPStoreListActivity activity;
    private final int page;

    StoreListCallback(FPStoreListActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onSuccess(Map<String, String> headers, String body, byte[] data) {
        ArrayList<FPStoreData1> stores = new ArrayList<>();
        String error = ResponseParser.parseStoreList(body, stores);
        if (error.equals("")) {
            if (page == 0) {
                // Cleared before filing, so a page-0 reload cannot leave duplicate city groups or
                // stores.
                activity.stores.clear();
            }
            // Example: stores A in city X, B in city Y and C in city X give groups X [A, C] and Y
            // [B]; a later page with D in city Y adds D to the existing Y group.
            for (FPStoreData1 store : stores) {
                cityOf(store).shops.add(store);
            }
            activity.storeAdapter.notifyDataSetChanged();
            FPStoreListActivity.collapseAllGroupsOf(activity);
        } else {
            ToastUtils2.showToast(error, 1);
        }
        // Runs after an error reply too, so the dialog and the header spinner always stop.
        activity.hideLoading();
        activity.storeListView.setHeaderRefreshing(false, true);
    }

    @Override
    public void onFailure(int code) {
        activity.hideLoading();
        ToastUtils2.showToast("网络异常", 1);
        activity.storeListView.setHeaderRefreshing(false, true);
    }

    /**
     * The group of the store's city, added at the end when there is none yet.
     */
    private FPCityData cityOf(FPStoreData1 store) {
        for (FPCityData city : activity.stores) {
            // TextUtils.equals treats two null city names as equal, so stores without a city share
            // one group.
            if (TextUtils.equals(city.city, store.city)) {
                return city;
            }
        }
        FPCityData city = new FPCityData();
        city.city = store.city;
        // Appended at the end, so a new city follows every city already listed.
        activity.stores.add(city);
        return city;
    }
}
