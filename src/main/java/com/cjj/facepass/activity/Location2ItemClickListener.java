/*
 * Forwards the tapped row's position to onCitySelected; the view and row id are not used.
 */
package com.cjj.facepass.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped city is handed back; the raw list position, header included, is passed on.
 */
class Location2ItemClickListener implements AdapterView.OnItemClickListener {
    private final FPLocation2Activity activity;

    Location2ItemClickListener(FPLocation2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onCitySelected(position);
    }
}
