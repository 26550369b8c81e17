/*
 * Binds the modify page's views, routes their clicks to the parent's methods and copies the
 * "DeviceData" extra into deviceJson. onCreate reads that extra before the parent restores saved
 * state. setContentView then triggers onViewChanged, which assigns every view field, attaches the
 * listeners and calls initContent last. Results for request code 2 go to handleResult, and
 * setIntent reads the extras again.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyPatrolDeviceActivity_ extends FPModifyPatrolDeviceActivity implements HasViews, OnViewChangedListener {
    /**
     * The notifier onViewChanged is registered with. Each setContentView variant fires it after
     * the layout is set.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initFromBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("DeviceData")) {
            this.deviceJson = extras.getString("DeviceData");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This page's notifier is swapped in while initFromBundle registers the listener, so the
        // registration attaches to it. The previous notifier is then put back.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injector);
        initFromBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // The layout is set after super.onCreate, so restored state is already in place when
        // onViewChanged runs initContent.
        setContentView(R.layout.facepass_modifydeviceactivity);
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        // Any call to setContentView re-runs view binding and initContent through onViewChanged.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        this.scanButton = (TextView) hasViews.internalFindViewById(R.id.tvScan);
        this.equipmentIdEdit = (JKEditText) hasViews.internalFindViewById(R.id.etID);
        this.barcodeView = (TextView) hasViews.internalFindViewById(R.id.tvBarcode);
        this.ipView = (TextView) hasViews.internalFindViewById(R.id.tvIp);
        this.storeView = (TextView) hasViews.internalFindViewById(R.id.tvStore);
        this.modifyButton = (TextView) hasViews.internalFindViewById(R.id.tvModify);
        this.nameLayout = (LinearLayout) hasViews.internalFindViewById(R.id.vlName);
        this.gatewayLayout = (LinearLayout) hasViews.internalFindViewById(R.id.vlGateway);
        this.idLayout = (LinearLayout) hasViews.internalFindViewById(R.id.vlID);
        this.nameEdit = (JKEditText) hasViews.internalFindViewById(R.id.jketName);
        this.gatewayEdit = (JKEditText) hasViews.internalFindViewById(R.id.jketGateway);
        this.deleteButton = (TextView) hasViews.internalFindViewById(R.id.tvDelete);
        this.wifiButton = (TextView) hasViews.internalFindViewById(R.id.tvWifi);
        this.nameImage = (JKImageView) hasViews.internalFindViewById(R.id.jkivName);
        View titleLayout = hasViews.internalFindViewById(R.id.rlTitle);
        // Each listener is attached only if its view exists in the layout, so a missing view is
        // skipped rather than causing a crash.
        if (titleLayout != null) {
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyPatrolDeviceActivity_.this.exitPage();
                }
            });
        }
        if (this.modifyButton != null) {
            this.modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyPatrolDeviceActivity_.this.submitEdit();
                }
            });
        }
        if (this.scanButton != null) {
            this.scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyPatrolDeviceActivity_.this.scanQrCode();
                }
            });
        }
        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyPatrolDeviceActivity_.this.confirmDelete();
                }
            });
        }
        if (this.wifiButton != null) {
            this.wifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyPatrolDeviceActivity_.this.openConfigPage();
                }
            });
        }
        // Called last, because initContent reads and fills the fields assigned above.
        initContent();
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only request code 2 from openConfigPage is handled; other results reach just the base
        // class.
        if (i == 2) {
            handleResult(i2, intent);
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Reads the extras again so a replacing intent can supply new device JSON. initContent
        // does not run again here.
        injectExtras();
    }
}
