/*
 * Generated subclass for the first registration step. It uses the same notifier swap as the other
 * screens, so setting the layout runs onViewChanged, which binds accountEdit, wires the next
 * button to checkPhoneAccount and then calls bindListeners. openKeyboard is re-posted to the main
 * thread with a 1 ms delay.
 */
package com.cjj.facepass.feature.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPRegisterActivity_
    extends FPRegisterActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The notifier swap wraps initData and the parent's onCreate, so the listener registration
        // lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initData(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_registeractivity);
    }

    private void initData(Bundle savedInstanceState) {
        // No intent extras are read on this screen; initData only registers the listener.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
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
    public void onViewChanged(HasViews hasViews) {
        // accountEdit stays null if its id is absent from the layout.
        accountEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketAccount));
        View tvNext = hasViews.internalFindViewById(R.id.tvNext);
        // The next button is needed only for its handler, so it stays local, and a layout without
        // it still loads.
        if (tvNext!= null) {
            tvNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPRegisterActivity_.this.checkPhoneAccount();
                }

            }
            );
        }
        // Runs after accountEdit is assigned, because bindListeners attaches a key listener to it
        // without a null check.
        bindListeners();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void openKeyboard() {
        // The parent's openKeyboard is queued on the main thread 1 ms later, so this call returns
        // before the keyboard opens.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FPRegisterActivity_.super.openKeyboard();
            }

        }
        , 1);
    }

}
