/*
 * Subclass that reads the DeviceID extra, binds views and wires clicks for the first connect page
 * through the AndroidAnnotations view-change API. onCreate swaps in its own notifier so that the
 * listener registered before super.onCreate lands on it, then restores the previous one.
 * setContentView then fires notifyViewChanged, which calls onViewChanged to find views, attach
 * listeners and show the guide. Results with request code 1 are routed to handleConnectResult.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPConnectXKDeviceActivity1_ extends FPConnectXKDeviceActivity1
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * The body of {@link #onCreate(android.os.Bundle)} before the call to {@link super#onCreate(android.os.Bundle)}
     */
    private void restoreState(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to injector.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Runs before super.onCreate, so deviceId is already set when the page's own onCreate
        // runs.
        readIntentExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back right after super.onCreate.
        OnViewChangedNotifier previousEventRegistry = OnViewChangedNotifier.replaceNotifier(injector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousEventRegistry);
        // The layout is set only after the swap. Through the overridden setContentView, this call
        // triggers onViewChanged.
        setContentView(R.layout.facepass_deviceconnect_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so the views are rebound whichever form is used.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    /**
     * Leaves deviceId at its empty default when there are no extras or no DeviceID key.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("DeviceID")) {
                deviceId = extras_.getString("DeviceID");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        messageView = (TextView) hasViews.internalFindViewById(R.id.tvMessage1);
        detailView = (TextView) hasViews.internalFindViewById(R.id.tvMessage2);
        submitView = (TextView) hasViews.internalFindViewById(R.id.tvSubmit);
        cancelView = (TextView) hasViews.internalFindViewById(R.id.tvCancel);
        {
            // retrieve the view
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view!= null) {
                // set the click listener
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FPConnectXKDeviceActivity1_.this.closePage();
                    }

                });
            }
        }
        // Only submit gets a listener; cancelView is bound but gets none here.
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPConnectXKDeviceActivity1_.this.startConnect();
                }
            });
        }
        // Called last because it writes to the views bound just above.
        showGuide();
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Keeps deviceId in step with a replaced intent.
        readIntentExtras();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches requestCode 1, which the first page uses when it starts the Wi-Fi page.
            case 1:
                handleConnectResult(resultCode, data);

                break;
            default:
                break;
        }
    }

}
