/*
 * Binds the password-setting registration screen's views onto FPRegister3Activity and feeds it the
 * account from the launching intent. onCreate swaps in this instance's notifier around init_ and
 * the parent's onCreate, then sets the layout, which triggers onViewChanged. There the two
 * password inputs are assigned and the submit view gets a click handler for submitRegister.
 * bindConfirmKeyListener runs last because it uses confirmInput. The Account extra is read into
 * account at creation and again on setIntent; keyboard opening is deferred through a main-looper
 * Handler.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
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

public final class FPRegister3Activity_ extends FPRegister3Activity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads the extra before the parent's onCreate, so account is set before any view is bound
        // or submit can be tapped.
        readAccountExtra();
    }

    @Override
    public void openKeyboard() {
        // A 1 ms delay lets the focus change that triggered this finish before the keyboard is
        // requested for passwordInput.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FPRegister3Activity_.super.openKeyboard();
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
        setContentView(R.layout.facepass_register3activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5 the first, non-repeated back press is sent to onBackPressed by
        // hand; the parent still handles the key afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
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
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        readAccountExtra();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // confirmInput must be set here because bindConfirmKeyListener below dereferences it
        // without a check.
        confirmInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketNewpwdAgain));
        passwordInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketNewpwd));
        {
            // The submit view is only looked up locally, not stored; a missing id simply leaves
            // submit unbound.
            View view = hasViews.internalFindViewById(R.id.tvSubmit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPRegister3Activity_.this.submitRegister();
                    }

                }
                );
            }
        }
        bindConfirmKeyListener();
    }

    /**
     * A missing extra leaves account unchanged, and submitRegister passes whatever account holds.
     */
    private void readAccountExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("Account")) {
                account = extras_.getString("Account");
            }
        }
    }

}
