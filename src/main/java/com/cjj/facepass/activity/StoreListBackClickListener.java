/*
 * Forwards the store list's back-button tap to close on the store list activity.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The back button of the store list.
 */
class StoreListBackClickListener implements View.OnClickListener {
    private final FPStoreListActivity activity;

    StoreListBackClickListener(FPStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.close();
    }
}
