/*
 * Supplies the layout and view binding for FPDetailItemFragment through the AndroidAnnotations
 * notifier. onCreate registers this fragment as a listener on its own OnViewChangedNotifier,
 * onViewCreated fires that notifier, and onViewChanged then binds pushListView and calls initList.
 * The base onCreateView returns null, so this class inflates the holder layout itself.
 */
package com.cjj.facepass.feature.report.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPDetailItemFragment_
        extends FPDetailItemFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier contextHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while onCreate runs, so restoreState registers
        // on it; the previous notifier is then put back.
        OnViewChangedNotifier previousContextHelper = OnViewChangedNotifier.replaceNotifier(contextHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContextHelper);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.facepass_detailreportholder, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contextHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // The list is dropped along with the view, and the base class checks pushListView for
        // null, so request callbacks that arrive later leave the old list alone.
        pushListView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    private void restoreState(Bundle inState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pushListView = (FPPushListView) hasViews.internalFindViewById(R.id.fpplvList);
        initList();
    }
}
