/*
 * Row view for one store, showing its area name and address in two text views that StoreItemView_
 * binds after inflating facepass_storelistholder.
 */
package com.cjj.facepass.feature.mystore.store;

import android.content.Context;
import android.widget.LinearLayout;

import com.cjj.facepass.bean.FPStoreData1;
import com.dalbeto.control.JKTextView;

/**
 * 门店ItemView
 */
public class StoreItemView extends LinearLayout {


    JKTextView areaNameView;

    JKTextView addressView;

    public StoreItemView(Context context) {
        super(context);
    }

    // Called once the child views have been bound
    void onInjected() {

    }

    
    /**
     * Needs the views bound first, so instances should come from StoreItemView_.build; both fields
     * are cleared before the new values are set.
     */
    public void bind (FPStoreData1 storeData) {
        areaNameView.setText("");
        addressView.setText("");

        areaNameView.setText(storeData.areaname);
        addressView.setText(storeData.address);
    }
}
