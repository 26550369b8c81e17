package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cjj.facepass.adapter.StoreListAdapter;
import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.bean.FPStoreItemData;
import com.cjj.facepass.control.FPPullExpandableListView;
import com.cjj.facepass.session.AppSession;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

/**
 * Store list with pull-to-load; a successful add or edit reloads it from page 0.
 */
public class FPStoreListActivity extends FPBaseActivity {
    /**
     * Request codes for the add and edit screens; they must stay distinct so results can be told
     * apart.
     */
    private final int editRequestCode = 2;
    private final int addRequestCode = 1;
    FPPullExpandableListView storeListView;

    JKImageView emptyView;
    JKImageView backImage;

    StoreListAdapter storeAdapter;
    ArrayList<FPStoreItemData> stores = new ArrayList<>();
    boolean loaded = false;

    private void loadStores(int page) {
        // The loading text is shown only for page 0, so loading later pages shows no message.
        if (page == 0) {
            a("正在加载门店信息...");
        }
        ApiClient.getStoreList(new StoreListCallback(this, page));
    }

    /**
     * Static entry points so the listener and callback classes, which hold this activity, can
     * reach its private methods.
     */
    static void collapseAllGroupsOf(FPStoreListActivity activity) {
        activity.collapseAllGroups();
    }

    static void loadStoresOf(FPStoreListActivity activity, int page) {
        activity.loadStores(page);
    }

    /**
     * Collapses one group per store, by index.
     */
    private void collapseAllGroups() {
        for (int i = 0; i < stores.size(); i++) {
            storeListView.collapseGroup(i);
        }
    }

    void setupList() {
        // emptyView is only made visible here, for users allowed to manage stores; it is never
        // hidden.
        if (AppSession.getInstance().canManageStores()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        storeAdapter = new StoreListAdapter(this, stores);
        storeListView.setAdapter(storeAdapter);
        storeListView.setOnPullListener(new StorePullListener(this));
        storeListView.setOnChildClickListener(new StoreChildClickListener(this));
        loadStores(0);
    }

    void onAddStoreResult(int resultCode, Intent data) {
        // Only RESULT_OK reloads; a cancelled add leaves the list as it is.
        if (resultCode == RESULT_OK) {
            loadStores(0);
        }
    }

    void openAddStore() {
        a(new Intent(this, FPModifyStoreActivity_.class), addRequestCode);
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
