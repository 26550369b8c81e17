/*
 * Subclass of FPStoreListActivity that binds the store list screen's views and click handlers once
 * the layout is set, using the AndroidAnnotations notifier mechanism. onCreate first installs this
 * activity's own notifier. It then registers itself, reads the "Select" extra, runs the parent
 * onCreate, restores the previous notifier and finally sets the layout. Every setContentView
 * variant fires notifyViewChanged, which reaches onViewChanged; that looks up the back, list and
 * add views, attaches listeners and calls setupList. onActivityResult sends request codes 1 and 2
 * to the add and edit handlers.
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

public final class FPStoreListActivity_
  extends FPStoreListActivity
  implements HasViews, OnViewChangedListener
{
  
  /**
   * Copies the boolean "Select" extra into loaded. With no extras or no such key, loaded keeps its
   * current value.
   */
  private void collapseAllGroups() {
	    Bundle extras = getIntent().getExtras();
	    if (extras != null && extras.containsKey("Select")) {
	    	loaded = extras.getBoolean("Select");
	    }
	  }
  
  
  /**
   * Notifier owned by this activity. It is swapped in during onCreate so that registration lands
   * on it, and it is used directly by each setContentView override.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  private void initAnnotations(Bundle paramBundle) {
    // Registers on whichever notifier is current, so it reaches annotationHelper only because
    // onCreate swaps it in before calling this.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    collapseAllGroups();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
	  backImage = ((JKImageView)hasViews.internalFindViewById(R.id.jkivBack));
	  storeListView = ((FPPullExpandableListView)hasViews.internalFindViewById(R.id.fpplvList));
	  emptyView = ((JKImageView)hasViews.internalFindViewById(R.id.jkivAdd));
	// An id missing from the layout leaves its field null; the null checks then skip the listener
	// rather than throw.
	if (backImage != null)
	{
		backImage.setOnClickListener(new StoreListBackClickListener(this));
	}
	if (emptyView != null)
	{
		emptyView.setOnClickListener(new StoreListAddClickListener(this));
	}
	  // Runs after all three fields are assigned, so setupList can use storeListView.
	  setupList();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent onActivityResultIntent)
  {
	  super.onActivityResult(requestCode, resultCode, onActivityResultIntent);
      // Any request code other than 1 or 2 is handled only by the super call.
      switch (requestCode) {
	      case 1:
	    	  onAddStoreResult(resultCode, onActivityResultIntent);
	          break;
	      case 2:
	    	  onEditStoreResult(resultCode, onActivityResultIntent);
	          break;
      }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Holds the previous notifier so it can be put back after the parent onCreate; otherwise later
    // registrations elsewhere would attach to this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    initAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Comes after the restore. It still triggers onViewChanged because the override calls
    // annotationHelper directly.
    setContentView(R.layout.facepass_storelistactivity);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    // Code 4 is the back key. On SDK levels below 5, a first non-repeated press calls
    // onBackPressed by hand; the event is still passed to super afterwards.
    if ((Build.VERSION.SDK_INT < 5) && (keyCode == 4) && (keyEvent.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, keyEvent);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Fires after the layout is attached, so the lookups in onViewChanged can find the views.
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams)
  {
    super.setContentView(view, layoutParams);
    annotationHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Rereads "Select" so that loaded follows a replaced intent.
    collapseAllGroups();
  }
  
}
