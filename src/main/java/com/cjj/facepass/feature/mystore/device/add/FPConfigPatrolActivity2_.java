/*
 * Binds FPConfigPatrolActivity2 to its layout and launch extras. onCreate reads the DeviceID, SSID
 * and NetworkId extras into the parent's fields. Setting the content view then notifies
 * onViewChanged, which looks up the views, wires the submit and title-bar clicks and calls
 * showSetupHint, so the hint always sees the extras. Results for request code 1 are handed to
 * handleResult.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPConfigPatrolActivity2_
  extends FPConfigPatrolActivity2
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier injectionHelper_ = new OnViewChangedNotifier();

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    requestWifiPermissionsOrQuery_();
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    requestWifiPermissionsOrQuery_();
  }

  /**
   * Copies each extra only when its key is present, so a missing key keeps the parent's default of
   * an empty string or 0. setIntent runs this again when a new Intent arrives.
   */
  private void requestWifiPermissionsOrQuery_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("DeviceID")) {
        deviceId = extras_.getString("DeviceID");
      }
      if (extras_.containsKey("SSID")) {
        ssid = extras_.getString("SSID");
      }
      if (extras_.containsKey("NetworkId")) {
        networkId = extras_.getInt("NetworkId");
      }
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
    tvCancel = ((TextView) hasViews.internalFindViewById(R.id.tvCancel));
    tvInfo = ((TextView) hasViews.internalFindViewById(R.id.tvInfo));
    jketSSID = ((EditText) hasViews.internalFindViewById(R.id.jketSSID));
    jketPwd = ((EditText) hasViews.internalFindViewById(R.id.jketPwd));
    // The rlTitle area acts as the back control. tvCancel is looked up but gets no listener here.
    View view_tvBack = hasViews.internalFindViewById(R.id.rlTitle);
    if (tvSubmit!= null) {
      tvSubmit.setOnClickListener(new View.OnClickListener() {


    @Override
    public void onClick(View view) {
      FPConfigPatrolActivity2_.this.submitConfig();
    }

  }
);
    }
    if (view_tvBack!= null) {
      view_tvBack.setOnClickListener(new View.OnClickListener() {


    @Override
    public void onClick(View view) {
      FPConfigPatrolActivity2_.this.closeActivity();
    }

  }
);
    }
    showSetupHint();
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
    // This instance's notifier is swapped in around super.onCreate and the previous one restored
    // afterwards. The later setContentView call is what triggers onViewChanged.
    OnViewChangedNotifier previousHelper_ = OnViewChangedNotifier.replaceNotifier(this.injectionHelper_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper_);
    setContentView(R.layout.facepass_deviceconnectactivity2);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Must match intentRequestCode in the parent.
      case 1:
        handleResult(resultCode, data);
        break;
      default:
        break;
    }
  }

}
