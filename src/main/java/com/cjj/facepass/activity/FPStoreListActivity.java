/*
 * Store list screen grouped by city in an expandable pull-to-refresh list. setupList attaches the
 * adapter over stores, the pull and child-click listeners, then loads page 0. The shop list
 * request is sent with the session's user name, password and area code, and StoreListCallback is
 * given the page it asked for. Static helpers let that callback and the listeners reach the
 * private collapse and load methods. Add and edit results reload page 0 only on RESULT_OK.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cjj.facepass.adapter.StoreListAdapter;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPCityData;
import com.cjj.facepass.feature.manager.member.FPPullExpandableListView;
import com.cjj.facepass.feature.mystore.store.FPModifyStoreActivity_;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

public class FPStoreListActivity extends FPBaseActivity {
    /**
     * Request codes tell edit (2) and add (1) results apart.
     */
    private final int editRequestCode = 2;
    private final int addRequestCode = 1;
    FPPullExpandableListView storeListView;

    JKImageView emptyView;
    JKImageView backImage;

    StoreListAdapter storeAdapter;
    ArrayList<FPCityData> stores = new ArrayList<>();
    boolean loaded = false;

    private void loadStores(int page) {
        // Only the first page shows the loading dialog; later pages load without it.
        if (page == 0) {
            showLoading("正在加载门店信息...");
        }
        ApiRequestFactory.buildShopListRequest(new StoreListCallback(this, page), UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(), UserSession.getInstance().getAreaCode(), "", "", "");
    }

    static void collapseAllGroupsOf(FPStoreListActivity activity) {
        activity.collapseAllGroups();
    }

    static void loadStoresOf(FPStoreListActivity activity, int page) {
        activity.loadStores(page);
    }

    /**
     * Collapses one group per city, by index.
     */
    private void collapseAllGroups() {
        for (int i = 0; i < stores.size(); i++) {
            storeListView.collapseGroup(i);
        }
    }

    void setupList() {
        // The empty view is only ever made visible here, when the addshop permission is "1".
        if (UserSession.getInstance().getPermission().addshop.equals("1")) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter is built over stores before the first load starts.
        storeAdapter = new StoreListAdapter(this, stores);
        storeListView.setAdapter(storeAdapter);
        storeListView.setRefreshListener(new StorePullListener(this));
        storeListView.setOnChildClickListener(new StoreChildClickListener(this));
        loadStores(0);
    }

    void onAddStoreResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            loadStores(0);
        }
    }

    void openAddStore() {
        // Launched with addRequestCode; its result comes back to onAddStoreResult.
        startActivityForResultIfAllowed(new Intent(this, FPModifyStoreActivity_.class), addRequestCode);
    }

    void onEditStoreResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            loadStores(0);
        }
    }

    void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
