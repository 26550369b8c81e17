/*
 * Subclass of ApprovalItemView that inflates the facepass_approvallistholder layout into itself
 * and binds the row's child views. create builds an instance and calls onFinishInflate, which
 * inflates once and fires the private notifier. That notifier calls onViewChanged, which looks up
 * the five views by id and then runs onViewsInjected. The constructor registers the listener
 * before any of this, so call bindData on instances returned by create.
 */
package com.cjj.facepass.feature.manager.approval;

import android.content.Context;
import android.view.View;

import com.cjj.facepass.R;

public final class ApprovalItemViewInjected extends ApprovalItemView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Guards onFinishInflate so that a second call does not inflate the layout again.
     */
    private boolean injected = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    
    public ApprovalItemViewInjected(Context context) {
        super(context);
        this.registerNotifier();
    }

    public static  ApprovalItemView create(Context context) {
        ApprovalItemViewInjected instance = new ApprovalItemViewInjected(context);
        instance.onFinishInflate();
        return instance;
    }

    private void registerNotifier() {
        // Swaps in this view's notifier just long enough to register itself with it, then restores
        // the previous one.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        headImage = hasViews.internalFindViewById(R.id.jkivHead);
        nameText = hasViews.internalFindViewById(R.id.jktvName);
        phoneText = hasViews.internalFindViewById(R.id.jktvPhone);
        timeText = hasViews.internalFindViewById(R.id.jktvTime);
        remarkText = hasViews.internalFindViewById(R.id.jktvRemark);
        this.onViewsInjected();
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    public void onFinishInflate() {
        if(!this.injected) {
            this.injected = true;
            inflate(this.getContext(), R.layout.facepass_approvallistholder, this);
            this.viewNotifier.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

}
