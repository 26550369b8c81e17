/*
 * Adds view binding, intent-extra loading and delayed result delivery to the date picker screen.
 * onCreate makes annotationHelper the current notifier, registers this activity on it and copies
 * the Date, MultiType, StartDate and EndDate extras into the inherited fields. It then restores
 * the previous notifier and sets the layout. Setting the layout fires onViewChanged, which binds
 * the picker and submit views, wires the title, submit and month-arrow clicks, and calls
 * initDatePicker last, so the picker starts with both the extras and the views in place.
 * returnDate and returnDates hand off to the superclass after a 500 ms delay on the UI thread.
 */
package com.cjj.facepass.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.cjj.facepass.R;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPDatePickerActivity_ extends FPDatePickerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; every setContentView overload calls it, so onViewChanged
     * runs each time the content view is replaced.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public FPDatePickerActivity_()
    {
    }

    private void initState(Bundle bundle)
    {
        // The static call adds this activity to whichever notifier is current, which onCreate has
        // just set to annotationHelper; registering at any other time would leave onViewChanged
        // uncalled.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    private void loadExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // Each key is copied only when present, so a missing extra keeps the field's current value
        // instead of resetting it, and with no extras at all nothing changes.
        if (bundle != null)
        {
            if (bundle.containsKey("Date"))
            {
                date = bundle.getString("Date");
            }
            if (bundle.containsKey("MultiType"))
            {
                multiple = bundle.getBoolean("MultiType");
            }
            if (bundle.containsKey("StartDate"))
            {
                startDate = bundle.getString("StartDate");
            }
            if (bundle.containsKey("EndDate"))
            {
                endDate = bundle.getString("EndDate");
            }
        }
    }

    @Override
    void returnDate(final String date) {
        // Because this overrides the package-private method, calls made from the superclass also
        // take this path; the superclass body runs on the UI thread 500 ms later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPDatePickerActivity_.super.returnDate(date);
            }
        }
        , 500L);
    }

    @Override
    void returnDates(final ArrayList<String> dates) {
        // Same 500 ms UI-thread delay as returnDate, applied to the multi-date list.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPDatePickerActivity_.super.returnDates(dates);
            }
        }
        , 500L);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        datePicker = (DatePicker)hasViews.internalFindViewById(R.id.datePicker);
        hintView = (TextView)hasViews.internalFindViewById(R.id.tvSubmit);
        View view = hasViews.internalFindViewById(R.id.rlTitle);
        View view1 = hasViews.internalFindViewById(R.id.tvTitle);
        View view2 = hasViews.internalFindViewById(R.id.ivUpper);
        View view3 = hasViews.internalFindViewById(R.id.ivNext);
        // Each listener is attached only when its view exists in the layout; a missing view simply
        // gets no click handling.
        if (view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    cancel();
                }

            }
);
        }
        // The title text cancels just like the title bar around it.
        if (view1 != null)
        {
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    cancel();
                }

            }
);
        }
        if (hintView != null)
        {
            hintView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    confirm();
                }

            }
);
        }
        if (view2 != null)
        {
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showPreviousMonth();
                }

            }
);
        }
        if (view3 != null)
        {
            view3.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showNextMonth();
                }

            }
);
        }
        // Runs last so initDatePicker finds datePicker and hintView already assigned.
        initDatePicker();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The helper must be current while initState registers the listener, and the previous
        // notifier is put back right after super.onCreate so the swap does not outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initState(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged through the override
        // below, so the extras are already loaded when the views are bound.
        setContentView(R.layout.facepass_datepickeractivity);
    }

    @Override
    public void setContentView(int i)
    {
        // Notifying after the super call means onViewChanged always searches the newly set views;
        // the other two overloads follow the same order.
        super.setContentView(i);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Reloads extras so a replacement intent updates date, multiple, startDate and endDate;
        // views that are already bound are not bound again.
        loadExtras();
    }
}
