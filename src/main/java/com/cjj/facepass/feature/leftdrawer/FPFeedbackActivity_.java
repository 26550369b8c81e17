/*
 * Connects FPFeedbackActivity to the fankui layout. onCreate registers this object for view-change
 * events and sets the layout. onViewChanged then binds fk_edi, attaches the click handlers and
 * applies the emoji filter. Every setContentView variant calls notifyViewChanged, so binding
 * follows whichever layout is set.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPFeedbackActivity_ extends FPFeedbackActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to this activity's own notifier because that notifier is
        // installed as current first. The previous one is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.fankui);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // fk_edi must be bound before applyEmojiFilter runs at the end, since that call installs
        // the filter on it.
        fk_edi = ((EditText) hasViews.internalFindViewById(R.id.fk_edi));
        View view_fk_layout = hasViews.internalFindViewById(R.id.fk_layout);
        View view_fk_textview = hasViews.internalFindViewById(R.id.fk_textview);
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        {
            // Each view is checked for null, so a layout without that id simply gets no handler.
            if (view_fk_layout!= null) {
                view_fk_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Tapping anywhere in the layout area opens the keyboard on fk_edi.
                        FPFeedbackActivity_.this.openKeyboard();
                    }

                }
                );
            }
        }
        {
            if (view_fk_textview!= null) {
                view_fk_textview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A tap on fk_textview is the send action.
                        FPFeedbackActivity_.this.submitFeedback();
                    }

                }
                );
            }
        }
        {
            if (view_rlTitle!= null) {
                view_rlTitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPFeedbackActivity_.this.goBack();
                    }

                }
                );
            }
        }
        // Runs after binding, and replaces the EditText's filters with the emoji filter.
        applyEmojiFilter();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById. It returns null for ids missing from the layout, which the null
        // checks above rely on.
        return((T)(findViewById(id)));
    }

}
