/*
 * Subclass of FPMemberListActivity that loads the member list layout, binds the add button and the
 * list view, and hooks the add and back buttons before calling setupList. onCreate installs this
 * instance's notifier while init_ registers the activity with it, and restores the previous
 * notifier after the parent's onCreate. The following setContentView fires the notifier, so
 * onViewChanged runs once the views exist. onActivityResult dispatches request codes 1 and 2 to
 * the parent's result handlers.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.manager.member.FPPullExpandableListView;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPMemberListActivity_
  extends FPMemberListActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the registration made in init_; each setContentView overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  private void init_(Bundle savedInstanceState)
  {
    // Must run while this instance's notifier is current, which onCreate arranges.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Uses the generic return of findViewById directly, so a wrong target type surfaces as
    // ClassCastException at the caller.
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.addButton = ((JKImageView)hasViews.internalFindViewById(R.id.jkivAdd));
    this.memberList = ((FPPullExpandableListView)hasViews.internalFindViewById(R.id.fpplvList));
    // Listener is attached only if the add button exists in the layout.
    if (this.addButton != null) {
      this.addButton.setOnClickListener(new MemberListAddClickListener(this));
    }
    // The back view is not kept in a field; it is only looked up to attach the close listener.
    View backView = hasViews.internalFindViewById(R.id.jkivBack);
    if (backView != null) {
      backView.setOnClickListener(new MemberListBackClickListener(this));
    }
    // Called last because setupList uses addButton and memberList, which are assigned just above.
    setupList();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 1 is the add or modify screen and code 2 is selection, matching the parent's request
    // constants; other codes are ignored.
    switch (requestCode)
    {
    case 1: 
      onModifyResult(resultCode, data);
      break;
    case 2: 
      onSelectResult(resultCode, data);
      break;
    default: 
      break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The previous notifier returned here is put back after the parent's onCreate, so registration
    // is limited to this window.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the swap, so the overridden setContentView notifies this activity's own notifier
    // and triggers onViewChanged.
    setContentView(R.layout.facepass_memberlistactivity);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Reads the SDK level from Build.VERSION; below 5, the first non-repeated back key (code 4)
    // calls onBackPressed before the parent sees the key.
    if ((Build.VERSION.SDK_INT < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifies after the layout is installed, so the lookups in onViewChanged succeed.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
