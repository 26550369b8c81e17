/*
 * Connects FPAnalysisFragment to its layout through the AndroidAnnotations view-change notifier.
 * onCreate registers this fragment with its own notifier. onCreateView inflates the layout when
 * the superclass returns null, and onViewCreated fires the notifier. That leads to onViewChanged,
 * which looks up the views, attaches the tab click handlers and calls initViews. onDestroyView
 * clears every view reference, which is why the base class null-checks scrollView and the charts
 * in its callbacks.
 */
package com.cjj.facepass.feature.report.analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPMainScrollView;
import com.github.mikephil.charting.charts.LineChart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPAnalysisFragment_
    extends FPAnalysisFragment
    implements HasViews,
    OnViewChangedListener {

    /**
     * Root view searched by internalFindViewById. It is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FPAnalysisFragment_() {
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass would be used as is; the base class returns null, so
        // the layout is inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.facepass_analysisreportviewholder, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ is set, so the lookups find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment registers only while its own notifier is current, and the previous one is
        // restored after super.onCreate so other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every bound view so that late request callbacks see null instead of
        // views from a destroyed layout.
        contentView_ = null;
        chart1 = null;
        chart2 = null;
        chartContainer = null;
        scrollView = null;
        vipTab = null;
        rateTab = null;
        saleTab = null;
        weekTitle = null;
        monthTitle = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the layout.
        chart1 = ((LineChart) hasViews.internalFindViewById(R.id.lcChart1));
        chart2 = ((LineChart) hasViews.internalFindViewById(R.id.lcChart2));
        chartContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.vlLineChart));
        scrollView = ((FPMainScrollView) hasViews.internalFindViewById(R.id.fpmsvScroll));
        vipTab = ((TextView) hasViews.internalFindViewById(R.id.tvVipAnalysis));
        rateTab = ((TextView) hasViews.internalFindViewById(R.id.tvRateAnalysis));
        saleTab = ((TextView) hasViews.internalFindViewById(R.id.tvSaleAnalysis));
        weekTitle = ((TextView) hasViews.internalFindViewById(R.id.tvWeekTitle));
        monthTitle = ((TextView) hasViews.internalFindViewById(R.id.tvMonthTitle));
        View view_llVipAnalysis = hasViews.internalFindViewById(R.id.llVipAnalysis);
        View view_llRateAnalysis = hasViews.internalFindViewById(R.id.llRateAnalysis);
        View view_llSaleAnalysis = hasViews.internalFindViewById(R.id.llSaleAnalysis);
        // Each tab container gets a click handler only if it exists in the layout.
        if (view_llVipAnalysis!= null) {
            view_llVipAnalysis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAnalysisFragment_.this.selectVipTab();
                }
            });
        }
        if (view_llRateAnalysis!= null) {
            view_llRateAnalysis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAnalysisFragment_.this.selectRateTab();
                }
            });
        }
        if (view_llSaleAnalysis!= null) {
            view_llSaleAnalysis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAnalysisFragment_.this.selectSaleTab();
                }
            });
        }
        // Runs last because initViews needs chartContainer, scrollView and the tabs already bound.
        initViews();
    }

	@SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
	@Override
	public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no root view yet.
        return (T)(contentView_ == null ? null: contentView_.findViewById(id));
    }

}
