/*
 * Concrete subclass that wires FPForgot2Activity to its layout. It reads the "Account" extra into
 * account, looks up the views and attaches click handlers once the content view is set, and
 * reposts showKeyboard and onVerifyCodeFailed onto the UI thread. In onCreate the order is fixed:
 * this instance is registered with its own notifier, the base onCreate runs, the previous notifier
 * is restored, and only then is the layout set, which fires onViewChanged. Every setContentView
 * overload notifies, so replacing the layout rebinds all view fields and listeners.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKViewSwitcher;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPForgot2Activity_
    extends FPForgot2Activity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, swapped in during onCreate so that registerOnViewChangedListener
     * attaches this activity to it rather than to whatever notifier was current.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "Account" key, account keeps its previous value, which is null on
        // first creation.
        if (extras_!= null) {
            if (extras_.containsKey("Account")) {
                this.account = extras_.getString("Account");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        jketNewpwd = ((JKEditText) hasViews.internalFindViewById(R.id.jketNewpwd));
        jketCode = ((JKEditText) hasViews.internalFindViewById(R.id.jketCode));
        tvVerifyCode = ((TextView) hasViews.internalFindViewById(R.id.tvVerifyCode));
        tvCountDown = ((TextView) hasViews.internalFindViewById(R.id.tvCountDown));
        jkvsVerifyCode = ((JKViewSwitcher) hasViews.internalFindViewById(R.id.jkvsVerifyCode));
        psd_imgbtn = ((ImageButton) hasViews.internalFindViewById(R.id.psd_imgbtn));
        View view_tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
        // A view missing from the layout comes back null, and its listener is simply not attached.
        if (psd_imgbtn!= null) {
            psd_imgbtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPForgot2Activity_.this.psd_imgbtn();
                }

            }
            );
        }
        if (tvCountDown!= null) {
            tvCountDown.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPForgot2Activity_.this.tvVerifyCode();
                }

            }
            );
        }
        if (view_tvSubmit!= null) {
            view_tvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPForgot2Activity_.this.submitReset();
                }

            }
            );
        }
        // Called last, after jketNewpwd is bound, because bindListeners sets a key listener on
        // that field.
        bindListeners();
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        // This is an unchecked cast: a wrong view type fails with ClassCastException at the
        // caller's assignment.
        return((T) findViewById(id));
    }

    @Override
    void showKeyboard() {
        // Runs the keyboard request on the UI thread after 1 ms, rather than inside the focus
        // callback itself.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FPForgot2Activity_.super.showKeyboard();
            }

        }, 1L);
    }

    @Override
    void onVerifyCodeFailed() {
        // A delay of 0 still posts through UiThreadExecutor, so hideLoading and the toast reach
        // the UI thread whatever thread the SMS callback arrives on.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FPForgot2Activity_.super.onVerifyCodeFailed();
            }

        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifer = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifer);
        setContentView(R.layout.facepass_forgot2activity);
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that account follows the new intent.
        injectExtras_();
    }

}
