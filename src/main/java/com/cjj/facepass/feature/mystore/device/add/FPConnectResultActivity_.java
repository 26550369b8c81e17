/*
 * Subclass of FPConnectResultActivity that binds the result views, attaches the button handlers
 * and loads the SUCCESS and DEVICE extras. onCreate registers it on its own notifier and reads
 * extras before the base onCreate runs. Setting the layout fires onViewChanged, so renderResult
 * runs with the extras already loaded.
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

public final class FPConnectResultActivity_ extends FPConnectResultActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in restoreState attach here;
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the override below, setting the layout triggers onViewChanged and with it
        // renderResult.
        setContentView(R.layout.facepass_successactivity);
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so binding happens whichever overload is called.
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
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        message1View = ((TextView) hasViews.internalFindViewById(R.id.tvMessage1));
        message2View = ((TextView) hasViews.internalFindViewById(R.id.tvMessage2));
        submitButton = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        cancelButton = ((TextView) hasViews.internalFindViewById(R.id.tvCancel));
        // The null checks keep onViewChanged from failing on a layout that lacks one of the
        // buttons.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitClicked();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClicked();
                }
            });
        }
        // Runs only after every view is bound, since renderResult writes to all of them; success
        // and deviceType were already set in restoreState.
        renderResult();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads extras so success and deviceType follow a replaced intent, though the texts are
        // redrawn only when onViewChanged runs again.
        loadExtras();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Missing keys keep the defaults, success true and deviceType null.
            if (extras_.containsKey("SUCCESS")) {
                success = extras_.getBoolean("SUCCESS");
            }
            if (extras_.containsKey("DEVICE")) {
                deviceType = extras_.getString("DEVICE");
            }
        }
    }
}
