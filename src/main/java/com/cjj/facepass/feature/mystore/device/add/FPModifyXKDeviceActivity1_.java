/*
 * Binds the editing page to its layout in the AndroidAnnotations style. onCreate reads the
 * DeviceData extra, runs the parent onCreate, then sets the layout. Setting the layout triggers
 * onViewChanged, which binds every view field, attaches the click handlers and calls initViews.
 * The class also routes activity results to the parent's handlers by request code. It rereads the
 * extras whenever the intent is replaced.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Launched in place of the parent; its binding is what fills the parent's view fields and click
 * handlers.
 */
public final class FPModifyXKDeviceActivity1_ extends FPModifyXKDeviceActivity1
        implements HasViews, OnViewChangedListener {

    /**
     * Per-page notifier; each setContentView fires it so onViewChanged runs after the content
     * changes.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The order matters. Extras are read before the parent onCreate so the saved-bundle lookup can
     * fall back to them. The layout is set last, so initViews sees the restored fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this page's notifier current while init_ registers its listener, then puts the
        // previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_modifyxkdeviceactivity);
    }

    /**
     * Registers this page on the current notifier, which onCreate has just set to
     * viewChangedNotifier_, then reads the extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Each setContentView variant notifies after the parent has set the content, so views are
     * bound right after every layout change.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Lookup that onViewChanged uses through HasViews; it is a plain findViewById on this page.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Binds views by id and attaches click handlers only to views found in the layout. Both the
     * gateway row and its text open the gateway list. Both clear-data views open the confirm
     * dialog. initViews runs last, after every field is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        scanView = (TextView) hasViews.internalFindViewById(R.id.tvScan);
        idEdit = (JKEditText) hasViews.internalFindViewById(R.id.tvID);
        storeView = (TextView) hasViews.internalFindViewById(R.id.tvStore);
        submitView = (JKTextView) hasViews.internalFindViewById(R.id.jktvSubmit);
        nameLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llName);
        idLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llID);
        nameEdit = (EditText) hasViews.internalFindViewById(R.id.jketName);
        storeLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llStore);
        concernLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llConcern);
        offLineLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llOffLineTime);
        cleanDataLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llCleanData);
        concernView = (JKTextView) hasViews.internalFindViewById(R.id.jktvConcern);
        offLineView = (JKTextView) hasViews.internalFindViewById(R.id.jktvOffLine);
        bottomLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llBottomBtn);
        storeImage = (JKImageView) hasViews.internalFindViewById(R.id.ivStore);
        concernImage = (JKImageView) hasViews.internalFindViewById(R.id.ivConcern);
        wifiView = (TextView) hasViews.internalFindViewById(R.id.tvWifi);
        deleteView = (TextView) hasViews.internalFindViewById(R.id.tvDelete);
        // These two views have no fields and are looked up only to attach click handlers.
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        View view_jktvCleanData = hasViews.internalFindViewById(R.id.jktvCleanData);
        if (view_rlTitle != null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyXKDeviceActivity1_.this.exitPage();
                }
            });
        }
        if (wifiView != null) {
            wifiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyXKDeviceActivity1_.this.openConnectPage();
                }
            });
        }
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyXKDeviceActivity1_.this.saveDevice();
                }
            });
        }
        if (scanView != null) {
            scanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyXKDeviceActivity1_.this.scanQrCode();
                }
            });
        }
        if (deleteView != null) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyXKDeviceActivity1_.this.deleteDevice();
                }
            });
        }
        if (concernLayout != null) {
            concernLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyXKDeviceActivity1_.this.openConcernList();
                }
            });
        }
        if (concernView != null) {
            concernView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyXKDeviceActivity1_.this.openConcernList();
                }
            });
        }
        if (cleanDataLayout != null) {
            cleanDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyXKDeviceActivity1_.this.confirmClearData();
                }
            });
        }
        if (view_jktvCleanData != null) {
            view_jktvCleanData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyXKDeviceActivity1_.this.confirmClearData();
                }
            });
        }
        initViews();
    }

    /**
     * Code 2 comes from openConnectPage and code 3 from openConcernList; any other code is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                onConnectResult(resultCode, data);
                break;
            case 3:
                onConcernResult(resultCode, data);
                break;
        }
    }

    /**
     * A replaced intent rereads DeviceData, but form values already filled by initViews are not
     * refreshed.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * deviceDataJson is overwritten only when the extra key is present; otherwise it keeps its
     * current value.
     */
    private void readExtras() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("DeviceData")) {
                deviceDataJson = args.getString("DeviceData");
            }
        }
    }

}
