/*
 * Forwards the store list's add-button tap to openAddStore; the tapped view is not used.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The add button of the store list: opens the store screen for a new store.
 */
class StoreListAddClickListener implements View.OnClickListener {
    private final FPStoreListActivity activity;

    StoreListAddClickListener(FPStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openAddStore();
    }
}
