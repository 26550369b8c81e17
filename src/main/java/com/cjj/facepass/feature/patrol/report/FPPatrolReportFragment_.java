/*
 * Supplies the layout and binds the pie chart for FPPatrolReportFragment. onCreateView inflates
 * facepass_patrolreport_holder when the parent returns no view. onViewCreated then fires the
 * notifier, and onViewChanged looks up pieChart and calls initData, which starts the first load.
 */
package com.cjj.facepass.feature.patrol.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.github.mikephil.charting.charts.PieChart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPatrolReportFragment_ extends FPPatrolReportFragment
        implements
        HasViews,
        OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FPPatrolReportFragment_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed only while injectExtras_ and super.onCreate run, so the
        // listener registered there lands on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.facepass_patrolreport_holder, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With contentView_ cleared, internalFindViewById returns null until a new view is
        // created.
        contentView_ = null;
        pieChart = null;
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // initData needs pieChart assigned first, since it sets up the chart before any load.
        pieChart = ((PieChart) hasViews.internalFindViewById(R.id.pieChart));
        initData();
    }

}
