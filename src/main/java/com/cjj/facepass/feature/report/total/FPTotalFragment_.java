/*
 * Extends FPTotalFragment to provide a root view and wire its TabLayout and ViewPager after the
 * view is created. Registration on this instance's notifier happens in onCreate. onViewCreated
 * then triggers onViewChanged, which reads both views from rootView before calling initViews.
 * onDestroyView clears the view fields so a later view is bound afresh.
 */
package com.cjj.facepass.feature.report.total;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPTotalFragment_
  extends FPTotalFragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier injectorHelper = new OnViewChangedNotifier();
  
  /**
   * Adds this fragment as a listener of whichever notifier is current, so it must run while
   * onCreate has injectorHelper installed.
   */
  private void inject(Bundle paramBundle) {OnViewChangedNotifier.registerOnViewChangedListener(this);}
  
  @Override
  public void onViewChanged(HasViews paramHasViews_paramHasViews)
  {
    tabLayout = ((TabLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.tabs));
    viewPager = ((ViewPager)paramHasViews_paramHasViews.internalFindViewById(R.id.jkvpPager));
    initViews();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return this.rootView == null ? null : this.rootView.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The swap is undone after super.onCreate so code outside this fragment sees the notifier it
    // had before.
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
      // Inflates the scroll holder layout only if the superclass produced no view.
      this.rootView = inflater.inflate(R.layout.facepass_scrollviewholder, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
    this.tabLayout = null;
    this.viewPager = null;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, when rootView from onCreateView is in place, so the lookups
    // in onViewChanged can find the views.
    this.injectorHelper.notifyViewChanged(this);
  }
}
