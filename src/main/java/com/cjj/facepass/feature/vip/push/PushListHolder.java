/*
 * Builds a list-row view in code and fills its inherited view fields. The constructor registers
 * the view with its own OnViewChangedNotifier. onFinishInflate then inflates
 * facepass_pushlistholder into the view and fires that notifier. This calls onViewChanged, which
 * looks up the child views, stores them in the inherited fields and then calls onBound. Views made
 * through build go through both steps in that order, so the fields are set before the view is
 * returned.
 */
package com.cjj.facepass.feature.vip.push;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PushListHolder
  extends PushListItemView
  implements HasViews, OnViewChangedListener
{
  /**
   * Set on the first onFinishInflate so the layout is inflated and the fields bound only once,
   * even if onFinishInflate runs again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public PushListHolder(Context context)
  {
    super(context);
    init_();
  }
  
  /**
   * Calls onFinishInflate by hand because a view made with the constructor is not inflated from
   * XML, so nothing else would fill it.
   */
  public static PushListItemView build(Context context)
  {
    PushListHolder holder = new PushListHolder(context);
    holder.onFinishInflate();
    return holder;
  }
  
  /**
   * Swaps in this view's notifier only for the registration, so onViewChanged is tied to this
   * instance's notifier; the previous notifier is put back so other objects keep theirs.
   */
  private void init_()
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.personNameView = ((TextView)hasViews.internalFindViewById(R.id.tvName));
    this.imageTimeView = ((TextView)hasViews.internalFindViewById(R.id.tvDate));
    this.areaView = ((TextView)hasViews.internalFindViewById(R.id.tvAddress));
    this.clerkNameView = ((TextView)hasViews.internalFindViewById(R.id.tvVipType));
    this.faceFrameView = ((FPStarImageView)hasViews.internalFindViewById(R.id.jkivPush));
    this.photoView = ((FPStarImageView)hasViews.internalFindViewById(R.id.jkivVip));
    this.actionButton = ((TextView)hasViews.internalFindViewById(R.id.tvReceive));
    this.secondaryView = ((TextView)hasViews.internalFindViewById(R.id.tvDetail));
    this.nicknameView = ((TextView)hasViews.internalFindViewById(R.id.tvReception));
    this.container = ((LinearLayout)hasViews.internalFindViewById(R.id.llDetail));
    onBound();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return this.findViewById(id);
  }
  
  @Override
  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.facepass_pushlistholder, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
