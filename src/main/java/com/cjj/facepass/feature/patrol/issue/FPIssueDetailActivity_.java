/*
 * Wires FPIssueDetailActivity to its layout, view fields, title click and intent extra. onCreate
 * installs its own view-change notifier, registers this instance as listener and reads the "Issue"
 * extra, then runs the parent onCreate and restores the previous notifier. Inflating the layout
 * then triggers onViewChanged, which looks up every view field, hooks the title bar to goBack and
 * finally calls bindData. As a result, issueJson is already read when binding starts.
 */
package com.cjj.facepass.feature.patrol.issue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPIssueDetailActivity_
    extends FPIssueDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and super.onCreate, so the listener
        // registration lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires notifyViewChanged and so onViewChanged; each setContentView
        // overload does the same.
        setContentView(R.layout.facepass_issuedetail_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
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

    /**
     * A new intent refreshes issueJson but does not rerun bindData, so the shown issue stays the
     * same.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageList = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        storeText = ((TextView) hasViews.internalFindViewById(R.id.tvStore));
        typeText = ((TextView) hasViews.internalFindViewById(R.id.tvType));
        areaText = ((TextView) hasViews.internalFindViewById(R.id.tvArea));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.tvTime));
        templateText = ((TextView) hasViews.internalFindViewById(R.id.tvTemplate));
        issueContent = ((TextView) hasViews.internalFindViewById(R.id.tvIssueContent));
        moreButton = ((TextView) hasViews.internalFindViewById(R.id.tvMore));
        patrolPerson = ((TextView) hasViews.internalFindViewById(R.id.tvPatrolPerson));
        issuePerson = ((TextView) hasViews.internalFindViewById(R.id.tvIssuePerson));
        submitButton = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        cancelButton = ((TextView) hasViews.internalFindViewById(R.id.tvCancel));
        bottomLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llBottomBtn));
        {
            // The click handler is attached only when the layout contains the title view.
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view!= null) {
                View.OnClickListener listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goBack();
                    }
                }
                ;
                view.setOnClickListener(listener2);
            }
        }
        // Called last, so every view field is assigned before bindData touches it.
        bindData();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type must match the view with that id.
        return ((T) findViewById(id));
    }

    /**
     * Leaves issueJson unchanged when there are no extras or no "Issue" key.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("Issue")) {
                issueJson = ((String) extras_.getString("Issue"));
            }
        }
    }

}
