/*
 * Generated subclass for the second registration step. It reads the "Account" extra into account
 * when the activity is created and again whenever setIntent replaces the intent. It uses the same
 * notifier swap as the other screens, so setting the layout triggers onViewChanged. That method
 * binds the code field, the labels and the view switcher, attaches handlers to the next button and
 * the countdown label, then calls initViews. Its five deferred methods each re-post the parent's
 * version to the main thread: deferredInit after 1 ms, and the other four with no delay.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKViewSwitcher;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPRegister2Activity_
    extends FPRegister2Activity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // initData runs before super.onCreate, so account already holds the extra when the
        // parent's onCreate runs.
        initData(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_register2activity);
    }

    private void initData(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        loadAccountExtra();
    }

    /**
     * If the intent has no extras, or no "Account" key, account keeps its current value: null on
     * first creation, or the previous value after setIntent.
     */
    private void loadAccountExtra() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("Account")) {
                account = extras_.getString("Account");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Without this reload, a replacement intent would change getIntent() while account kept
        // the old number.
        loadAccountExtra();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null for any id that is absent from the layout.
        codeEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketCode));
        verifyCodeText = ((TextView) hasViews.internalFindViewById(R.id.tvVerifyCode));
        countDownText = ((TextView) hasViews.internalFindViewById(R.id.tvCountDown));
        nextButton = ((TextView) hasViews.internalFindViewById(R.id.tvNext));
        verifyCodeSwitcher = ((JKViewSwitcher) hasViews.internalFindViewById(R.id.jkvsVerifyCode));
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPRegister2Activity_.this.onNextClick();
                }

            }
            );
        }
        // Tapping the countdown label itself calls onCountDownClick.
        if (countDownText != null) {
            countDownText .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPRegister2Activity_.this.onCountDownClick();
                }

            }
            );
        }
        // Runs after every field and handler above is set up.
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void deferredInit() {
        // deferredInit is queued 1 ms later, so the caller returns before the parent's body runs.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FPRegister2Activity_.super.deferredInit();
            }

        }
        , 1);
    }

    @Override
    void deferredLoad() {
        // Queued with zero delay, so the parent's body runs on a later pass of the main loop
        // instead of inside the caller; deferredRefresh, deferredSave and deferredClear below work
        // the same way.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FPRegister2Activity_.super.deferredLoad();
            }

        }
        , 0);
    }

    @Override
    void deferredRefresh() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FPRegister2Activity_.super.deferredRefresh();
            }

        }
        , 0);
    }

    @Override
    void deferredSave() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FPRegister2Activity_.super.deferredSave();
            }

        }
        , 0);
    }

    @Override
    void deferredClear() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FPRegister2Activity_.super.deferredClear();
            }

        }
        , 0);
    }

}
