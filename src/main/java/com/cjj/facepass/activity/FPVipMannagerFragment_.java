/*
 * Subclass of FPVipMannagerFragment that inflates the panel, finds both rows, attaches click
 * listeners and applies permission visibility. onCreate registers this fragment on its own
 * notifier. onCreateView inflates the layout when the parent returns null, and onViewCreated fires
 * notifyViewChanged, which reaches onViewChanged. findViewById searches only rootView, which is
 * cleared in onDestroyView, so lookups return null outside the view lifecycle.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPVipMannagerFragment_
  extends FPVipMannagerFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Root of the inflated panel; null before onCreateView and after onDestroyView.
   */
  private View rootView;
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  private void initAnnotations(Bundle paramBundle) {
    // Registers on the notifier current at call time, which is annotationHelper because onCreate
    // swaps it in first.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the caller's type; a wrong type surfaces as a ClassCastException at the
    // caller.
    return ((T) this.findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
	  addVipLayout = (LinearLayout)hasViews.internalFindViewById(R.id.vlAddVip);
	  pushLayout = (LinearLayout)hasViews.internalFindViewById(R.id.vlPush);
	if (addVipLayout != null)
	{
	  addVipLayout.setOnClickListener(new VipManagerAddVipClickListener(this));
	}
	if (pushLayout != null)
	{
		pushLayout.setOnClickListener(new VipManagerPushClickListener(this));
	}
	  // Runs only after both fields are set, since updateVisibility dereferences them when
	  // permissions are granted.
	  updateVisibility();
  }
  
  @Override
  public View findViewById(int id)
  {
    // Returns null while no view exists, so a notification before onCreateView leaves both fields
    // null.
    return rootView == null ? null : rootView.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    initAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the earlier notifier so that other components' registrations do not attach here.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The parent always returns null, so the panel layout is inflated each time. attachToRoot is
    // false because the fragment manager adds the view to the container.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.facepass_pushmerge, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    // Drops the view reference before the parent tears the view down, so findViewById cannot
    // return views from a destroyed hierarchy.
    rootView = null;
    super.onDestroyView();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fires after the view is created, when findViewById can search rootView.
    annotationHelper.notifyViewChanged(this);
  }
}
