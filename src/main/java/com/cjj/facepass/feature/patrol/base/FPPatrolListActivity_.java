/*
 * This subclass of FPPatrolListActivity reads the MultiType and MultiData extras into multiType
 * and multiData, binds the list, title, select icon, input and submit views, and wires the title
 * bar to close and the submit text to submit. onCreate swaps in its own OnViewChangedNotifier,
 * registers this activity, runs the parent's onCreate and restores the old notifier.
 * setContentView then notifies bindingHelper, which calls onViewChanged and finally initViews.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPatrolListActivity_
    extends FPPatrolListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        // Each extra is copied only when its key is present; an absent key leaves the field at its
        // current value. setIntent reruns this method for a new intent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("MultiType")) {
                multiType = extras_.getBoolean("MultiType");
            }
            if (extras_.containsKey("MultiData")) {
                multiData = ((String) extras_.getString("MultiData"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is not in the layout, its field becomes null. Click listeners below are
        // attached only to views that were found.
        patrolList = ((FPPushListView) hasViews.internalFindViewById(R.id.lvPatrol));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        selectIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivSelect));
        selectInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketSelect));
        submitText = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        if (view_rlTitle!= null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FPPatrolListActivity_.this.close();
                }

            });
        }
        if (submitText!= null) {
            submitText.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FPPatrolListActivity_.this.submit();
                }

            });
        }
        // initViews runs after all five fields are bound and after both extras were read in
        // onCreate.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is installed before registration so that this activity listens on
        // bindingHelper. The previous notifier is restored before the layout is set and binding
        // fires.
        OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
        setContentView(R.layout.facepass_patrollist_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadIntentExtras();
    }

}
