/*
 * Inflates the performance host layout, binds the tab layout and pager by id, and then calls
 * setupViewPager. Listener registration happens in onCreate with this instance's
 * OnViewChangedNotifier swapped in, and onViewCreated triggers the binding. onDestroyView clears
 * the view references.
 */
package com.cjj.facepass.feature.mystore.clerk;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPClerkPerformanceFragment_
    extends FPClerkPerformanceFragment
    implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier annotationState = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only around super.onCreate, so the registration made by injectExtras lands in
        // this instance's notifier.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(annotationState);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The parent returns null, so the host layout is inflated here.
            rootView = inflater.inflate(R.layout.facepass_scrollviewholder, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        tabLayout = null;
        viewPager = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationState.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (rootView == null)? null :((T) rootView.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.tabLayout = ((TabLayout) finder.internalFindViewById(R.id.tabs));
        this.viewPager = ((ViewPager) finder.internalFindViewById(R.id.jkvpPager));
        // setupViewPager needs both views, so it runs after they are bound.
        setupViewPager();
    }

}
