/*
 * Binds the note-editing screen to FPModifyNoteActivity through the AndroidAnnotations view API.
 * During onCreate it copies the NoteData and VipId extras into jsonData and personCode before the
 * base onCreate runs. It then sets the layout, which fires onViewChanged. That method looks up the
 * edit field and two text views, sends title clicks to showExitDialog and submit clicks to
 * submitNote. It ends by calling bindNoteData, which picks add or update mode from jsonData.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyNoteActivity_ extends FPModifyNoteActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that every setContentView overload fires, so onViewChanged reruns on
     * each content change.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in initAnnotations binds to it;
        // the old one is restored after super.onCreate.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.facepass_modifynoteactivity);
    }

    private void initAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    /**
     * Each extra is copied only when its key is present, so a missing NoteData leaves jsonData
     * null and the screen in add mode.
     */
    private void loadIntentExtras() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("NoteData")) {
                this.jsonData = extras.getString("NoteData");
            }
            if (extras.containsKey("VipId")) {
                this.personCode = extras.getString("VipId");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras for the new intent; keys absent from it keep their earlier values.
        loadIntentExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.noteEditText = (EditText) hasViews.internalFindViewById(R.id.etNote);
        this.titleText = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        this.countText = (TextView) hasViews.internalFindViewById(R.id.tvCount);
        View titleLayout = hasViews.internalFindViewById(R.id.rlTitle);
        View submitView = hasViews.internalFindViewById(R.id.tvSubmit);

        if (titleLayout != null) {
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitDialog();
                }
            });
        }
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitNote();
                }
            });
        }

        // Called after the three fields are bound, because bindNoteData writes to them directly.
        bindNoteData();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to T; a wrong view type fails at the explicit cast in onViewChanged.
        return (T) findViewById(id);
    }
}
