/*
 * Extends FPTotalItemFragment to provide the report page's root view and bind its text, image,
 * list and chart views. It also routes taps on four clickable rows to the matching show method.
 * onCreate registers the fragment on its own notifier, and onCreateView stores the root.
 * onViewCreated then fires that notifier, and onViewChanged looks up each view, attaches the click
 * listeners and finally calls setupLayout. onDestroyView nulls each bound field so no reference to
 * a destroyed view tree is kept, and a recreated view is bound again through the same path.
 */
package com.cjj.facepass.feature.report.total;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPMainScrollView;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPTotalItemFragment_
  extends FPTotalItemFragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier injectorHelper = new OnViewChangedNotifier();
  
  /**
   * Registers on the current notifier, which at this point is injectorHelper because onCreate
   * installed it just before.
   */
  private void inject(Bundle paramBundle) {OnViewChangedNotifier.registerOnViewChangedListener(this);}
  
  @Override
  public void onViewChanged(HasViews paramHasViews_paramHasViews)
  {
    // Every lookup goes through internalFindViewById, so a field ends up null if its id is missing
    // from the inflated layout or if rootView has not been set.
    scrollView = ((FPMainScrollView)paramHasViews_paramHasViews.internalFindViewById(R.id.fpmsvScroll));
    contentLayout = ((LinearLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.vlTotalData));
    chartContainer = ((LinearLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.vlLineChart));
    this.totalCountText = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTotal));
    this.totalPeopleText = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvPersonNum));
    this.femaleCountText = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvWomanCount));
    this.femaleRateArrow = ((ImageView)paramHasViews_paramHasViews.internalFindViewById(R.id.ivWomanRate));
    this.femaleRateText = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvWomanRate));
    this.maleCountText = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvManCount));
    this.maleRateText = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvManRate));
    this.maleRateArrow = ((ImageView)paramHasViews_paramHasViews.internalFindViewById(R.id.ivManRate));
    this.rateText = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvChange));
    this.memberTab = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvVipCount));
    this.ageTab = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTimeAge));
    this.genderTab = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTimeSex));
    this.brandTab = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvAgeSex));
    this.ageListView = ((RecyclerView)paramHasViews_paramHasViews.internalFindViewById(R.id.rlvAge));
    this.legendListView = ((RecyclerView)paramHasViews_paramHasViews.internalFindViewById(R.id.rlvPoint));
    this.trendArrow = ((JKImageView)paramHasViews_paramHasViews.internalFindViewById(R.id.jkivChange));
    this.lineChart = ((LineChart)paramHasViews_paramHasViews.internalFindViewById(R.id.lcChart));
    this.barChart = ((HorizontalBarChart)paramHasViews_paramHasViews.internalFindViewById(R.id.hBarChart));
    this.extraLayout = ((LinearLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.vlPieChart));
    this.legendLabel1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLCSet1));
    this.legendLabel2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLCSet2));
    this.legendLayout1 = ((LinearLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.llAgeSet3));
    this.legendLayout2 = ((LinearLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.llAgeSet4));
    this.ageLegendLayout = ((LinearLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.llAgeSet5));
    // The four rows are held only in locals, since their sole use here is to receive a click
    // listener.
    View view_llVipCount = paramHasViews_paramHasViews.internalFindViewById(R.id.llVipCount);
    View view_llTimeAge = paramHasViews_paramHasViews.internalFindViewById(R.id.llTimeAge);
    View view_llTimeSex = paramHasViews_paramHasViews.internalFindViewById(R.id.llTimeSex);
    View view_llAgeSex = paramHasViews_paramHasViews.internalFindViewById(R.id.llAgeSex);
    // Each listener is attached only when its row exists, so a layout without one of these ids
    // skips that listener instead of failing.
    if (view_llVipCount != null) {
      view_llVipCount.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
        	FPTotalItemFragment_.this.showMemberTab();
        }
      });
    }
    if (view_llTimeAge != null) {
      view_llTimeAge.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
        	FPTotalItemFragment_.this.showAgeTab();
        }
      });
    }
    if (view_llTimeSex != null) {
      view_llTimeSex.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
        	FPTotalItemFragment_.this.showGenderTab();
        }
      });
    }
    if (view_llAgeSex != null) {
      view_llAgeSex.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
        	FPTotalItemFragment_.this.showBrandTab();
        }
      });
    }
    // Called last, after all fields and click listeners are in place, so setupLayout can rely on
    // the bound views. Moving it above the lookups would leave those fields null when it runs.
    setupLayout();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when no root is held, before onCreateView or after onDestroyView, rather than
    // throwing.
    return this.rootView == null ? null : this.rootView.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // injectorHelper stays current only for inject and super.onCreate, so the registration targets
    // this instance; the previous notifier is put back afterwards.
    OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.injectorHelper);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousValue);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      // The report holder layout is inflated only when the superclass returns null; attachToRoot
      // is false since the fragment manager adds the view itself.
      this.rootView = inflater.inflate(R.layout.facepass_reportholder, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Every field assigned in onViewChanged is cleared here, so a field added there needs a
    // matching line here to avoid keeping the old view alive.
    this.rootView = null;
    this.scrollView = null;
    this.contentLayout = null;
    this.chartContainer = null;
    this.totalCountText = null;
    this.totalPeopleText = null;
    this.femaleCountText = null;
    this.femaleRateArrow = null;
    this.femaleRateText = null;
    this.maleCountText = null;
    this.maleRateText = null;
    this.maleRateArrow = null;
    this.rateText = null;
    this.memberTab = null;
    this.ageTab = null;
    this.genderTab = null;
    this.brandTab = null;
    this.ageListView = null;
    this.legendListView = null;
    this.trendArrow = null;
    this.lineChart = null;
    this.barChart = null;
    this.extraLayout = null;
    this.legendLabel1 = null;
    this.legendLabel2 = null;
    this.legendLayout1 = null;
    this.legendLayout2 = null;
    this.ageLegendLayout = null;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    // Notifying after super.onViewCreated means rootView is already set, so onViewChanged's
    // lookups search the new tree.
    super.onViewCreated(view, savedInstanceState);
    this.injectorHelper.notifyViewChanged(this);
  }
}
