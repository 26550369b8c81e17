/*
 * Binds FPIssueListActivity's views and routes its events. onCreate registers this activity on its
 * own notifier and reads the ID extra into source before the layout is set. setContentView then
 * fires the notifier, and onViewChanged finds the tabs, pager and texts, hooks the title, store
 * and date clicks, and finally calls setupTabs. Picker results come back through onActivityResult
 * by request code.
 */
package com.cjj.facepass.feature.patrol.issue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPIssueListActivity_
        extends FPIssueListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only while injectFields registers on it, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and so setupTabs, which reads source;
        // readIntentExtras has already run above.
        setContentView(R.layout.facepass_issuelist_activity);
    }

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras, or without an ID key, source keeps its earlier value.
        if (extras != null) {
            if (extras.containsKey("ID")) {
                source = extras.getString("ID");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = hasViews.internalFindViewById(R.id.tabs);
        viewPager = hasViews.internalFindViewById(R.id.jkvpPager);
        storeText = hasViews.internalFindViewById(R.id.tvStore);
        dateText = hasViews.internalFindViewById(R.id.tvDate);
        View titleView = hasViews.internalFindViewById(R.id.rlTitle);
        View dateView = hasViews.internalFindViewById(R.id.llDate);
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    close();
                }
            });
        }
        if (storeText != null) {
            storeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    pickStore();
                }
            });
        }
        if (dateView != null) {
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    pickDate();
                }
            });
        }
        // Runs last, once every field it touches has been assigned.
        setupTabs();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Codes 1 and 2 match storeRequestCode and dateRequestCode; any other code is ignored.
            case 1:
                onStoreSelected(resultCode, data);
                break;
            case 2:
                onDateSelected(resultCode, data);
                break;
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Each setContentView variant fires the notifier again, so the fields are looked up in the
        // new layout.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Keeps source in step with an intent that is set later.
        readIntentExtras();
    }
}
