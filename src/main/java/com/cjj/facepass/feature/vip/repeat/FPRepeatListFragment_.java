/*
 * Adds generated view handling to the list fragment. onCreate registers this fragment with its own
 * notifier, and onCreateView inflates the list layout because the parent returns none.
 * onViewCreated then triggers onViewChanged, which finds the push list view, routes row taps to
 * openDetail and calls setupList. onDestroyView clears rootView and fpplvList, and
 * onActivityResult sends request code 5 to onDetailResult.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPRepeatListFragment_
    extends FPRepeatListFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated with attachToRoot false because the fragment framework attaches the
            // returned view itself.
            rootView = inflater.inflate(R.layout.facepass_repeatlistactivity, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // The parent's request callbacks check this field, so after it is cleared, late replies
        // return early instead of updating a destroyed list.
        fpplvList = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                onDetailResult(resultCode, data);
                break;
        }
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "deprecation"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of throwing.
        return ((T)(rootView == null ? null : rootView.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fpplvList = ((FPPushListView) hasViews.internalFindViewById(R.id.fpplvList));
        if (fpplvList!= null) {
            fpplvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FPRepeatListFragment_.this.openDetail(position);
                }
            });
        }
        // Runs after the item click listener is attached; setupList then creates the adapter and
        // starts the first refresh.
        setupList();
    }

}
