/*
 * Concrete activity that is actually launched: it reads the "GatewayData" extra, inflates the
 * layout, looks up the views and wires clicks to the parent's closePage, onHeadClick, submit and
 * unbindDevice. View binding runs through an OnViewChangedNotifier: onCreate installs its own
 * injector while this activity registers as listener, and every setContentView variant then
 * notifies it, which leads to onViewChanged and finally initViews. Extras are read in initState
 * before any of this, so gatewayData is ready when initViews parses it.
 */
package com.cjj.facepass.feature.mystore.device.concern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyConcernActivity_ extends FPModifyConcernActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initState goes to whichever notifier is current, so the injector is
        // swapped in before initState and the previous one restored afterwards, leaving the global
        // notifier as it was.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Coming after super.onCreate, this call is what binds the views, attaches the listeners
        // and runs initViews, through the notifyViewChanged in the override below.
        setContentView(R.layout.facepass_addgatewayactivity);
    }

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readExtras();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3, the picture-source dialog, is handled; other results are ignored
        // after the parent has seen them.
        switch (requestCode) {
            case 3:
                handlePickResult(resultCode, data);
                return;
            default:
                return;
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent only updates gatewayData; initViews is not run again, so data and the views
        // keep the earlier entry.
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged((HasViews) this);
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without the key, gatewayData keeps its empty default and the parent's initViews leaves
        // data null.
        if (extras_ != null && extras_.containsKey("GatewayData")) {
            this.gatewayData = extras_.getString("GatewayData");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        this.submitView = (TextView) hasViews.internalFindViewById(R.id.tvSubmit);
        this.headImage = (JKImageView) hasViews.internalFindViewById(R.id.jkivHead);
        this.nameEdit = (JKEditText) hasViews.internalFindViewById(R.id.jketName);
        this.bindLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llBindDevices);
        this.deviceNameView = (JKTextView) hasViews.internalFindViewById(R.id.jktvDeviceName);
        this.deviceIdView = (JKTextView) hasViews.internalFindViewById(R.id.jktvDeviceID);
        this.deleteView = (TextView) hasViews.internalFindViewById(R.id.tvDelete);
        // Each listener is attached only when its view exists in the inflated layout; a tap on
        // rlTitle closes the page.
        View view2_ = hasViews.internalFindViewById(R.id.rlTitle);
        if (view2_ != null) {
            view2_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyConcernActivity_.this.closePage();
                }
            });
        }
        if (this.headImage != null) {
            this.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyConcernActivity_.this.onHeadClick();
                }
            });
        }
        if (this.submitView != null) {
            this.submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyConcernActivity_.this.submit();
                }
            });
        }
        if (this.deleteView != null) {
            this.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyConcernActivity_.this.unbindDevice();
                }
            });
        }
        // initViews runs last so every view field it touches has already been assigned.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
