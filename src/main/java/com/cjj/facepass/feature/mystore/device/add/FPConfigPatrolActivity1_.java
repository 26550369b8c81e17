/*
 * Extends FPConfigPatrolActivity1 to read the device ID from the intent before the parent's
 * onCreate, bind the title, two messages and two buttons, and route clicks. The title bar closes
 * the screen, cancel opens the WiFi settings and submit runs connectWifi. Setting the layout calls
 * onViewChanged, which ends with resetViews. Results for request code 1 go to onConnectResult.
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

public final class FPConfigPatrolActivity1_
        extends FPConfigPatrolActivity1
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * Runs before super.onCreate, so deviceId is in place before the parent's onCreate and before
     * any click.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras or a missing key leave deviceId at its previous value.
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
        messageView2 = finder.internalFindViewById(R.id.tvMessage2);
        submitView = finder.internalFindViewById(R.id.tvSubmit);
        cancelView = finder.internalFindViewById(R.id.tvCancel);
        View titleBar = finder.internalFindViewById(R.id.rlTitle);
        if (titleBar != null) {
            titleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPConfigPatrolActivity1_.this.closeActivity();
                }
            });
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPConfigPatrolActivity1_.this.openWifiSettings();
                }
            });
        }
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPConfigPatrolActivity1_.this.connectWifi();
                }
            });
        }
        // Called once all fields are assigned; resetViews sets their texts and also requests the
        // WiFi permissions.
        resetViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The literal 1 must equal requestCodeConnect; other codes are ignored.
            case /*requestCodeConnect*/1:
                onConnectResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewInjector is current only around injectDependencies and super.onCreate, so the
        // registration lands in it, and the old notifier is restored afterwards.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // The layout is set after the parent's onCreate, so that method must not touch views.
        setContentView(R.layout.facepass_deviceconnect_activity);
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
    public void setIntent(Intent newIntent) {
        // Rereads DeviceID from the new intent so connectWifi sends the latest ID.
        super.setIntent(newIntent);
        injectExtras();
    }
}
