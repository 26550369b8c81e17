/*
 * Extends FPPatrolManagerFragment to supply a layout when the base fragment returns no view, look
 * up its widgets, and attach click handlers once the view exists. onCreate makes the fragment's
 * own OnViewChangedNotifier current and registers the fragment on it. onCreateView stores the root
 * in contentView. onViewCreated then fires the notifier, which calls onViewChanged to bind
 * titleView, contentLayout and imageView and to send clicks on six menu rows and on the image to
 * the base class's open and toggle methods. Lookups search only contentView, so they return null
 * before onCreateView and after onDestroyView.
 */
package com.cjj.facepass.feature.patrol.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPatrolManagerFragment_
  extends FPPatrolManagerFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Root view from onCreateView and the only tree internalFindViewById searches; it is null before
   * the view is created and after onDestroyView.
   */
  private View contentView;
  /**
   * One notifier per instance, so listeners registered while this fragment is created go only to
   * it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  
  public FPPatrolManagerFragment_() {}
  
  private void init(Bundle paramBundle)
  {
    // The static call registers on whichever notifier is current, and that is this fragment's own
    // notifier only because onCreate swaps it in before calling init.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each cast must match the view type in the layout, or a ClassCastException is thrown; an id
    // missing from the layout leaves the field null.
    this.titleView = ((TextView)hasViews.internalFindViewById(R.id.tvLocation));
    this.contentLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.rlDate));
    this.imageView = ((JKImageView)hasViews.internalFindViewById(R.id.jkivPush));
    View alarmView = hasViews.internalFindViewById(R.id.llAlarm);
    View planView = hasViews.internalFindViewById(R.id.llPlan);
    View taskView = hasViews.internalFindViewById(R.id.llTask);
    View issueView = hasViews.internalFindViewById(R.id.llIssue);
    View reportView = hasViews.internalFindViewById(R.id.llReport);
    View patrolView = hasViews.internalFindViewById(R.id.llPatrol);
    // Every row is optional: when the layout lacks an id, that row simply gets no handler.
    if (alarmView != null) {
      alarmView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPPatrolManagerFragment_.this.openAlarm();
        }
      });
    }
    if (planView != null) {
      planView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPPatrolManagerFragment_.this.openPlan();
        }
      });
    }
    if (taskView != null) {
      taskView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPPatrolManagerFragment_.this.openTask();
        }
      });
    }
    if (issueView != null) {
      issueView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPPatrolManagerFragment_.this.openIssues();
        }
      });
    }
    if (reportView != null) {
      reportView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPPatrolManagerFragment_.this.openReport();
        }
      });
    }
    if (patrolView != null) {
      patrolView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPPatrolManagerFragment_.this.openPatrolList();
        }
      });
    }
    if (this.imageView != null) {
      this.imageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          FPPatrolManagerFragment_.this.toggleMainMenu();
        }
      });
    }
    // hideContent is called last, after all fields and handlers are set, and it runs again each
    // time the view is recreated.
    hideContent();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Returns null rather than throwing when no view exists yet or it has already been destroyed.
    if (this.contentView == null) {
      return null;
    }
    return this.contentView.findViewById(paramInt);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Use this fragment's notifier while the base class is created, then restore the previous one
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
    // Registration must happen before super.onCreate, while this fragment's notifier is the
    // current one.
    init(paramBundle);
    super.onCreate(paramBundle);
    // Restoring the previous notifier keeps later registrations elsewhere from landing on this
    // fragment's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // A view returned by the base class takes precedence; the patrol-merge layout is only the
    // fallback.
    this.contentView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.contentView == null) {
      // attachToRoot is false because the fragment framework attaches the returned view to the
      // container itself.
      this.contentView = paramLayoutInflater.inflate(R.layout.facepass_patrolmerge, paramViewGroup, false);
    }
    return this.contentView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Dropping the view references releases the destroyed hierarchy; the next onCreateView and
    // onViewCreated bind them again.
    this.contentView = null;
    this.titleView = null;
    this.contentLayout = null;
    this.imageView = null;
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Fired after super.onViewCreated, so contentView is already set and onViewChanged can find
    // every widget through internalFindViewById.
    this.onViewChangedNotifier.notifyViewChanged(this);
  }
}
