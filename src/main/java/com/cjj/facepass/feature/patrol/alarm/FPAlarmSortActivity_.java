/*
 * Concrete filter activity that connects FPAlarmSortActivity to its layout: it reads the incoming
 * filter extra, binds the views, attaches click handlers and dispatches picker results. Order
 * matters. onCreate swaps in this activity's notifier so that the registration in init_ lands on
 * it, and injects extras before super.onCreate. setContentView then fires onViewChanged, which
 * binds the views and only afterwards calls initData. As a result, alarmSortJson and every view
 * field are ready when the filter is parsed.
 */
package com.cjj.facepass.feature.patrol.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPAlarmSortActivity_ extends FPAlarmSortActivity implements HasViews, OnViewChangedListener {
    /**
     * This notifier calls onViewChanged each time the content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is saved and restored after super.onCreate, so the
        // registration made during this setup stays scoped to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged through the overridden setContentView.
        setContentView(R.layout.facepass_alarmsort_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies listeners after the new content exists, so the
        // lookups in onViewChanged find the views.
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

    /**
     * Re-reads the filter extra when the intent is replaced. Only alarmSortJson changes; initData
     * does not run again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases 1, 2 and 3 match requestStore, requestStartDate and requestEndDate. Any other
        // request code is ignored.
        switch (requestCode) {
            case 1:
                onStoreResult(resultCode, data);
                break;
            case 2:
                onStartDateResult(resultCode, data);
                break;
            case 3:
                onEndDateResult(resultCode, data);
                break;
        }
    }

    private void injectExtras_() {
        // The key is read only when present. With no extra, alarmSortJson stays unset and initData
        // creates a new filter.
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            if (args_.containsKey("AlarmSortData")) {
                alarmSortJson = args_.getString("AlarmSortData");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        moveDetectView = (TextView) hasViews.internalFindViewById(R.id.tvMoveDetect);
        errorAlarmView = (TextView) hasViews.internalFindViewById(R.id.tvError);
        storeView = (TextView) hasViews.internalFindViewById(R.id.tvStore);
        startTimeView = (TextView) hasViews.internalFindViewById(R.id.tvStartTime);
        endTimeView = (TextView) hasViews.internalFindViewById(R.id.tvEndTime);
        View titleBar = hasViews.internalFindViewById(R.id.rlTitle);
        View clearButton = hasViews.internalFindViewById(R.id.tvClear);
        View submitButton = hasViews.internalFindViewById(R.id.tvSubmit);
        View storeRow = hasViews.internalFindViewById(R.id.rlStore);
        View startTimeRow = hasViews.internalFindViewById(R.id.rlStartTime);
        View endTimeRow = hasViews.internalFindViewById(R.id.rlEndTime);
        // Each listener is attached only if its view exists in the layout. A missing view is
        // skipped rather than causing an exception.
        if (titleBar != null) {
            titleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAlarmSortActivity_.this.close();
                }
            });
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAlarmSortActivity_.this.reset();
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAlarmSortActivity_.this.submit();
                }
            });
        }
        if (storeRow != null) {
            storeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAlarmSortActivity_.this.chooseStore();
                }
            });
        }
        if (startTimeRow != null) {
            startTimeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAlarmSortActivity_.this.chooseStartDate();
                }
            });
        }
        if (endTimeRow != null) {
            endTimeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAlarmSortActivity_.this.chooseEndDate();
                }
            });
        }
        // Runs last so sortData is parsed only after every view field it updates has been bound.
        initData();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is the lookup that onViewChanged uses; it delegates to the activity's findViewById.
        return findViewById(id);
    }
}
