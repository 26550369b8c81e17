/*
 * Subclass of FPP2PSettingActivity that reads the "DeviceID" extra, binds the three text views and
 * routes their taps to the superclass. onCreate registers this activity on its own notifier,
 * restores the previous notifier, and sets the layout. The setContentView overloads fire that
 * notifier, which runs onViewChanged. onViewChanged ends by calling initDevice.
 */
package com.cjj.facepass.feature.patrol.patrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPP2PSettingActivity_
    extends FPP2PSettingActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier makes the registration in init_ attach to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Reaches onViewChanged through the int overload below, and so reaches initDevice.
        setContentView(R.layout.facepass_p2p_setting_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readDeviceId();
    }

    // Copies the "DeviceID" extra of the current intent, if present
    private void readDeviceId() {
        Bundle extras = getIntent().getExtras();
        // Without the key, deviceId keeps its current value.
        if (extras != null && extras.containsKey("DeviceID")) {
            deviceId = extras.getString("DeviceID");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves the field null.
        memoryText = ((TextView) hasViews.internalFindViewById(R.id.tvMemory));
        resetSdcardText = ((TextView) hasViews.internalFindViewById(R.id.tvResetSdcard));
        restartText = ((TextView) hasViews.internalFindViewById(R.id.tvRestart));
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        // A listener is attached only when its view exists.
        if (view_rlTitle!= null) {
            view_rlTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    finishWithResult();
                }

            }
            );
        }
        if (memoryText!= null) {
            memoryText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping the memory label requests the card size again.
                    reconnect();
                }

            }
            );
        }
        if (resetSdcardText!= null) {
            resetSdcardText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    confirmFormat();
                }

            }
            );
        }
        if (restartText!= null) {
            restartText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    confirmRestart();
                }

            }
            );
        }
        // initDevice runs after memoryText is assigned, because its size callback writes to that
        // view.
        initDevice();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps deviceId in step with a replacing intent.
        readDeviceId();
    }

}
