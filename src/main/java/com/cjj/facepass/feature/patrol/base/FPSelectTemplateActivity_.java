/*
 * Extends FPSelectTemplateActivity to read the TemplateData extra and bind the template screen.
 * onCreate installs its own notifier, registers itself and reads the extra before super.onCreate
 * runs, and then sets the select-template layout. Every setContentView overload fires the
 * notifier. onViewChanged then binds the list, title, popup anchor and dimming image, wires the
 * back, submit and title-bar clicks and item toggling, and calls setupList, which starts the
 * template request.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPSelectTemplateActivity_
  extends FPSelectTemplateActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier that holds only the listener registered while this activity is being
   * created.
   */
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  
  public FPSelectTemplateActivity_() {}
  
  private void init(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reading the extra before the content view is set guarantees templateData is filled when
    // setupList runs from onViewChanged.
    injectExtras();
  }
  
  private void injectExtras()
  {
    Bundle extras = getIntent().getExtras();
    // An absent extra leaves templateData at its empty default, which setupList treats as no
    // preselected template.
    if ((extras != null) && (extras.containsKey("TemplateData"))) {
      this.templateData = extras.getString("TemplateData");
    }
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.lvTemplate = ((ListView)hasViews.internalFindViewById(R.id.lvTemplate));
    this.tvTitle = ((TextView)hasViews.internalFindViewById(R.id.tvTitle));
    this.relativeLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.relativeLayout));
    // ivAlphaBg must be bound before the popup opens, because setAlphaBgVisible uses it directly.
    this.ivAlphaBg = ((ImageView)hasViews.internalFindViewById(R.id.ivAlphaBg));
    View titleView = hasViews.internalFindViewById(R.id.rlTitle);
    // tvSubmit triggers submitSelection and llTitle opens the template popup; each is wired only
    // if it exists in the layout.
    View localView1 = hasViews.internalFindViewById(R.id.tvSubmit);
    View localView2 = hasViews.internalFindViewById(R.id.llTitle);
    if (titleView != null) {
      titleView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPSelectTemplateActivity_.this.cancel();
        }
      });
    }
    if (localView1 != null) {
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPSelectTemplateActivity_.this.submitSelection();
        }
      });
    }
    if (localView2 != null) {
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPSelectTemplateActivity_.this.showTemplatePopup();
        }
      });
    }
    if (this.lvTemplate != null) {
      this.lvTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          // Passes the raw list position to toggleItem, which indexes templateItems with it.
          FPSelectTemplateActivity_.this.toggleItem(paramAnonymousInt);
        }
      });
    }
    // setupList needs every field above to be bound. Each setContentView call repeats it,
    // re-seeding from templateData and sending a new list request.
    setupList();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Searches the activity's window, so it returns null until a content view is set.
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
    // Setting the layout here, after the previous notifier is restored, still reaches
    // onViewChanged because the overloads notify this activity's own notifier.
    setContentView(R.layout.facepass_select_template_activity);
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
    // Re-reads the extra from the new Intent; if the extra is missing, the earlier templateData is
    // kept.
    injectExtras();
  }
}
