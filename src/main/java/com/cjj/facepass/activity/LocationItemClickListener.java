/*
 * Passes the tapped province row's position to openCityPicker; the view and row id are not used.
 */
package com.cjj.facepass.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped province opens the list of its cities.
 */
class LocationItemClickListener implements AdapterView.OnItemClickListener {
    private final FPLocationActivity activity;

    LocationItemClickListener(FPLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openCityPicker(position);
    }
}
