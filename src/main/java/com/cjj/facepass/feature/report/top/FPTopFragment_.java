/*
 * Extends FPTopFragment so that it supplies a root view and binds the tab strip and pager once
 * that view exists. onCreate registers the fragment on its own notifier and onCreateView keeps the
 * root. onViewCreated then fires the notifier, so onViewChanged looks up both views and calls
 * initViews; onDestroyView drops every reference to the old view.
 */
package com.cjj.facepass.feature.report.top;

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

public final class FPTopFragment_
  extends FPTopFragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier injectorHelper = new OnViewChangedNotifier();
  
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
    // Making injectorHelper current around inject and super.onCreate puts the registration on this
    // instance's notifier. Restoring previousValue leaves the shared current notifier as it was
    // for other components.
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
      // Used only when the superclass returns no view; attachToRoot is false because the fragment
      // manager attaches the view to container itself.
      this.rootView = inflater.inflate(R.layout.facepass_scrollviewholder, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // With rootView null, internalFindViewById returns null instead of searching a discarded tree.
    this.rootView = null;
    this.tabLayout = null;
    this.viewPager = null;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.injectorHelper.notifyViewChanged(this);
  }
}
