/*
 * Binds the layout's views to the base activity's fields, wires the click handlers, and passes the
 * DeviceData extra in before the base onCreate runs. onCreate registers this object as the view
 * listener, reads extras, runs the base onCreate, then sets the layout; each setContentView call
 * notifies the listener, whose onViewChanged finds every view, attaches the buttons and finally
 * calls setupViews. Results for request code 2 are routed to handleReplaceResult.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyDeviceActivity_ extends FPModifyDeviceActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered during onCreate and calls it whenever content is set.
     */
    private final OnViewChangedNotifier contextHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The notifier is swapped in only around the base onCreate so the registration lands in
        // this activity's holder; the previous one is then put back.
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(this.contextHolder);
        this.prepareInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousContext);
        // The layout is set last, so onViewChanged and setupViews run after the base onCreate has
        // restored saved state.
        this.setContentView(R.layout.facepass_modifydeviceactivity);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Each content change rebinds all views and reruns setupViews.
        this.contextHolder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.contextHolder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.contextHolder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // A new intent re-reads the DeviceData extra; the views are not refreshed here.
        injectExtras();
    }


    private void prepareInjection(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Extras are read before the base onCreate so restored state can fall back to the passed
        // JSON.
        injectExtras();
    }

    private void injectExtras(){
        Bundle extras = getIntent().getExtras();
        // Without extras, or without the DeviceData key, deviceDataJson keeps its current value.
        if (extras != null) {

            if (extras.containsKey("DeviceData")) {
                this.deviceDataJson = extras.getString("DeviceData");
            }
        }
    }




    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        this.scanButton = (TextView) hasViews.internalFindViewById(R.id.tvScan);
        this.gatewayLabel = (TextView) hasViews.internalFindViewById(R.id.tvGateway);
        this.deviceIdEdit = (JKEditText) hasViews.internalFindViewById(R.id.etID);
        this.barcodeText = (TextView) hasViews.internalFindViewById(R.id.tvBarcode);
        this.ipText = (TextView) hasViews.internalFindViewById(R.id.tvIp);
        this.storeText = (TextView) hasViews.internalFindViewById(R.id.tvStore);
        this.modifyButton = (TextView) hasViews.internalFindViewById(R.id.tvModify);
        this.nameLayout = (LinearLayout) hasViews.internalFindViewById(R.id.vlName);
        this.gatewayLayout = (LinearLayout) hasViews.internalFindViewById(R.id.vlGateway);
        this.idLayout = (LinearLayout) hasViews.internalFindViewById(R.id.vlID);
        this.nameEdit = (JKEditText) hasViews.internalFindViewById(R.id.jketName);
        this.gatewayEdit = (JKEditText) hasViews.internalFindViewById(R.id.jketGateway);
        this.deleteButton = (TextView) hasViews.internalFindViewById(R.id.tvDelete);
        this.wifiButton = (TextView) hasViews.internalFindViewById(R.id.tvWifi);
        // The title bar acts as back and goes through confirmExit; each listener below is attached
        // only if its view exists in the layout.
        View view = hasViews.internalFindViewById(R.id.rlTitle);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyDeviceActivity_.this.confirmExit();
                }
            });
        }
        if (this.modifyButton != null) {
            this.modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyDeviceActivity_.this.saveDevice();
                }
            });
        }
        if (this.scanButton != null) {
            this.scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyDeviceActivity_.this.scanBarcode();
                }
            });
        }
        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyDeviceActivity_.this.confirmDelete();
                }
            });
        }
        if (this.wifiButton != null) {
            this.wifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPModifyDeviceActivity_.this.openWifiConfig();
                }
            });
        }
        // setupViews runs last, once every field is bound, since it writes into the views.
        this.setupViews();
    }

    @Override public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 2, used by openWifiConfig, is handled here; other codes reach only the
        // base class.
        if (requestCode == 2) {
            this.handleReplaceResult(resultCode, intent);
        }
    }
}
