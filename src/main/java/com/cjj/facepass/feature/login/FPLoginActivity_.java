/*
 * Generated subclass that connects the login screen's layout to the fields and handlers declared
 * in FPLoginActivity. During onCreate it makes this instance's notifier current, registers itself
 * as a listener and reads the exit-message string, runs the parent's onCreate, then restores the
 * previous notifier and sets the layout. Each setContentView variant then calls onViewChanged,
 * which looks up the views, attaches click handlers and ends with initViews. Activity result code
 * 1 is routed to onInstallPermissionResult, and focusUsername is re-posted to the main thread
 * after a short delay.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPLoginActivity_
    extends FPLoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the static replaceNotifier swap in onCreate makes the
     * listener registration in initData land on this object rather than on whichever notifier was
     * current before.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // initData has to run while this notifier is current and before super.onCreate, so the
        // listener is registered here and exitMessagePrefix is already filled when the parent's
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initData(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored and goes through the override below, so
        // onViewChanged fires here; the view fields are null until this call.
        setContentView(R.layout.facepass_loginactivity);
    }

    private void initData(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // This is the only field filled from resources, and it is set before the parent's
        // onCreate.
        exitMessagePrefix = resources_.getString(R.string.tExitProgram);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification is sent only after the parent has installed the content, so the lookups
        // in onViewChanged search the new view hierarchy; the other two overloads follow the same
        // order.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here; results for any other code get no extra handling
        // beyond the parent call above.
        switch (requestCode) {
            case 1:
                onInstallPermissionResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the current content, so an id missing from the layout leaves its
        // field null.
        usernameField = ((JKEditText) hasViews.internalFindViewById(R.id.jketAccount));
        passwordField = ((JKEditText) hasViews.internalFindViewById(R.id.jketPassword));
        debugEntry = ((TextView) hasViews.internalFindViewById(R.id.tvInnerSet));
        versionText = ((TextView) hasViews.internalFindViewById(R.id.tvVersion));
        forgotPasswordLink = ((TextView) hasViews.internalFindViewById(R.id.tvForgot));
        agreementCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cbAgreement));
        // These four views are needed only to attach click handlers, so they stay local instead of
        // becoming fields.
        View tvLogin = hasViews.internalFindViewById(R.id.tvLogin);
        View tvRegister = hasViews.internalFindViewById(R.id.tvRegister);
        View tvAgreement = hasViews.internalFindViewById(R.id.tvAgreement);
        View tvPrivacy = hasViews.internalFindViewById(R.id.tvPrivacy);
        // The null checks let a layout that lacks one of these views load without a crash; that
        // view simply gets no handler.
        if (tvLogin!= null) {
            tvLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPLoginActivity_.this.doLogin();
                }

            }
            );
        }
        if (tvRegister!= null) {
            tvRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPLoginActivity_.this.openRegister();
                }

            }
            );
        }
        if (forgotPasswordLink!= null) {
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPLoginActivity_.this.openForgotPassword();
                }

            }
            );
        }
        if (tvAgreement!= null) {
            tvAgreement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPLoginActivity_.this.openUserAgreement();
                }

            }
            );
        }
        if (tvPrivacy!= null) {
            tvPrivacy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPLoginActivity_.this.openPrivacyPolicy();
                }

            }
            );
        }
        // Tapping the debugEntry label opens the server configuration dialog.
        if (debugEntry!= null) {
            debugEntry.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPLoginActivity_.this.showServerConfigDialog();
                }

            }
            );
        }
        // Called last, so initViews can rely on every field above being assigned and every handler
        // attached.
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This is the lookup that onViewChanged uses through HasViews; the generic return type
        // lets callers assign the result without a cast.
        return findViewById(id);
    }

    @Override
    void focusUsername() {
        // The parent's focusUsername is queued on the main thread with a 10 ms delay, so this
        // method returns before the focus change happens.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FPLoginActivity_.super.focusUsername();
            }

        }
        , 10);
    }

}
