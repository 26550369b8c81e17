/*
 * Supplies the view side of a ranking page. It inflates the ranking layout unless the parent class
 * gives its own view, looks up every row and label into the parent's fields, attaches click
 * handlers to the four metric tabs and to four sort headers, and then runs init. An
 * OnViewChangedNotifier drives the binding: onCreate registers this fragment with its own
 * notifier, onViewCreated fires it, and onViewChanged does the lookups through
 * internalFindViewById against rootView. onDestroyView drops every reference, and the whole cycle
 * repeats when the view is created again.
 */
package com.cjj.facepass.feature.report.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPMainScrollView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the ranking views, wires the four tabs and the four sort headers of the flow tab, then
 * calls init.
 */
public final class FPTopItemFragment_
  extends FPTopItemFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the view returned from onCreateView. internalFindViewById searches only inside it, so
   * lookups made before onCreateView or after onDestroyView give null.
   */
  private View rootView;
  /**
   * Belongs to this instance alone, so the registration made in onCreate and the notification
   * fired in onViewCreated both reach this fragment and no other.
   */
  private final OnViewChangedNotifier injectorHelper = new OnViewChangedNotifier();

  /**
   * Registers on whichever notifier is current, which is why onCreate installs injectorHelper just
   * before calling this.
   */
  private void inject(Bundle paramBundle) {OnViewChangedNotifier.registerOnViewChangedListener(this);}

  /**
   * Runs once per view creation, reached from onViewCreated through injectorHelper. A recreated
   * view repeats all lookups, attaches fresh handlers and runs init again on the new views.
   */
  @Override
  public void onViewChanged(HasViews paramHasViews_paramHasViews)
  {
    // Each field is looked up by id in rootView. An id absent from the inflated layout leaves its
    // field null instead of throwing, which is why each click handler below is attached only
    // behind a null check. An id that names a different view class fails with a ClassCastException
    // at its cast.
    this.scrollView = ((FPMainScrollView)paramHasViews_paramHasViews.internalFindViewById(R.id.fpmsvScroll));
    this.vipLayout = ((LinearLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.llVip));
    this.headerA1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvHeaderA1));
    this.headerB1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvHeaderB1));
    this.headerA2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvHeaderA2));
    this.headerB2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvHeaderB2));
    this.headerA3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvHeaderA3));
    this.headerB3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvHeaderB3));
    this.rowCountA = ((RelativeLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.rlCountA));
    this.rowCountB = ((RelativeLayout)paramHasViews_paramHasViews.internalFindViewById(R.id.rlCountB));
    this.subLabelA1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvSubA1));
    this.subLabelB1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvSubB1));
    this.subLabelA2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvSubA2));
    this.subLabelB2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvSubB2));
    this.subLabelA3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvSubA3));
    this.subLabelB3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvSubB3));
    this.top5Name1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5Name1));
    this.top5ValueA1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueA1));
    this.top5ValueB1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueB1));
    this.top5CountA1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountA1));
    this.top5CountB1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountB1));
    this.top5Name2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5Name2));
    this.top5ValueA2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueA2));
    this.top5ValueB2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueB2));
    this.top5CountA2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountA2));
    this.top5CountB2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountB2));
    this.top5Name3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5Name3));
    this.top5ValueA3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueA3));
    this.top5ValueB3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueB3));
    this.top5CountA3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountA3));
    this.top5CountB3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountB3));
    this.top5Name4 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5Name4));
    this.top5ValueA4 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueA4));
    this.top5ValueB4 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueB4));
    this.top5CountA4 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountA4));
    this.top5CountB4 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountB4));
    this.top5Name5 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5Name5));
    this.top5ValueA5 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueA5));
    this.top5ValueB5 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5ValueB5));
    this.top5CountA5 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountA5));
    this.top5CountB5 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTop5CountB5));
    this.myName = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvMyName));
    this.myValueA = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvMyValueA));
    this.myValueB = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvMyValueB));
    this.myRank = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvMyRank));
    this.myCountA = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvMyCountA));
    this.myCountB = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvMyCountB));
    this.later3Name1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3Name1));
    this.later3ValueA1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3ValueA1));
    this.later3ValueB1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3ValueB1));
    this.later3CountA1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3CountA1));
    this.later3CountB1 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3CountB1));
    this.later3Name2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3Name2));
    this.later3ValueA2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3ValueA2));
    this.later3ValueB2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3ValueB2));
    this.later3CountA2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3CountA2));
    this.later3CountB2 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3CountB2));
    this.later3Name3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3Name3));
    this.later3ValueA3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3ValueA3));
    this.later3ValueB3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3ValueB3));
    this.later3CountA3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3CountA3));
    this.later3CountB3 = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvLater3CountB3));
    this.tabFlow = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTabFlow));
    this.tabAvgPrice = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTabAvgPrice));
    this.tabConversion = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTabConversion));
    this.tabSales = ((TextView)paramHasViews_paramHasViews.internalFindViewById(R.id.tvTabSales));
    // Each of the four metric tabs calls its own select method in the parent class when tapped.
    if (this.tabFlow != null) {
      this.tabFlow.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          FPTopItemFragment_.this.selectFlowTab();
        }
      });
    }
    if (this.tabAvgPrice != null) {
      this.tabAvgPrice.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          FPTopItemFragment_.this.selectAvgTab();
        }
      });
    }
    if (this.tabConversion != null) {
      this.tabConversion.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          FPTopItemFragment_.this.selectConversionTab();
        }
      });
    }
    if (this.tabSales != null) {
      this.tabSales.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          FPTopItemFragment_.this.selectSalesTab();
        }
      });
    }
    // Only the first header pair and the first sub-label pair get handlers here. The headers and
    // sub-labels numbered 2 and 3 are bound, but this class never makes them clickable.
    if (this.headerA1 != null) {
      this.headerA1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          FPTopItemFragment_.this.onFlowSortClick();
        }
      });
    }
    if (this.headerB1 != null) {
      this.headerB1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          FPTopItemFragment_.this.onRateSortClick();
        }
      });
    }
    if (this.subLabelA1 != null) {
      this.subLabelA1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          FPTopItemFragment_.this.onCountSortClick();
        }
      });
    }
    if (this.subLabelB1 != null) {
      this.subLabelB1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          FPTopItemFragment_.this.onRegisterRateSortClick();
        }
      });
    }
    // Runs last so it sees every bound field and attached handler.
    init();
  }

  /**
   * Gives null rather than an exception while no view exists, either before onCreateView or after
   * onDestroyView.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return this.rootView == null ? null : this.rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Installs this fragment's notifier as the current one and keeps the previous one, so the
    // registration in inject lands here and not on a notifier installed elsewhere.
    OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.injectorHelper);
    inject(savedInstanceState);
    // Runs while injectorHelper is still current, so anything registered on the current notifier
    // during super.onCreate also goes to this fragment's notifier.
    super.onCreate(savedInstanceState);
    // Puts the earlier notifier back. Without this, later registrations elsewhere would be routed
    // to this fragment's notifier.
    OnViewChangedNotifier.replaceNotifier(previousValue);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Tries the parent's onCreateView first; the default ranking layout is inflated only when it
    // returns null.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      // Passes attachToRoot as false because the fragment manager adds the returned view to the
      // container itself.
      this.rootView = inflater.inflate(R.layout.facepass_topreportholder, container, false);
    }
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    // After super.onDestroyView, every view field is cleared so the fragment holds no reference to
    // the discarded tree. Parent-class code that runs between now and the next onViewCreated sees
    // null fields and has to check them.
    super.onDestroyView();
    this.rootView = null;
    this.scrollView = null;
    this.vipLayout = null;
    this.headerA1 = null;
    this.headerB1 = null;
    this.headerA2 = null;
    this.headerB2 = null;
    this.headerA3 = null;
    this.headerB3 = null;
    this.rowCountA = null;
    this.rowCountB = null;
    this.subLabelA1 = null;
    this.subLabelB1 = null;
    this.subLabelA2 = null;
    this.subLabelB2 = null;
    this.subLabelA3 = null;
    this.subLabelB3 = null;
    this.top5Name1 = null;
    this.top5ValueA1 = null;
    this.top5ValueB1 = null;
    this.top5CountA1 = null;
    this.top5CountB1 = null;
    this.top5Name2 = null;
    this.top5ValueA2 = null;
    this.top5ValueB2 = null;
    this.top5CountA2 = null;
    this.top5CountB2 = null;
    this.top5Name3 = null;
    this.top5ValueA3 = null;
    this.top5ValueB3 = null;
    this.top5CountA3 = null;
    this.top5CountB3 = null;
    this.top5Name4 = null;
    this.top5ValueA4 = null;
    this.top5ValueB4 = null;
    this.top5CountA4 = null;
    this.top5CountB4 = null;
    this.top5Name5 = null;
    this.top5ValueA5 = null;
    this.top5ValueB5 = null;
    this.top5CountA5 = null;
    this.top5CountB5 = null;
    this.myName = null;
    this.myValueA = null;
    this.myValueB = null;
    this.myRank = null;
    this.myCountA = null;
    this.myCountB = null;
    this.later3Name1 = null;
    this.later3ValueA1 = null;
    this.later3ValueB1 = null;
    this.later3CountA1 = null;
    this.later3CountB1 = null;
    this.later3Name2 = null;
    this.later3ValueA2 = null;
    this.later3ValueB2 = null;
    this.later3CountA2 = null;
    this.later3CountB2 = null;
    this.later3Name3 = null;
    this.later3ValueA3 = null;
    this.later3ValueB3 = null;
    this.later3CountA3 = null;
    this.later3CountB3 = null;
    this.tabFlow = null;
    this.tabAvgPrice = null;
    this.tabConversion = null;
    this.tabSales = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fires only after super.onViewCreated, so onViewChanged, and through it init, runs with
    // rootView already set and after the parent's own onViewCreated work.
    this.injectorHelper.notifyViewChanged(this);
  }
}
