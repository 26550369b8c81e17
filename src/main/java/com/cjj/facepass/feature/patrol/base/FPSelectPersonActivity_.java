/*
 * Extends FPSelectPersonActivity to copy launch options from the Intent extras into the base
 * class's fields and bind the person-selection screen. During onCreate it installs its own
 * notifier, registers itself and reads the extras before super.onCreate runs, and then sets the
 * select-person layout. Each setContentView overload fires the notifier, so onViewChanged binds
 * the list, side bar, search field and title, wires the back and row clicks, and finally calls
 * initViews. setIntent reads the extras again, so a newly delivered Intent updates the same
 * fields.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPSelectPersonActivity_
  extends FPSelectPersonActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier that holds only the listener registered while this activity is being
   * created.
   */
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  
  public FPSelectPersonActivity_() {}
  
  private void init(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate runs, so the base class already sees storeId, the
    // flags and title during its own creation.
    injectExtras();
  }
  
  private void injectExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    // Without extras, every field keeps its default value.
    if (localBundle != null)
    {
      // Each key is checked on its own. An absent key leaves its field untouched rather than
      // resetting it, so after setIntent, values from the earlier Intent remain for any key the
      // new one lacks.
      if (localBundle.containsKey("StoreID")) {
        this.storeId = localBundle.getString("StoreID");
      }
      if (localBundle.containsKey("PersonId")) {
        this.personId = localBundle.getString("PersonId");
      }
      if (localBundle.containsKey("ShowStoreManager")) {
        this.showStoreManager = localBundle.getBoolean("ShowStoreManager");
      }
      if (localBundle.containsKey("ShowBrandManager")) {
        this.showBrandManager = localBundle.getBoolean("ShowBrandManager");
      }
      if (localBundle.containsKey("ShowAreaManager")) {
        this.showAreaManager = localBundle.getBoolean("ShowAreaManager");
      }
      if (localBundle.containsKey("ShowAreaManagerFirst")) {
        this.showAreaManagerFirst = localBundle.getBoolean("ShowAreaManagerFirst");
      }
      if (localBundle.containsKey("ShowStoreManagerFirst")) {
        this.showStoreManagerFirst = localBundle.getBoolean("ShowStoreManagerFirst");
      }
      if (localBundle.containsKey("Title")) {
        this.title = localBundle.getString("Title");
      }
    }
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.listview = ((FPPushListView)hasViews.internalFindViewById(R.id.listview));
    this.sidebar = ((SideBar)hasViews.internalFindViewById(R.id.sidebar));
    this.ivSelect = ((ImageView)hasViews.internalFindViewById(R.id.ivSelect));
    this.jketSelect = ((JKEditText)hasViews.internalFindViewById(R.id.jketSelect));
    this.tvTitle = ((TextView)hasViews.internalFindViewById(R.id.tvTitle));
    // The title bar acts as the back control and closes the screen through cancel.
    View titleView = hasViews.internalFindViewById(R.id.rlTitle);
    if (titleView != null) {
      titleView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPSelectPersonActivity_.this.cancel();
        }
      });
    }
    if (this.listview != null) {
      this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          // The raw list position is passed unchanged to selectPerson.
          FPSelectPersonActivity_.this.selectPerson(paramAnonymousInt);
        }
      });
    }
    // initViews runs only after every field and handler is bound, and it runs again on each
    // setContentView call.
    initViews();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Searches the activity's window, so it returns null for every id until a content view is set.
    return findViewById(paramInt);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Use this activity's notifier while the base class is created, then restore the previous one
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    init(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the previous notifier is restored; the overloads below notify this
    // activity's own notifier directly, so onViewChanged still runs.
    setContentView(R.layout.facepass_patrol_selectperson_activity);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Notifying after super.setContentView guarantees the new views exist when onViewChanged looks
    // them up.
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    // Re-reading keeps the fields in step with the latest Intent, under the keep-if-absent rule
    // used in injectExtras.
    injectExtras();
  }
}
