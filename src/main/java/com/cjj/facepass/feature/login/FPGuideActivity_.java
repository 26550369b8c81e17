/*
 * Sets up the guide screen's views once its layout is in place. onCreate swaps in its own notifier
 * while the superclass onCreate runs, so this activity is registered as the listener, and then
 * sets the guide layout. Every setContentView overload fires that notifier, which calls
 * onViewChanged. onViewChanged fills the inherited pager, dot container, three dot views and start
 * button, wires the button to enterApp and finally calls initPages. The view fields are shared
 * with FPGuideActivity, which reads them once they are assigned.
 */
package com.cjj.facepass.feature.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPGuideActivity_ extends FPGuideActivity implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity as its listener during onCreate; each setContentView overload fires
     * it, which is what runs onViewChanged.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vpGuide = (ViewPager) hasViews.internalFindViewById(R.id.jkvpPager);
        llLayer = (LinearLayout) hasViews.internalFindViewById(R.id.llPoints);
        tvPoint1 = (TextView) hasViews.internalFindViewById(R.id.tvPoint1);
        tvPoint2 = (TextView) hasViews.internalFindViewById(R.id.tvPoint2);
        tvPoint3 = (TextView) hasViews.internalFindViewById(R.id.tvPoint3);
        tvStart = (TextView) hasViews.internalFindViewById(R.id.tvNext);
        // If the layout has no tvNext view, the lookup yields null and no click handler is
        // attached.
        if (tvStart != null) {
            tvStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterApp();
                }
            });
        }
        // Runs last, so every view field is already assigned when the pages are built.
        initPages();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only across injectDependencies and super.onCreate, so the listener
        // registration lands on viewInjector; the previous notifier is put back before the layout
        // is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, so the views are looked up only after the
        // layout exists.
        setContentView(R.layout.facepass_guideactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

}
