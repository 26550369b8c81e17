/*
 * Subclass of FPConnectDeviceActivity2 that binds views, loads the DeviceID extra and routes
 * activity results. onCreate registers it on its own view notifier and loads extras before the
 * base onCreate runs. Setting the layout then fires onViewChanged, which binds the fields,
 * attaches click listeners and fills in the current SSID.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPConnectDeviceActivity2_ extends FPConnectDeviceActivity2
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is swapped in so that the registration in restoreState attaches to
        // it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the override below, this call triggers onViewChanged, so the view fields stay
        // null until the layout is set.
        setContentView(R.layout.facepass_deviceconnectactivity2);
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so the views are bound whichever overload is
        // used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1 is the request code startResultActivity uses, so only the result screen's answer
            // reaches handleActivityResult.
            case 1:
                handleActivityResult(resultCode,data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        // tvCancel is bound but gets no click listener here; leaving the screen goes through the
        // title area.
        tvCancel = ((TextView) hasViews.internalFindViewById(R.id.tvCancel));
        jketSSID = ((EditText) hasViews.internalFindViewById(R.id.jketSSID));
        jketPwd = ((EditText) hasViews.internalFindViewById(R.id.jketPwd));
        View rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        if (tvSubmit != null) {
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startWifiConfig();
                }
            });
        }
        if (rlTitle != null) {
            rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitScreen();
                }
            });
        }
        // Called last because it writes into jketSSID, which has only just been bound.
        fillCurrentSsid();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloads extras so deviceId follows a replaced intent, not just the launching one.
        super.setIntent(newIntent);
        loadExtras();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without a DeviceID extra, deviceId keeps its empty default, and queryDeviceState sends
        // that value.
        if (extras_ != null && extras_.containsKey("DeviceID")) {
            deviceId = extras_.getString("DeviceID");
        }
    }
}
