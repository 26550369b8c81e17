/*
 * Extends the password-change screen with view binding, click wiring and intent-extra loading. In
 * onCreate the extras are read first, so the superclass already sees the ForceModify value, and
 * the layout is set last. Each setContentView call then notifies onViewChanged, which looks up the
 * edit fields, containers and show-password button, attaches the title, show-password and submit
 * click handlers, and finally calls setupFocus. showKeyboard is routed through the UI thread
 * executor rather than running inline.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPReplacePasswordActivity_ extends FPReplacePasswordActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Holds the view-change listeners registered during onCreate; setContentView fires it, so
     * onViewChanged runs once the layout exists.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void injectAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or a missing key leaves modified at whatever value it already had.
        if (bundle != null && bundle.containsKey("ForceModify")) {
            modified = (Boolean) bundle.getSerializable("ForceModify");
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        etoldpwd = (JKEditText) finder.internalFindViewById(R.id.jketOldpwd);
        etnewpwd = (JKEditText) finder.internalFindViewById(R.id.jketNewpwd);
        llOldPwd = (LinearLayout) finder.internalFindViewById(R.id.vlOldpwd);
        llNewPwd = (LinearLayout) finder.internalFindViewById(R.id.vlNewpwd);
        llConfirm = (LinearLayout) finder.internalFindViewById(R.id.vlNewpwdAgain);
        ibShow = (ImageButton) finder.internalFindViewById(R.id.psd_imgbtn);
        // The title bar and submit view are needed only for their click handlers, so they are not
        // kept in fields, and each handler is attached only if the layout contains that view.
        View imageView = finder.internalFindViewById(R.id.rlTitle);
        View jktvSubmit = finder.internalFindViewById(R.id.jktvSubmit);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPReplacePasswordActivity_.this.confirmExit();
                }
            });
        }
        if (ibShow != null) {
            ibShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPReplacePasswordActivity_.this.togglePasswordVisibility();
                }
            });
        }
        if (jktvSubmit != null) {
            jktvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPReplacePasswordActivity_.this.submitChange();
                }
            });
        }
        // Called after all lookups, so the fields are already assigned when it runs.
        setupFocus();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    void showKeyboard() {
        // Posts the superclass behaviour to the main thread with a 1 ms delay, so the keyboard
        // request runs after the current UI work rather than immediately.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPReplacePasswordActivity_.super.showKeyboard();
            }
        }, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration inside injectAnnotations lands on
        // annotationHelper; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
        setContentView(R.layout.psd_xiugai);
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
        // Re-reads the extras so a replaced intent updates modified too.
        loadIntentExtras();
    }
}
