/*
 * Builds one store-list row: create() constructs it and calls onFinishInflate, which inflates the
 * row layout into this view and fires the view's own notifier. That notifier calls onViewChanged,
 * which stores the name text, arrow and container in the inherited fields and then runs
 * onViewsBound, so bindData works only after this inflation.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.view.View;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CityStoreItemLayout extends CityStoreItemView implements HasViews, OnViewChangedListener {
    private boolean inflated;
    private final OnViewChangedNotifier injector;

    public static CityStoreItemView create(Context context) {
        final CityStoreItemLayout build = new CityStoreItemLayout(context);
        build.onFinishInflate();
        return build;
    }

    public CityStoreItemLayout(final Context context) {
        super(context);
        this.inflated = false;
        this.injector = new OnViewChangedNotifier();
        this.initInjection();
    }

    private void initInjection() {
        // The shared notifier is swapped for injector only while this view registers, then
        // restored, so the registration goes to injector alone.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        this.nameText = finder.internalFindViewById(R.id.jktvName);
        this.nextArrow = finder.internalFindViewById(R.id.jkivNext);
        this.container = finder.internalFindViewById(R.id.llContainer);
        this.onViewsBound();
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return this.findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes a repeated onFinishInflate call skip inflating and binding again.
        if (!(this.inflated)) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.facepass_citystorelistholder, this);
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
