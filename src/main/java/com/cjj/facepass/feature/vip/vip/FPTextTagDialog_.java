/*
 * Subclass that wires up the text tag dialog: it copies up to five extras into the parent's
 * fields, sets the dialog layout, binds the input, title, submit button and image-tag row, and
 * hooks the submit click. onCreate installs this activity's notifier while the parent onCreate
 * runs, so the setContentView call afterwards triggers onViewChanged. fillFields runs at the end
 * of onViewChanged, after every view it uses is bound, and reads the mode and data that init_
 * injected earlier.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPTextTagDialog_ extends FPTextTagDialog
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lets init_ register this activity with its own notifier; the previous one is
        // restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_addtagdialog);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent onCreate and before the layout, so fillFields sees the
        // mode and data.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing keys keep the defaults: noRequest false, position -1 and null strings.
        if (extras_ != null) {
            if (extras_.containsKey("VipId")) {
                vipId = extras_.getString("VipId");
            }
            if (extras_.containsKey("TextTag")) {
                textTagJson = extras_.getString("TextTag");
            }
            if (extras_.containsKey("Hobby")) {
                hobby = extras_.getString("Hobby");
            }
            if (extras_.containsKey("NoRequest")) {
                noRequest = extras_.getBoolean("NoRequest");
            }
            if (extras_.containsKey("Position")) {
                // getInt returns the stored position, which submit returns unchanged under the
                // same key.
                position = extras_.getInt("Position");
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
        // A new intent updates the fields, but the input already shown is not refilled here.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These four views must be assigned before fillFields, which uses each of them.
        input = ((JKEditText) hasViews.internalFindViewById(R.id.jktvName));
        titleView = (((TextView) hasViews.internalFindViewById(R.id.tvTitle)));
        submitButton = (((TextView) hasViews.internalFindViewById(R.id.tvSubmit)));
        tagImageLayout = (((LinearLayout) hasViews.internalFindViewById(R.id.llImageTag)));
        {
            // The submit button is looked up again by the same id only to attach its click
            // handler.
            View view = hasViews.internalFindViewById(R.id.tvSubmit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPTextTagDialog_.this.submit();
                    }
                }
                );
            }
        }
        // Runs last, because it writes into the views bound above.
        fillFields();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
}
