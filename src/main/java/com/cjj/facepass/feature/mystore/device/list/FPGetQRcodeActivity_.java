/*
 * Generated subclass that sets the entry layout, binds the code field and wires three click
 * targets: the scan area to cancel, the submit text to submit and the title bar to close. Each
 * setContentView override fires the view-change notifier, so the bindings run again whenever the
 * content is replaced.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

public final class FPGetQRcodeActivity_ extends FPGetQRcodeActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while this activity's notifier is current. The layout is set only
        // after the previous notifier is restored, and setContentView still notifies through this
        // instance's own notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_getqrcode_activity);
    }

    private void injectFields_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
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
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        codeInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketCode));
        View rlScan = hasViews.internalFindViewById(R.id.rlScan);
        View tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
        View rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        // Each listener is attached only when the layout contains that view, so a missing view is
        // skipped instead of failing.
        if (rlScan != null) {
            rlScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        if (tvSubmit != null) {
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });
        }
        if (rlTitle != null) {
            rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        }
    }
}
