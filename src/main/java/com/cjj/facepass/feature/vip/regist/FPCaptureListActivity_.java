/*
 * Binds FPCaptureListActivity to its layout with AndroidAnnotations and routes picker results.
 * onCreate installs its own notifier, registers this activity, reads the SingleSelect extra, runs
 * the base onCreate, restores the previous notifier and then sets the layout. Each setContentView
 * override fires the notifier, so onViewChanged looks up the views, attaches click handlers and
 * calls setupList, which starts the first load. Because of this order, singleSelect is already
 * known when setupList runs.
 */
package com.cjj.facepass.feature.vip.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPCaptureListActivity_ extends FPCaptureListActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void injectBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readExtras();
    }

    /**
     * Leaves singleSelect at its default false when there are no extras or the key is missing.
     */
    private void readExtras() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("SingleSelect")) {
                this.singleSelect = extras.getBoolean("SingleSelect");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.backView = ((JKImageView) hasViews.internalFindViewById(R.id.jkivBack));
        this.gridView = ((FPPushGridView) hasViews.internalFindViewById(R.id.gridView));
        this.locationText = ((TextView) hasViews.internalFindViewById(R.id.tvLocation));
        this.gatewayText = ((TextView) hasViews.internalFindViewById(R.id.tvGateway));
        this.dateText = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        this.submitText = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        // These four views are only clicked, so they are looked up locally rather than stored;
        // each handler is attached only if the layout has the view.
        View locationView = hasViews.internalFindViewById(R.id.vlLocation);
        View gatewayView = hasViews.internalFindViewById(R.id.rlGateway);
        View dateView = hasViews.internalFindViewById(R.id.rlDate);
        View titleView = hasViews.internalFindViewById(R.id.rlTitle);
        if (locationView != null) {
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPCaptureListActivity_.this.openStorePicker();
                }
            });
        }

        if (gatewayView != null) {
            gatewayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPCaptureListActivity_.this.openGatewayPicker();
                }
            });
        }

        if (dateView != null) {
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPCaptureListActivity_.this.openDatePicker();
                }
            });
        }

        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPCaptureListActivity_.this.goBack();
                }
            });
        }

        if (this.submitText != null) {
            this.submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPCaptureListActivity_.this.confirmSelection();
                }
            });
        }

        // Runs last, after all fields are set, because setupList uses gridView, the text views and
        // submitText.
        this.setupList();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Dispatches on the request codes used by the pickers: 3 store, 4 gateway, 5 date, 6 refresh;
     * other codes only reach the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                this.onStoreResult(resultCode, data);
                break;
            case 4:
                this.onGatewayResult(resultCode, data);
                break;
            case 5:
                this.onDateResult(resultCode, data);
                break;
            case 6:
                this.onRefreshResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        this.injectBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, but notifyViewChanged is called on
        // viewNotifier directly, so the registration made in injectBundle still fires.
        this.setContentView(R.layout.facepass_capturelistactivity);
    }

    /**
     * Each overload fires the notifier, so replacing the content view binds the fields again and
     * calls setupList again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged(this);
    }

    /**
     * Rereads SingleSelect from a replacing intent; setupList is not rerun, so the submit button's
     * visibility is not updated, and only later taps see the new value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.readExtras();
    }
}
