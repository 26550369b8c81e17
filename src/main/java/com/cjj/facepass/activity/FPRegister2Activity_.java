/*
 * Wires the second registration screen's views and callbacks onto FPRegister2Activity through the
 * AndroidAnnotations view-notification API. onCreate installs this instance's notifier while the
 * parent's onCreate runs, then sets the layout. setContentView fires onViewChanged, which looks up
 * the views, assigns them to inherited fields, attaches click handlers and then calls
 * registerSmsHandler. The Account extra is copied into the inherited phone field at start-up and
 * again whenever setIntent replaces the intent. Verification results and keyboard opening are
 * re-posted to a main-looper Handler, so the parent's versions run on the UI thread.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKViewSwitcher;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPRegister2Activity_ extends FPRegister2Activity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper; every deferred call below goes through it, so callers on
     * any thread end up on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Called from onCreate while this instance's notifier is installed, so the registration
     * attaches to onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readAccountExtra();
    }

    @Override
    public void openKeyboard() {
        // Defers the parent's keyboard call by 1 ms, so it runs after the current message (for
        // example the focus handling that triggered it) instead of inside it.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FPRegister2Activity_.super.openKeyboard();
            }

        }
        , 1L);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround init_ and super.onCreate so listeners register on this
        // screen's notifier. setContentView comes last so the views exist when onViewChanged runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_register2activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not route the back key to onBackPressed, so the
        // first, non-repeated press is forwarded by hand. The event still goes on to the parent
        // afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies after the content is in place, so onViewChanged
        // sees the new view tree; a second call rebinds every field.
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
        // Re-reads the extra so phone follows the newest intent, not only the one the screen was
        // created with.
        super.setIntent(intent);
        readAccountExtra();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // assignment, not here.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups yields null when the layout lacks the id; only the two buttons are
        // null-checked before use.
        nextButton = ((TextView) hasViews.internalFindViewById(R.id.tvNext));
        codeEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketCode));
        resendButton = ((TextView) hasViews.internalFindViewById(R.id.tvCountDown));
        switcher = ((JKViewSwitcher) hasViews.internalFindViewById(R.id.jkvsVerifyCode));
        resendText = ((TextView) hasViews.internalFindViewById(R.id.tvVerifyCode));
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPRegister2Activity_.this.nextStepTapped();
                }

            }
            );
        }
        if (resendButton!= null) {
            resendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPRegister2Activity_.this.resendTapped();
                }

            }
            );
        }
        // Runs after every field is assigned, so the parent's SMS handling can rely on the views.
        registerSmsHandler();
    }

    @Override
    public void onVerifySuccess() {
        // Posted rather than called directly, so a verification callback from a background thread
        // touches views only on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FPRegister2Activity_.super.onVerifySuccess();
            }

        }
        );
    }

    @Override
    public void onVerifyFailed() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FPRegister2Activity_.super.onVerifyFailed();
            }

        }
        );
    }

    /**
     * Leaves phone unchanged when there are no extras or no Account key, so a later intent without
     * it keeps the earlier value.
     */
    private void readAccountExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("Account")) {
                phone = extras_.getString("Account");
            }
        }
    }

}
