/*
 * Binds FPConnectDeviceActivity1 to its layout and launch extras. onCreate copies the DeviceID
 * extra into deviceId before the layout is set. Setting the content view then fires onViewChanged,
 * which finds the views, wires the title bar to onBackClicked and tvSubmit to startCheck, and
 * shows the guide. Results for request code 1 go to handleResult.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPConnectDeviceActivity1_
  extends FPConnectDeviceActivity1
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier injectionHelper_ = new OnViewChangedNotifier();

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    requestWifiPermissions_();
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    requestWifiPermissions_();
  }

  /**
   * Reads only DeviceID and leaves deviceId empty when the key is missing. setIntent runs this
   * again so a new Intent replaces the id.
   */
  private void requestWifiPermissions_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("DeviceID")) {
        deviceId = extras_.getString("DeviceID");
      }
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
    tvMessage1 = ((TextView) hasViews.internalFindViewById(R.id.tvMessage1));
    tvMessage2 = ((TextView) hasViews.internalFindViewById(R.id.tvMessage2));
    tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
    tvCancel = ((TextView) hasViews.internalFindViewById(R.id.tvCancel));
    View view_tvBack = hasViews.internalFindViewById(R.id.rlTitle);
    if (view_tvBack!= null) {
      view_tvBack.setOnClickListener(new View.OnClickListener() {


    @Override
    public void onClick(View view) {
      FPConnectDeviceActivity1_.this.onBackClicked();
    }

  }
);
    }
    if (tvSubmit!= null) {
      tvSubmit.setOnClickListener(new View.OnClickListener() {


    @Override
    public void onClick(View view) {
      FPConnectDeviceActivity1_.this.startCheck();
    }

  }
);
    }
    // Must run after the views are assigned, because showGuide writes to them.
    showGuide();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injectionHelper_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injectionHelper_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injectionHelper_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier for super.onCreate and restores the previous one
    // afterwards, so view notifications from the parent's setup reach this instance.
    OnViewChangedNotifier previousHelper_ = OnViewChangedNotifier.replaceNotifier(this.injectionHelper_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper_);
    setContentView(R.layout.facepass_deviceconnect_activity);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Same value as requestCode in the parent.
      case 1:
        handleResult(resultCode, data);
        break;
      default:
        break;
    }
  }

}
