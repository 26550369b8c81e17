/*
 * Forwards the city list's back-button tap to onBackClicked on the city activity.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The back button of the city list.
 */
class Location2BackClickListener implements View.OnClickListener {
    private final FPLocation2Activity activity;

    Location2BackClickListener(FPLocation2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackClicked();
    }
}
