/*
 * Decides what a tapped store does from the store list activity's loaded flag; the store is looked
 * up by group and child in activity.stores and sent as JSON in both branches.
 */
package com.cjj.facepass.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.feature.mystore.store.FPModifyStoreActivity_;
import com.dalbeto.json.JsonUtil;

/**
 * In select mode a tapped store is handed back to the caller as "StoreData"; otherwise it opens
 * the store screen for editing, as request 2.
 */
class StoreChildClickListener implements ExpandableListView.OnChildClickListener {
    private final FPStoreListActivity activity;

    StoreChildClickListener(FPStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        FPStoreData1 store = activity.stores.get(groupPosition).shops.get(childPosition);
        // When the flag is set, the screen returns RESULT_OK with the store and finishes, so no
        // editing screen opens.
        if (activity.loaded) {
            Intent intent = new Intent();
            intent.putExtra("StoreData", JsonUtil.toJson(store));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, FPModifyStoreActivity_.class);
            intent.putExtra("StoreData", JsonUtil.toJson(store));
            // Request code 2 marks the result as coming from the store editor.
            activity.startActivityForResultIfAllowed(intent, 2);
        }
        // The click counts as handled in both branches.
        return true;
    }
}
