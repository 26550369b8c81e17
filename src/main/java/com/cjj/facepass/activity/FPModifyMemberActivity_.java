/*
 * Subclass of FPModifyMemberActivity that reads the member JSON from the intent, loads the member
 * form layout, binds its views and click handlers, and then calls updateViews. init_ registers the
 * activity with this instance's notifier and injects the extras before the parent's onCreate, so
 * memberJson is set before the form is filled. setContentView fires the notifier, which runs
 * onViewChanged. onActivityResult routes store and job picker results by request code, and a
 * replaced intent re-reads the extras.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyMemberActivity_
  extends FPModifyMemberActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives the registration made in init_; every setContentView overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before the parent's onCreate, so memberJson already decides add or edit mode
    // when updateViews runs.
    injectExtras();
  }
  
  private void injectExtras()
  {
    // Without extras, memberJson keeps its current value, which starts as null (add mode).
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      // The member is carried as a JSON string under "MemberData"; a missing key leaves memberJson
      // unchanged.
      if (extras.containsKey("MemberData")) {
        this.memberJson = extras.getString("MemberData");
      }
      return;
    }
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked; a wrong view type fails at the caller's assignment.
    return ((T) this.findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.jobText = ((TextView)hasViews.internalFindViewById(R.id.tvJob));
    this.nameLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.vlName));
    this.storeText = ((TextView)hasViews.internalFindViewById(R.id.tvStore));
    this.submitButton = ((TextView)hasViews.internalFindViewById(R.id.tvSubmit));
    this.titleText = ((TextView)hasViews.internalFindViewById(R.id.tvTitle));
    this.nameInput = ((JKEditText)hasViews.internalFindViewById(R.id.jketName));
    this.resetButton = ((TextView)hasViews.internalFindViewById(R.id.tvReset));
    this.deleteButton = ((JKImageView)hasViews.internalFindViewById(R.id.jkivDelete));
    // The store row is not kept in a field; it is only looked up to open the store picker.
    View view = hasViews.internalFindViewById(R.id.vlStore);
    if (view != null) {
      view.setOnClickListener(new MemberStoreClickListener(this));
    }
    if (this.resetButton != null) {
      this.resetButton.setOnClickListener(new MemberResetClickListener(this));
    }
    // The same local is reused for the job row, whose listener starts the job type check and
    // selector.
    view = hasViews.internalFindViewById(R.id.vlJob);
    if (view != null) {
      view.setOnClickListener(new MemberJobClickListener(this));
    }
    if (this.submitButton != null) {
      this.submitButton.setOnClickListener(new MemberSubmitClickListener(this));
    }
    // Back view lookup; its listener closes the screen.
    view = hasViews.internalFindViewById(R.id.jkivBack);
    if (view != null) {
      view.setOnClickListener(new MemberBackClickListener(this));
    }
    if (this.deleteButton != null) {
      this.deleteButton.setOnClickListener(new MemberDeleteClickListener(this));
    }
    // Runs last because updateViews dereferences titleText, nameInput, resetButton, deleteButton
    // and the other fields assigned above.
    updateViews();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 1 is the store picker and code 2 the job selector, matching the parent's constants;
    // other codes are ignored.
    switch (requestCode)
    {
    case 1: 
      onStoreSelected(resultCode, data);
      break;
    case 2: 
      onJobSelected(resultCode, data);
      break;
    default: 
      break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The previous notifier is restored after the parent's onCreate, so the registration in init_
    // reaches only this instance's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the swap, so onViewChanged is triggered through this activity's own notifier.
    setContentView(R.layout.facepass_modifymemberactivity);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // On SDK levels below 5, the first non-repeated back key (code 4) calls onBackPressed, and the
    // key is still passed on.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifies after the layout is installed, so the lookups in onViewChanged find the views.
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
  
  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Re-reads the extras so memberJson follows the new intent; updateViews is not rerun here, so
    // member and the form stay as they were.
    injectExtras();
  }
}
