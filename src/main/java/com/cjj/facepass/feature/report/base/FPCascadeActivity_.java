/*
 * Binds FPCascadeActivity to its layout through the AndroidAnnotations view-change notifier.
 * onCreate registers this activity as listener and reads the OnlyStore extra before super.onCreate
 * runs, then restores the previous notifier and sets the layout. Every setContentView overload
 * fires the notifier, so onViewChanged binds the title, tab and pager views, attaches click
 * handlers to the title bar, the submit button and the three tabs, and then calls initViews.
 * setIntent reads the extras again so a new intent updates onlyStore.
 */
package com.cjj.facepass.feature.report.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPCascadeActivity_
    extends FPCascadeActivity
    implements HasViews,
    OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while this activity's notifier is current; the previous notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the override still fires this activity's own
        // notifier instance, so views are bound here.
        setContentView(R.layout.facepass_cascadeactivity);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // onlyStore is overwritten only when the key is present; otherwise it keeps its value from
        // FPCascadeActivity.
        if (extras_!= null &&extras_.containsKey("OnlyStore")) {
            this.onlyStore = ((boolean) extras_.getBoolean("OnlyStore"));
        }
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
        // Keeps onlyStore in step with the intent passed to setIntent.
        readIntentExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton  = ((JKImageView) hasViews.internalFindViewById(R.id.jkivBack));
        titleText  = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tab1Text  = ((TextView) hasViews.internalFindViewById(R.id.tvTab1));
        tab2Text  = ((TextView) hasViews.internalFindViewById(R.id.tvTab2));
        tab3Text  = ((TextView) hasViews.internalFindViewById(R.id.tvTab3));
        viewPager  = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        View view_tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
        // The title bar and submit button are looked up only to attach clicks; they are not kept
        // as fields.
        if (view_rlTitle!= null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPCascadeActivity_.this.onTitleClick();
                }
            });
        }
        if (view_tvSubmit!= null) {
            view_tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPCascadeActivity_.this.onSubmitClick();
                }
            });
        }
        if (tab1Text!= null) {
            tab1Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPCascadeActivity_.this.onTab1Click();
                }
            });
        }
        if (tab2Text!= null) {
            tab2Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPCascadeActivity_.this.onTab2Click();
                }
            });
        }
        if (tab3Text!= null) {
            tab3Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPCascadeActivity_.this.onTab3Click();
                }
            });
        }
        // Runs after all fields and handlers are set so initViews can use them.
        initViews();
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's window; before a layout is set, this yields null.
        return ((T) findViewById(id));
    }

}
