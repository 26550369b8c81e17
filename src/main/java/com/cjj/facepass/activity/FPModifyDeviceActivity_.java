/*
 * Subclass of FPModifyDeviceActivity that reads the device passed in the intent, loads the device
 * form layout, binds its views and click handlers, and then calls updateViews. init_ registers the
 * activity with this instance's notifier and injects the extras before the parent's onCreate, so
 * device is set before any view work. setContentView fires the notifier, which runs onViewChanged.
 * Store picker results come back through onActivityResult, and a replaced intent re-reads the
 * extras.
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
import com.cjj.facepass.bean.FPDeviceData;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyDeviceActivity_
  extends FPModifyDeviceActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives the registration made in init_; every setContentView overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before the parent's onCreate, so device already decides add or edit mode
    // when updateViews runs.
    injectExtras();
  }
  
  private void injectExtras()
  {
    // Without extras, device keeps its current value, which starts as null (add mode).
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      // Only the "DeviceData" key is read; a missing key leaves device unchanged.
      if (extras.containsKey("DeviceData")) {
        this.device = ((FPDeviceData)extras.getParcelable("DeviceData"));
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
    this.submitButton = ((TextView)hasViews.internalFindViewById(R.id.tvSubmit));
    this.deleteButton = ((JKImageView)hasViews.internalFindViewById(R.id.jkivDelete));
    this.idLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.vlID));
    this.storeText = ((TextView)hasViews.internalFindViewById(R.id.tvStore));
    this.nameLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.vlName));
    this.deviceIdText = ((TextView)hasViews.internalFindViewById(R.id.tvID));
    this.nameInput = ((JKEditText)hasViews.internalFindViewById(R.id.jketName));
    this.scanButton = ((TextView)hasViews.internalFindViewById(R.id.tvScan));
    this.titleText = ((TextView)hasViews.internalFindViewById(R.id.tvTitle));
    // Each listener is attached only if its view exists in the layout.
    if (this.scanButton != null) {
      this.scanButton.setOnClickListener(new DeviceScanClickListener(this));
    }
    if (this.deleteButton != null) {
      this.deleteButton.setOnClickListener(new DeviceDeleteClickListener(this));
    }
    if (this.submitButton != null) {
      this.submitButton.setOnClickListener(new DeviceSubmitClickListener(this));
    }
    // The store row is not kept in a field; it is only looked up to open the store picker.
    View view = hasViews.internalFindViewById(R.id.vlStore);
    if (view != null) {
      view.setOnClickListener(new DeviceStoreClickListener(this));
    }
    // The same local is reused for the back view, which closes the screen.
    view = hasViews.internalFindViewById(R.id.jkivBack);
    if (view != null) {
      view.setOnClickListener(new DeviceBackClickListener(this));
    }
    // Runs last because updateViews dereferences titleText, nameInput, deleteButton and the other
    // fields assigned above.
    updateViews();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the store picker opened by openStorePicker; other codes are ignored.
    switch (requestCode)
    {
    case 1: 
      onStoreSelected(resultCode, data);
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
    setContentView(R.layout.facepass_modifydeviceactivity);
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
    // Re-reads the extras so device follows the new intent; updateViews is not rerun here, so the
    // form keeps its current text.
    super.setIntent(newIntent);
    injectExtras();
  }
}
