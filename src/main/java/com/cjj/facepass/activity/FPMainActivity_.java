/*
 * Subclass of FPMainActivity that loads the main layout, binds the VIP, settings and report tab
 * layouts, gives each a click listener and then shows the current tab. onCreate installs this
 * instance's notifier, and init_ registers the activity with it and reads exitHint from resources
 * before the parent's onCreate runs. setContentView then fires the notifier, which calls
 * onViewChanged once the views exist. Push intents are handed to the parent's handler through a
 * main-thread Handler instead of being processed inline.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cjj.facepass.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPMainActivity_
  extends FPMainActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier that receives the registration made in init_; notifyViewChanged on it calls back into
   * onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so runnables posted from any thread run on the UI thread.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  private void init_(Bundle savedInstanceState)
  {
    // registerOnViewChangedListener is static and adds to whichever notifier is current, so it
    // must run between the two replaceNotifier calls in onCreate.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.exitHint = getResources().getString(R.string.tExitProgram);
  }
  
  @Override
  public void handlePushIntent(final Intent intent)
  {
    // Posting with a 1 ms delay makes the parent's handling run later on the UI thread, after the
    // current call has returned, whatever thread the intent arrived on.
    this.handler_.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        FPMainActivity_.super.handlePushIntent(intent);
      }
    }, 1L);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id)
  {
    // The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
    // the caller's assignment.
    return ((T) this.findViewById(id));
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.vipTab = ((LinearLayout)hasViews.internalFindViewById(R.id.vlVipManager));
    this.settingTab = ((LinearLayout)hasViews.internalFindViewById(R.id.vlUserSet));
    this.reportTab = ((LinearLayout)hasViews.internalFindViewById(R.id.vlReport));
    // Each listener is attached only if its tab was found, so a layout missing a tab does not
    // throw here.
    if (this.settingTab != null) {
      this.settingTab.setOnClickListener(new MainSettingClickListener(this));
    }
    if (this.reportTab != null) {
      this.reportTab.setOnClickListener(new MainReportClickListener(this));
    }
    if (this.vipTab != null) {
      this.vipTab.setOnClickListener(new MainVipClickListener(this));
    }
    // Runs after all three tab fields are assigned, so showing the current tab sees the looked-up
    // views.
    showCurrentTab();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier returns the previously current notifier, which is restored after the
    // parent's onCreate so later registrations do not land on this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier swap ends; the overridden setContentView fires this activity's own
    // notifier, which triggers onViewChanged.
    setContentView(R.layout.facepass_mainactivity);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // keyCode 4 is the back key; on SDK levels below 5 the first non-repeated press is routed to
    // onBackPressed, and the key is still passed to the parent either way.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifies only after the parent has installed the layout, so the lookups in onViewChanged can
    // find the views.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    // Same notification for a view set directly, so onViewChanged runs whichever overload is used.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
