/*
 * Binds FPAddXKDeviceActivity's views and clicks by extending it. onCreate makes its own
 * OnViewChangedNotifier current while the parent runs, then sets the layout. Every setContentView
 * overload triggers onViewChanged, which finds each view by ID, attaches the click listeners and
 * finally calls initViews. onActivityResult sends request codes 1 and 2 to the store and concern
 * result handlers.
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

public final class FPAddXKDeviceActivity_
        extends FPAddXKDeviceActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as a listener; calling notifyViewChanged on it runs onViewChanged after
     * each content change.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * Must run while viewInjector is the current notifier, because registerOnViewChangedListener
     * attaches to whichever notifier is current.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        titleView = finder.internalFindViewById(R.id.tvTitle);
        scanView = finder.internalFindViewById(R.id.tvScan);
        deviceIdInput = finder.internalFindViewById(R.id.tvID);
        storeView = finder.internalFindViewById(R.id.tvStore);
        submitView = finder.internalFindViewById(R.id.jktvSubmit);
        nameLayout = finder.internalFindViewById(R.id.llName);
        idLayout = finder.internalFindViewById(R.id.llID);
        nameInput = finder.internalFindViewById(R.id.jketName);
        storeLayout = finder.internalFindViewById(R.id.llStore);
        concernLayout = finder.internalFindViewById(R.id.llConcern);
        offlineTimeLayout = finder.internalFindViewById(R.id.llOffLineTime);
        cleanDataLayout = finder.internalFindViewById(R.id.llCleanData);
        concernView = finder.internalFindViewById(R.id.jktvConcern);
        offlineView = finder.internalFindViewById(R.id.jktvOffLine);
        bottomLayout = finder.internalFindViewById(R.id.llBottomBtn);
        // The title bar is looked up only for its click, which leaves the screen through exit.
        View titleBar = finder.internalFindViewById(R.id.rlTitle);
        // Each listener is attached only when the layout has that view; a missing ID leaves the
        // field null and its action unbound.
        if (titleBar != null) {
            titleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddXKDeviceActivity_.this.exit();
                }
            });
        }
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddXKDeviceActivity_.this.submit();
                }
            });
        }
        // The concern row and its text both open the same concern list.
        if (concernLayout != null) {
            concernLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddXKDeviceActivity_.this.openConcernList();
                }
            });
        }
        if (concernView != null) {
            concernView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddXKDeviceActivity_.this.openConcernList();
                }
            });
        }
        if (scanView != null) {
            scanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddXKDeviceActivity_.this.scanQrCode();
                }
            });
        }
        if (storeLayout != null) {
            storeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddXKDeviceActivity_.this.openStoreList();
                }
            });
        }
        // Runs last, so initViews sees every field already assigned.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The case labels are literals that must match requestCodeStore and requestCodeConcern;
        // any other code is ignored here after super has seen it.
        switch (requestCode) {
            case /*requestCodeStore*/1:
                onStoreResult(resultCode, data);
                break;
            case /*requestCodeConcern*/2:
                onConcernResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate, so only this activity's
        // registration lands in viewInjector.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // The layout is set after the parent's onCreate, so that method must not touch views;
        // onViewChanged binds them here.
        setContentView(R.layout.facepass_addxkdeviceactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies, so the views are rebound however the content is set.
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
}
