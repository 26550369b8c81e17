/*
 * Concrete alarm list activity that sets the layout, binds the list, title and sort button, and
 * routes the sort page's result to onSortResult. onCreate registers this activity with its own
 * notifier, so setContentView triggers onViewChanged. onViewChanged binds the views and then calls
 * setupList, which therefore runs with listView already set.
 */
package com.cjj.facepass.feature.patrol.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPDeviceAlarmActivity_ extends FPDeviceAlarmActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is restored after super.onCreate, so the registration in
        // init_ goes only to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_devicealarm_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the content is set lets onViewChanged find the views.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches requestSort in the parent class. Any other request code is
        // ignored.
        if (requestCode == 1) {
            onSortResult(resultCode, data);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (FPPushListView) hasViews.internalFindViewById(R.id.lvAlarm);
        titleView = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        sortButton = (ImageView) hasViews.internalFindViewById(R.id.ivSort);
        {
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            // Tapping the title bar closes the screen. If the layout lacks that view, the listener
            // is skipped.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FPDeviceAlarmActivity_.this.close();
                    }
                });
            }
        }
        if (sortButton != null) {
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPDeviceAlarmActivity_.this.openSortPage();
                }
            });
        }
        // Runs after all the lookups because setupList uses listView and starts the first refresh.
        setupList();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
