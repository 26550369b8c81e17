/*
 * Wires EmployeeItemView to its layout. build constructs the view and calls onFinishInflate, which
 * inflates facepass_memberlistholder1 into it once and then notifies onViewChanged through the
 * instance's own OnViewChangedNotifier. onViewChanged looks up each widget by id, fills the
 * parent's fields, attaches the phone click handlers and finally calls onViewsInjected. Instances
 * should be created with build, because the constructor alone leaves every widget field null.
 */
package com.cjj.facepass.feature.manager.member;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneratedEmployeeItemView extends EmployeeItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and the fields are bound only once, even if
     * onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GeneratedEmployeeItemView(Context context) {
        super(context);
        init_();
    }

    public static EmployeeItemView build(Context context) {
        GeneratedEmployeeItemView instance = new GeneratedEmployeeItemView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers this view with its own notifier only, then restores whichever notifier was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nicknameText = ((JKTextView) hasViews.internalFindViewById(R.id.jktvName));
        phoneText = ((JKTextView) hasViews.internalFindViewById(R.id.jktvPhone));
        typeText = ((JKTextView) hasViews.internalFindViewById(R.id.jktvType));
        avatarImage = ((JKImageView) hasViews.internalFindViewById(R.id.jkivImage));
        phoneIcon = ((JKImageView) hasViews.internalFindViewById(R.id.jkivPhone));
        container = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlContainer));
        // Tapping either the number or the phone icon opens the call confirmation. Each lookup is
        // null-checked in case the layout lacks that id.
        if (phoneText != null) {
            phoneText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GeneratedEmployeeItemView.this.callPhone();
                }
            });
        }
        if (phoneIcon != null) {
            phoneIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GeneratedEmployeeItemView.this.callPhone();
                }
            });
        }
        onViewsInjected();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.facepass_memberlistholder1, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
