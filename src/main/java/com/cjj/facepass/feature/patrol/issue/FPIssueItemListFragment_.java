/*
 * Gives FPIssueItemListFragment its view and wiring. onCreate makes this fragment's own notifier
 * current just long enough to register the fragment on it. After the layout is inflated,
 * onViewCreated fires that notifier, and onViewChanged finds the list view, hooks row clicks to
 * openDetail and calls initList. onDestroyView clears listView so request callbacks that arrive
 * later skip the UI.
 */
package com.cjj.facepass.feature.patrol.issue;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPIssueItemListFragment_
        extends FPIssueItemListFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // registerOnViewChangedListener adds the fragment to whichever notifier is current, so
        // injector is swapped in around injectFields and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The base returns null, so the layout below is inflated; a non-null view from the base
        // would be used as it is.
        rootView = super.onCreateView(inflater, container, bundle);
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.facepass_issueitemlist_activity, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        injector.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Request callbacks and refreshIfAdded check listView for null, so clearing it keeps them
        // away from a destroyed view.
        listView = null;
    }

    private void injectFields(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openDetail starts the detail screen with.
        if (requestCode == 1) {
            handleResult(resultCode, data);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = hasViews.internalFindViewById(R.id.fpplvList);
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int itemPosition = position;
                    openDetail(itemPosition);
                }
            });
        }
        // Runs after listView is assigned, which initList relies on.
        initList();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }
}
