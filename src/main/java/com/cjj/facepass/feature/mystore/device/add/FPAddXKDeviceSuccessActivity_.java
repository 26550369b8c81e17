/*
 * Extends FPAddXKDeviceSuccessActivity to bind its four views, wire cancel to finishWithResult and
 * submit to openConnectDevice, and read the device ID from the intent. Dependencies are injected
 * before the parent's onCreate, so deviceId is set before any view setup. Setting the layout
 * afterwards triggers onViewChanged and then initViews.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPAddXKDeviceSuccessActivity_
        extends FPAddXKDeviceSuccessActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity's registration and, through notifyViewChanged, runs onViewChanged
     * after each setContentView.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the extras here, before super.onCreate, makes deviceId available by the time
        // initViews and openConnectDevice run.
        readDeviceId(getIntent().getExtras());
    }

    private void readDeviceId(Bundle extras_) {
        // With no extras, or no "DeviceID" key, deviceId keeps the value it already had.
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("DeviceID")) {
            deviceId = extras_.getString("DeviceID");
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        titleView = finder.internalFindViewById(R.id.tvTitle);
        messageView1 = finder.internalFindViewById(R.id.tvMessage1);
        submitView = finder.internalFindViewById(R.id.tvSubmit);
        cancelView = finder.internalFindViewById(R.id.tvCancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddXKDeviceSuccessActivity_.this.finishWithResult();
                }
            });
        }
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddXKDeviceSuccessActivity_.this.openConnectDevice();
                }
            });
        }
        // Runs after all four fields are assigned, because initViews writes to each of them
        // without null checks.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The literal 1 must match requestCodeConnect; other codes are ignored after super has
            // seen them.
            case /*requestCodeConnect*/1:
                onConnectResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.facepass_successactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        // Rereads the device ID whenever a new intent is set, so a later openConnectDevice sends
        // the newer ID.
        super.setIntent(intent);
        readDeviceId(intent.getExtras());
    }
}
