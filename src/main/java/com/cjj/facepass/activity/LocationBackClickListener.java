/*
 * Forwards the province list's back-button tap to onBackClicked on the province activity.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The back button of the province list.
 */
class LocationBackClickListener implements View.OnClickListener {
    private final FPLocationActivity activity;

    LocationBackClickListener(FPLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackClicked();
    }
}
