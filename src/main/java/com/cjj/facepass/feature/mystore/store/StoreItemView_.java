/*
 * Inflates the store row layout into StoreItemView and binds its two text views. The constructor
 * registers the view with its own notifier; build then calls onFinishInflate, which inflates the
 * layout once and fires that notifier so onViewChanged looks up the views and calls onInjected.
 */
package com.cjj.facepass.feature.mystore.store;

import android.content.Context;
import android.view.View;

import com.cjj.facepass.R;
import com.dalbeto.control.JKTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreItemView_
    extends StoreItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice, since build calls onFinishInflate itself.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StoreItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // Registration goes to the current notifier, so this view's notifier is swapped in for it
        // and the previous one put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static StoreItemView build(Context context) {
        StoreItemView_ instance = new StoreItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.facepass_storelistholder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own children, where onFinishInflate attached the inflated layout.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        areaNameView = ((JKTextView) hasViews.internalFindViewById(R.id.jktvName));
        addressView = ((JKTextView) hasViews.internalFindViewById(R.id.jktvAddress));
        onInjected();
    }

}
