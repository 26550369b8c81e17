/*
 * Wires FPP2PDialog to the facepass_p2pdialog layout. onCreate registers this activity with its
 * own notifier and reads DeviceName and DeviceID from the intent. It then runs the base onCreate
 * and sets the layout. Setting content calls onViewChanged, which binds four views, attaches
 * listeners and calls initView, so connect starts only after the views exist. restartIfPlaying is
 * deferred by one second on the UI thread.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPP2PDialog_
        extends FPP2PDialog
        implements HasViews, OnViewChangedListener {
    /**
     * Fired by the setContentView overrides, and holds only this activity as listener because
     * registration happens while it is swapped in.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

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

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * A missing key leaves the base field at its empty-string default, and a null bundle changes
     * nothing. DeviceID feeds deviceId, which connect passes to init.
     */
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("DeviceName")) {
                deviceName = extras.getString("DeviceName");
            }
            if (extras.containsKey("DeviceID")) {
                deviceId = extras.getString("DeviceID");
            }
        }
    }

    /**
     * Extras are injected before super.onCreate, and content is set only after the previous
     * notifier is restored. So when onViewChanged calls initView, deviceName and deviceId are
     * already filled, and the title shows the name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_p2pdialog);
    }

    /**
     * The close button leads to exitDialog, the video area shows or hides the live button, and the
     * live button toggles capture. A view missing from the layout simply gets no listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        liveImage = ((ImageView) hasViews.internalFindViewById(R.id.ivLive));
        videoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutVideo));
        closeButton = ((ImageView) hasViews.internalFindViewById(R.id.ivClose));
        deviceNameView = ((TextView) hasViews.internalFindViewById(R.id.tvDeviceName));

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog();
                }
            });
        }

        if (videoLayout != null) {
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleLiveVisibility();
                }
            });
        }

        if (liveImage != null) {
            liveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleCapture();
                }
            });
        }
        initView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Re-reads the two extras so the fields follow the new intent. The connection already started
     * by initView is kept.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * onDisconnected2 and onOffline both call this. The base method then runs one second later on
     * the UI thread, after onDisconnected2 has cleared connecting.
     */
    @Override
    void restartIfPlaying() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPP2PDialog_.super.restartIfPlaying();
            }
        }, 1000);
    }
}
