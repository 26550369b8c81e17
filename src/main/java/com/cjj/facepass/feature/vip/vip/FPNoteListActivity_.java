/*
 * Subclass that wires up the note list screen: it reads extras into vipId and isOwnVip, sets the
 * layout, binds the list view and click handlers, and passes request-code-1 results to
 * reloadOnResult. onCreate installs this activity's notifier while the parent onCreate runs, and
 * init_ registers the activity with it, so each setContentView call leads to onViewChanged. Views
 * are bound only after the layout is set, and initList runs at the end of onViewChanged, which
 * starts the first load.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPNoteListActivity_ extends FPNoteListActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach to this instance's
        // notifier; the previous notifier is put back after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the layout exists, so vipId is set by the time initList
        // starts the refresh.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which calls onViewChanged and binds
        // the views.
        setContentView(R.layout.facepass_notelistactivity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras the fields keep their defaults: vipId null and isOwnVip true.
        if (extras_!= null) {
            if (extras_.containsKey("VipId")) {
                vipId = extras_.getString("VipId");
            }
            if (extras_.containsKey("")) {
                isOwnVip = extras_.getBoolean("");
            }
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
        // A replaced intent updates the fields, but nothing here reloads the list.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // listView must be assigned before initList at the end of this method uses it.
        listView = ((FPPushListView) hasViews.internalFindViewById(R.id.lvarea));
        {
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPNoteListActivity_.this.close();
                    }
                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvNew);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPNoteListActivity_.this.addNote();
                    }
                }
                );
            }
        }
        // Runs last, after the list view and both click handlers are set up.
        initList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The result code is passed through unchecked, so every return from the editor
                // reloads.
                reloadOnResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
}
