/*
 * Generated subclass for the final registration step. It reads the "Account" extra at creation and
 * on setIntent. It then uses the notifier swap so that setting the layout runs onViewChanged,
 * which binds the head image and the three edit fields and wires the head and submit taps. Finally
 * it calls bindListeners. It also delays openKeyboard by 10 ms and routes activity result 3 to
 * handleImageResult.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPRegister3Activity_
    extends FPRegister3Activity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // initData runs while this notifier is current and before super.onCreate, so both the
        // listener registration and account are in place first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initData(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged through the override below.
        setContentView(R.layout.facepass_register3activity);
    }

    private void initData(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        loadAccountExtra();
    }

    /**
     * A missing extras bundle or "Account" key leaves account as it was.
     */
    private void loadAccountExtra() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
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
        // Keeps account in step with a replacement intent.
        loadAccountExtra();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each of these stays null if its id is absent from the layout.
        headView = ((JKImageView) hasViews.internalFindViewById(R.id.ivHeadView));
        nickNameEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketNickName));
        passwordEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketNewpwd));
        passwordAgainEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketNewpwdAgain));
        View tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
        if (headView!= null) {
            headView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPRegister3Activity_.this.onHeadClicked();
                }

            }
            );
        }
        if (tvSubmit!= null) {
            tvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPRegister3Activity_.this.submitRegister();
                }

            }
            );
        }
        // Must run after the fields above are assigned, because bindListeners uses nickNameEdit
        // and passwordAgainEdit without null checks.
        bindListeners();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void openKeyboard() {
        // The parent's openKeyboard runs on the main thread 10 ms later, so repeated focus changes
        // each queue their own call.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FPRegister3Activity_.super.openKeyboard();
            }

        }
        , 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 3 is the parent's selectPhotoRequest, the code the photo selection dialog was
            // started with.
            case 3:
                handleImageResult(resultCode, data);
                break;
        }
    }

}
