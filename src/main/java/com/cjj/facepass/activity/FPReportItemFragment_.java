/*
 * Binds the report fragment to its layout. onCreate registers this object with a notifier, and
 * onCreateView inflates facepass_reportholder when the base class returns null. onViewCreated then
 * fires the notifier, which calls onViewChanged to look up every widget and finally
 * resizeLineChart. That call is what first lets the base class draw its charts, so every widget
 * field is set before any drawing. onDestroyView drops the root view, after which lookups return
 * null.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPReportItemFragment_
  extends FPReportItemFragment
  implements HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  private void init_(Bundle savedInstanceState)
  {
    // Registers with whichever notifier onCreate has installed at this moment, which is this
    // object's own.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.dateTitleText = ((TextView)hasViews.internalFindViewById(R.id.tvDateTitle));
    this.ageText1 = ((TextView)hasViews.internalFindViewById(R.id.tvNum1));
    this.ageImage4 = ((JKImageView)hasViews.internalFindViewById(R.id.jkivNum4));
    this.changeImage = ((JKImageView)hasViews.internalFindViewById(R.id.jkivChange));
    this.femaleText = ((TextView)hasViews.internalFindViewById(R.id.tvWoman));
    this.ageText5 = ((TextView)hasViews.internalFindViewById(R.id.tvNum5));
    this.maleText = ((TextView)hasViews.internalFindViewById(R.id.tvMan));
    this.ageImage2 = ((JKImageView)hasViews.internalFindViewById(R.id.jkivNum2));
    this.totalText = ((TextView)hasViews.internalFindViewById(R.id.tvTotal));
    this.ageText2 = ((TextView)hasViews.internalFindViewById(R.id.tvNum2));
    this.rateText = ((TextView)hasViews.internalFindViewById(R.id.tvChange));
    this.lineChartLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.vlLineChart));
    this.ageImage3 = ((JKImageView)hasViews.internalFindViewById(R.id.jkivNum3));
    this.ageImage1 = ((JKImageView)hasViews.internalFindViewById(R.id.jkivNum1));
    this.pieChart = ((PieChart)hasViews.internalFindViewById(R.id.pcChart));
    this.lineChart = ((LineChart)hasViews.internalFindViewById(R.id.lcChart));
    this.ageImage5 = ((JKImageView)hasViews.internalFindViewById(R.id.jkivNum5));
    this.ageText3 = ((TextView)hasViews.internalFindViewById(R.id.tvNum3));
    this.ageText4 = ((TextView)hasViews.internalFindViewById(R.id.tvNum4));
    // Must come after all fields are bound, because it may call updateViews, which uses them.
    resizeLineChart();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // No root view, either before inflation or after onDestroyView, means every lookup yields
    // null.
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // This notifier is swapped in for init_ and super.onCreate so the registration lands on it,
    // then the previous one is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(R.layout.facepass_reportholder, container, false);
    }
    return this.contentView_;
  }
  
  @Override
  public void onDestroyView()
  {
    // Cleared before the base teardown so later lookups return null instead of searching a
    // discarded view.
    this.contentView_ = null;
    super.onDestroyView();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
