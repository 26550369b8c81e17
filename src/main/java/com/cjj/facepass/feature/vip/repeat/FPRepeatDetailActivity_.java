/*
 * Adds generated view binding and extra injection to the detail activity. onCreate makes this
 * instance's notifier current, registers itself and copies the "ID" and "RepeatData" extras into
 * the parent's fields, then restores the previous notifier after super.onCreate. Setting the
 * content view notifies the listener. Its onViewChanged looks up the views, attaches the two click
 * handlers and finally calls initViews, so extras and views are both ready before the first
 * request.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPRepeatDetailActivity_
    extends FPRepeatDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration
        // lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the overridden setContentView notifies this
        // instance's own notifier directly.
        setContentView(R.layout.facepass_repeatdetailactivity1);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("ID")) {
                // Missing keys keep the parent's empty-string defaults, while a present key with
                // no value stores null.
                repeatId = extras_.getString("ID");
            }
            if (extras_.containsKey("RepeatData")) {
                repeatJson = extras_.getString("RepeatData");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent only refreshes the two fields; views and loaded data are not rebuilt.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvCount = ((TextView) hasViews.internalFindViewById(R.id.tvCount));
        tvLatest = ((TextView) hasViews.internalFindViewById(R.id.tvLatest));
        lvRepeatList = ((ListView) hasViews.internalFindViewById(R.id.lvRepeatList));
        jkivFirstHead = ((FPStarImageView) hasViews.internalFindViewById(R.id.jkivFirstHead));
        llFirstRecord = ((LinearLayout) hasViews.internalFindViewById(R.id.llFirstRecord));
        tvFirstTime = ((TextView) hasViews.internalFindViewById(R.id.tvFirstTime));
        tvFirstAddress = ((TextView) hasViews.internalFindViewById(R.id.tvFirstAddress));
        View view_tvRegist = hasViews.internalFindViewById(R.id.tvRegist);
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        // Layouts without these views get no handler instead of failing.
        if (view_tvRegist!= null) {
            view_tvRegist.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPRepeatDetailActivity_.this.tvRegist();
                }
            });
        }
        if (view_rlTitle!= null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPRepeatDetailActivity_.this.rlTitle();
                }
            });
        }
        // Runs last, after every field above is assigned, because initViews sets the adapter on
        // lvRepeatList and starts loading.
        initViews();
    }

}
