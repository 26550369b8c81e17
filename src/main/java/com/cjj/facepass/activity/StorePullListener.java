/*
 * Maps pull gestures on the store list; pull-down asks loadStoresOf for page 0, the page number at
 * which StoreListCallback replaces the groups.
 */
package com.cjj.facepass.activity;

import com.dalbeto.callback.RefreshListener;

/**
 * Pull-down reloads the stores from page 0. The list comes whole, so there is nothing more to
 * load at its foot.
 */
class StorePullListener implements RefreshListener {
    private final FPStoreListActivity activity;

    StorePullListener(FPStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        FPStoreListActivity.loadStoresOf(activity, 0);
    }

    @Override
    public void onLoadMore() {
        // Ends the foot pull at once, without making a request.
        activity.storeListView.setFooterRefreshing(true, false);
    }
}
