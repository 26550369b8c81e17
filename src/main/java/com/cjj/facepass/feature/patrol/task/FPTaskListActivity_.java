/*
 * Completes FPTaskListActivity by binding its list and text views, attaching the back and
 * date-picker click handlers, and routing the date picker's result. onCreate installs its own
 * notifier and registers itself before the base onCreate, restores the previous notifier, and then
 * sets the layout. Each setContentView variant fires notifyViewChanged, which reaches
 * onViewChanged. That method assigns the fields and calls initList last, so lvTask already has its
 * adapter and refresh listener when onResume calls beginRefresh.
 */
package com.cjj.facepass.feature.patrol.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPTaskListActivity_ extends FPTaskListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The local notifier has to be current while init_ registers this listener; the previous
        // one is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_tasklist_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // This screen reads no Intent extras, so registering the listener is all init_ does.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvTask = ((FPPushListView) hasViews.internalFindViewById(R.id.lvTask));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        tvCount = ((TextView) hasViews.internalFindViewById(R.id.tvCount));
        {
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        close();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.llDate);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        openDatePicker();
                    }

                });
            }
        }
        // Must follow the lookup of lvTask, because initList sets the refresh listener and the
        // adapter on it.
        initList();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 3 is the date picker
        switch (requestCode) {
            // Matches REQUEST_DATE in the base class; any other request code is ignored.
            case 3:
                onDateResult(resultCode, data);
                break;
        }
    }

}
