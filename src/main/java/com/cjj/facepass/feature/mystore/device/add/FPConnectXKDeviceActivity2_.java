/*
 * Subclass for the Wi-Fi entry page that reads the DeviceID extra, binds views and wires clicks
 * through the AndroidAnnotations view-change API. Its onCreate swaps in a private notifier,
 * registers itself and reads the extras before super.onCreate, then restores the old notifier. The
 * setContentView that follows makes onViewChanged run, which binds the fields, attaches listeners
 * and asks for location to prefill the SSID. Results with request code 1 go to
 * handleConnectResult.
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

public final class FPConnectXKDeviceActivity2_ extends FPConnectXKDeviceActivity2
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * The body of {@link #onCreate(android.os.Bundle)} before the call to {@link super#onCreate(android.os.Bundle)}
     */
    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Runs before super.onCreate, so deviceId is set before the page's own onCreate.
        readIntentExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored once super.onCreate returns.
        OnViewChangedNotifier previousEventRegistry = OnViewChangedNotifier.replaceNotifier(injector);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousEventRegistry);
        // Called after the notifier is restored. The overridden setContentView still notifies
        // injector, which holds this listener.
        setContentView(R.layout.facepass_deviceconnectactivity2);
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
     * An absent bundle or key keeps deviceId empty.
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
        submitView = (TextView) hasViews.internalFindViewById(R.id.tvSubmit);
        cancelView = (TextView) hasViews.internalFindViewById(R.id.tvCancel);
        // Both edit fields must be bound before startConfig or fillCurrentSsid reads them.
        ssidEdit = (EditText) hasViews.internalFindViewById(R.id.jketSSID);
        pwdEdit = (EditText) hasViews.internalFindViewById(R.id.jketPwd);
        {
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            // Only submit and the title row get listeners; cancelView is bound but gets none.
            if (submitView!= null) {
                submitView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPConnectXKDeviceActivity2_.this.startConfig();
                    }

                });
            }
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPConnectXKDeviceActivity2_.this.closePage();
                    }

                });
            }
        }
        // Called last, because its permission callback writes to ssidEdit, which is bound above.
        fillCurrentSsid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches successRequestCode, which is used when the result page is opened.
            case 1:
                handleConnectResult(resultCode, data);

                break;
            default:
                break;
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Keeps deviceId in step with a new intent.
        readIntentExtras();
    }

}
