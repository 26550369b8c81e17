/*
 * Binds the settings fragment to facepass_settingmerge. onViewCreated fires the notifier
 * registered in onCreate, and onViewChanged looks up the account text and push toggle. It then
 * attaches click handlers that call the base class actions and finally calls
 * refreshAccountAndPush. Each view is null-checked before a listener is attached, so a layout
 * lacking one of the ids just leaves that action unwired. internalFindViewById searches the root
 * view kept from onCreateView and returns null once onDestroyView has cleared it.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKToggleButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPSettingFragment_
  extends FPSettingFragment
  implements HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.accountText = ((TextView)hasViews.internalFindViewById(R.id.tvAccount));
    this.pushToggle = ((JKToggleButton)hasViews.internalFindViewById(R.id.jktbPush));
    // The exit row triggers logout in the base class.
    View exitView = hasViews.internalFindViewById(R.id.tvExit);
    if (exitView != null) {
      exitView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          FPSettingFragment_.this.logout();
        }
      });
    }
    View passwordChangeView = hasViews.internalFindViewById(R.id.vlPasswordChange);
    if (passwordChangeView != null) {
      passwordChangeView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          FPSettingFragment_.this.openPasswordChange();
        }
      });
    }
    View memberView = hasViews.internalFindViewById(R.id.vlMember);
    if (memberView != null) {
      memberView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          FPSettingFragment_.this.openMemberList();
        }
      });
    }
    // The toggle is wired only if the lookup above found it, since togglePush calls methods on it.
    if (this.pushToggle != null) {
      this.pushToggle.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          FPSettingFragment_.this.togglePush();
        }
      });
    }
    View deviceView = hasViews.internalFindViewById(R.id.vlDevice);
    if (deviceView != null) {
      deviceView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          FPSettingFragment_.this.openDeviceList();
        }
      });
    }
    View storeView = hasViews.internalFindViewById(R.id.vlStore);
    if (storeView != null) {
      storeView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          FPSettingFragment_.this.openStoreList();
        }
      });
    }
    // Item taps on the push list pass the tapped position to openPushDetail.
    AdapterView<?> pushList = (AdapterView<?>)hasViews.internalFindViewById(R.id.fpplvList);
    if (pushList != null) {
      pushList.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          FPSettingFragment_.this.openPushDetail(position);
        }
      });
    }
    // Called last so that accountText and pushToggle are already bound when it reads them.
    refreshAccountAndPush();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // This notifier is swapped in for init_ and super.onCreate so the registration lands on it,
    // then the previous one is put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The base class returns null, so the fragment's own layout is inflated without attaching it
    // to the container.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(R.layout.facepass_settingmerge, container, false);
    }
    return this.contentView_;
  }
  
  @Override
  public void onDestroyView()
  {
    // Cleared before the base teardown so later lookups return null.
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
