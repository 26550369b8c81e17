/*
 * Concrete subclass that binds FPForgotActivity to its layout. onCreate registers this instance
 * with its own notifier around the base onCreate, then sets the layout. Setting the layout fires
 * onViewChanged, which looks up jketAccount, attaches the next-button handler and calls
 * bindListeners. Any setContentView overload repeats that binding, and showKeyboard is reposted to
 * the UI thread.
 */
package com.cjj.facepass.feature.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPForgotActivity_
    extends FPForgotActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Swapped in only for the registration in onCreate; the previous notifier is restored right
     * after the base onCreate.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        jketAccount = ((JKEditText) hasViews.internalFindViewById(R.id.jketAccount));
        View view_tvNext = hasViews.internalFindViewById(R.id.tvNext);
        // If the layout lacks tvNext, no click handler is set, and Enter on the account field is
        // the only way left to run the check.
        if (view_tvNext!= null) {
            view_tvNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPForgotActivity_.this.checkPhoneRegistered();
                }

            }
            );
        }
        // Must follow the lookup of jketAccount, since bindListeners attaches its key listener to
        // that field.
        bindListeners();
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    @Override
    void showKeyboard() {
        // Posted to the UI thread with a 1 ms delay, rather than running inside
        // onWindowFocusChanged.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FPForgotActivity_.super.showKeyboard();
            }

        }, 1L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifer = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifer);
        setContentView(R.layout.facepass_forgotactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(((HasViews) this));
    }

}
