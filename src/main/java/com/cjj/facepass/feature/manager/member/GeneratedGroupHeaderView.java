/*
 * Binds GroupHeaderView to facepass_storeheaderlistholder. build creates the view and calls
 * onFinishInflate, which inflates the layout once. onViewChanged then assigns the title, arrow and
 * container fields by id before calling onViewsInjected. Use build rather than the bare
 * constructor, which leaves those fields null and bindHeader unusable.
 */
package com.cjj.facepass.feature.manager.member;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneratedGroupHeaderView extends GroupHeaderView implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call neither inflates the layout twice nor
     * rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GeneratedGroupHeaderView(Context context) {
        super(context);
        init_();
    }

    public static GroupHeaderView build(Context context) {
        GeneratedGroupHeaderView instance = new GeneratedGroupHeaderView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The id jktvName is also used by the employee row, but each lookup searches only this
        // view's own inflated subtree.
        titleText = ((JKTextView) hasViews.internalFindViewById(R.id.jktvName));
        arrowImage = ((JKImageView) hasViews.internalFindViewById(R.id.jkivArrow));
        container = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlContainer));
        onViewsInjected();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.facepass_storeheaderlistholder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
