/*
 * Attaches the password-change screen's views and click handlers to FPReplacePasswordActivity.
 * onCreate swaps in this instance's notifier for the duration of init_ and the parent's onCreate,
 * then sets the layout. That call fires onViewChanged, which assigns the three inputs and their
 * three containing layouts. It binds back and cancel to finishPage and submit to
 * submitNewPassword, then calls bindFocusListeners last. Keyboard opening is pushed through a
 * main-looper Handler with a short delay.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPReplacePasswordActivity_ extends FPReplacePasswordActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Used only by openKeyboard; since bindFocusListeners calls openKeyboard, the first keyboard
     * request is queued from inside onViewChanged.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void openKeyboard() {
        // The 1 ms delay moves the parent's keyboard call after the current message, so it runs
        // after onViewChanged returns and the layout is attached.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FPReplacePasswordActivity_.super.openKeyboard();
            }

        }
        , 1L);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate keeps later listeners from
        // registering on this screen's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_replacepasswordactivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5 the first, non-repeated back press is forwarded to onBackPressed
        // by hand.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView overloads notify after the content is set, so onViewChanged
        // always sees the current view tree.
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
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type shows up as ClassCastException at the caller's
        // assignment.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The order of these assignments does not matter, but all six must be set before
        // bindFocusListeners, which uses them without checks.
        oldPwdInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketOldpwd));
        newPwdLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.vlNewpwd));
        newPwdInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketNewpwd));
        confirmPwdLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.vlNewpwdAgain));
        confirmPwdInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketNewpwdAgain));
        oldPwdLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.vlOldpwd));
        {
            // Back and cancel share one action: both just close the screen.
            View view = hasViews.internalFindViewById(R.id.jkivBack);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReplacePasswordActivity_.this.finishPage();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvCancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReplacePasswordActivity_.this.finishPage();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvSubmit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReplacePasswordActivity_.this.submitNewPassword();
                    }

                }
                );
            }
        }
        // Must stay after the lookups above, since it dereferences every input and layout.
        bindFocusListeners();
    }

}
