/*
 * Completes FPTaskDetailActivity by injecting the "Task" extra, binding its views and click
 * handlers, and routing activity results. onCreate installs its own notifier, registers itself and
 * reads the extras before the base onCreate runs. It then restores the previous notifier and sets
 * the layout. Every setContentView variant fires notifyViewChanged, which reaches onViewChanged;
 * that method finds the views, attaches the five click handlers and calls initViews last. As a
 * result, taskJson is already set and every view field is assigned by the time the base class uses
 * them.
 */
package com.cjj.facepass.feature.patrol.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPTaskDetailActivity_ extends FPTaskDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The local notifier must be current while init_ runs, because
        // registerOnViewChangedListener adds this to the current notifier; the previous one is put
        // back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after registration is what triggers onViewChanged, and with it
        // initViews.
        setContentView(R.layout.facepass_taskdetail_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        tvTemplate = ((TextView) hasViews.internalFindViewById(R.id.tvTemplate));
        tvPerson = ((TextView) hasViews.internalFindViewById(R.id.tvPerson));
        ivHead = ((JKImageView) hasViews.internalFindViewById(R.id.ivHead));
        {
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            // A layout without this id simply gets no handler instead of failing; the four blocks
            // below follow the same rule.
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
            View view = hasViews.internalFindViewById(R.id.tvEdit);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        tvEdit();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rlType);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rlType();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rlPerson);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rlPerson();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvSubmit);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        tvSubmit();
                    }

                });
            }
        }
        // Called only after every field above is assigned, because initViews uses recyclerview and
        // the taskJson read in init_.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without a "Task" extra, taskJson stays null and initViews skips both parsing and the
            // picture download.
            if (extras_.containsKey("Task")) {
                taskJson = extras_.getString("Task");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement Intent refreshes taskJson, but initViews does not run again here, so the
        // screen keeps showing the earlier task.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes: 1 template, 2 person, 3 photo edit
        switch (requestCode) {
            // Request codes other than these three are ignored.
            case 1:
                onTemplateResult(resultCode, data);
                break;
            case 3:
                onEditResult(resultCode, data);
                break;
            case 2:
                onPersonResult(resultCode, data);
                break;
        }
    }

}
