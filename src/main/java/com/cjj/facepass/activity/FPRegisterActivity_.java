/*
 * Hooks the account-entry registration screen's view and handlers onto FPRegisterActivity.
 * onCreate installs this instance's notifier while init_ and the parent's onCreate run, then sets
 * the layout. The resulting onViewChanged assigns usernameInput, binds the next view to
 * checkUsername and then calls bindKeyListener. No intent extras are read for this screen.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPRegisterActivity_ extends FPRegisterActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void openKeyboard() {
        // Posted with a 1 ms delay on the main looper, so the keyboard request comes after the
        // current focus event is handled.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FPRegisterActivity_.super.openKeyboard();
            }

        }
        , 1L);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_registeractivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5 the first back press is forwarded to onBackPressed; the parent
        // still handles the key afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every content change re-runs onViewChanged, which looks up the views and attaches the
        // listeners again.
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
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // bindKeyListener uses usernameInput without a null check, so this id must exist in the
        // layout and be assigned before that call.
        usernameInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketAccount));
        {
            View view = hasViews.internalFindViewById(R.id.tvNext);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPRegisterActivity_.this.checkUsername();
                    }

                }
                );
            }
        }
        bindKeyListener();
    }

}
