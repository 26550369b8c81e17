/*
 * Binds the views of FPPatrolReportActivity and routes clicks and picker results to its methods.
 * onCreate registers this object with its own OnViewChangedNotifier and then sets the layout.
 * Every setContentView overload fires that notifier, which calls onViewChanged to look up the
 * views, attach click listeners and finally run setupPager. onActivityResult forwards results by
 * request code to onStoreResult or onDateResult.
 */
package com.cjj.facepass.feature.patrol.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.WatermarkFrameLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPatrolReportActivity_ extends FPPatrolReportActivity
        implements HasViews,
        OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FPPatrolReportActivity_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed only around injectExtras_ and super.onCreate, so the
        // registration made there attaches this listener to it; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, so the views are bound and the pager is set up
        // during this call.
        setContentView(R.layout.facepass_patrolreport_activity);
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Cases 1 and 2 must equal storeRequestCode and dateRequestCode in the parent class;
            // any other request code is ignored here.
            case 1:
                onStoreResult(resultCode, data);
                break;
            case 2:
                onDateResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.jkvpPager));
        watermarkLayout = ((WatermarkFrameLayout) hasViews.internalFindViewById(R.id.framePanel));
        storeText = ((TextView) hasViews.internalFindViewById(R.id.tvStore));
        dateText = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        View view_llDate = hasViews.internalFindViewById(R.id.llDate);
        // A listener is attached only when its view exists in the layout, so a missing id leaves
        // that action without a handler instead of throwing.
        if (view_rlTitle != null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPPatrolReportActivity_.this.goBack();
                }

            });
        }
        if (storeText != null) {
            storeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPPatrolReportActivity_.this.chooseStore();
                }

            });
        }
        if (view_llDate != null) {
            view_llDate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPPatrolReportActivity_.this.chooseDate();
                }

            });
        }
        // setupPager comes last because it uses viewPager, tabLayout, dateText and
        // watermarkLayout, all assigned above.
        setupPager();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of another type under an id fails with
        // ClassCastException at the assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

}
