/*
 * Gives subclasses lifecycle bookkeeping without extra calls. onCreate registers the activity and
 * fills the shared application context, and onDestroy closes any loading dialog before
 * deregistering. The paused flag is only reported. The start helpers check isFinishing and the
 * detached flag before launching anything.
 */
package com.dalbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalbeto.algorithm.JKFile;
import com.dalbeto.control.SafeProgressDialog;
import com.dalbeto.core.AppContext;
import com.dalbeto.manager.ActivityStack;

/**
 * Base of every screen. It keeps itself on the ActivityStack from onCreate to onDestroy, tracks
 * whether it is paused or detached, owns one loading dialog and hands activity results to the
 * JKFile picture picker.
 */
public class JKBaseActivity extends FragmentActivity {
    private SafeProgressDialog loadingDialog = null;
    private boolean paused = false;
    private boolean detached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first activity fills this, and with the application context, so the shared
        // value never pins an activity.
        if (AppContext.context == null) {
            AppContext.context = getApplicationContext();
        }
        // Pairs with the removal in onDestroy, so the stack's list holds this activity from
        // creation to destruction.
        ActivityStack.getInstance().getActivities().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before super.onDestroy, so it is not left attached to the window
        // being destroyed.
        hideLoading();
        ActivityStack.getInstance().getActivities().remove(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its requestCode; JKFile decides which ones concern it.
        JKFile.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * True between onPause and the next onResume.
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Marks the activity as closed without finishing it; it starts nothing afterwards.
     */
    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    /**
     * The dialog showLoading uses; subclasses may supply their own.
     */
    protected SafeProgressDialog createLoadingDialog() {
        return new SafeProgressDialog(this);
    }

    public void showLoading(String message, boolean cancelable) {
        // Skips the dialog entirely while finishing, so no dialog is opened on a closing window.
        if (isFinishing()) {
            return;
        }
        // Reuses one dialog: a second showLoading while it is shown only changes its message and
        // cancelability.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        // Outside taps never close the dialog; setCancelable above only controls the back key.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void showLoading(String message) {
        showLoading(message, true);
    }

    public void showLoadingNotCancelable(String message) {
        showLoading(message, false);
    }

    /**
     * Safe when nothing is shown; the dialog's own dismiss listener may call it again.
     */
    public void hideLoading() {
        SafeProgressDialog dialog = loadingDialog;
        // Clears the field before dismiss, so a call from the dismiss listener finds null and
        // stops, and the next showLoading builds a new dialog.
        loadingDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean isStartAllowed() {
        // detached stays set until setDetached(false), and a finishing activity is refused even
        // when it is not detached.
        return !isFinishing() && !detached;
    }

    /**
     * startActivity, unless this activity is finishing or detached.
     */
    public void startActivityIfAllowed(Intent intent) {
        if (isStartAllowed()) {
            startActivity(intent);
        }
    }

    public void startActivityForResultIfAllowed(Intent intent, int requestCode) {
        if (isStartAllowed()) {
            startActivityForResult(intent, requestCode);
        }
    }

    public void startActivityForResultWithTransition(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        if (isStartAllowed()) {
            startActivityForResult(intent, requestCode);
            // Comes right after the start call, because the transition applies only to the launch
            // it follows.
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Finishes with the given animations. It calls FragmentActivity.finish, so a subclass may call
     * it from its own finish().
     */
    public void finishWithTransition(int enterAnim, int exitAnim) {
        super.finish();
        // Follows the finish request, because overridePendingTransition applies to the finish just
        // made.
        overridePendingTransition(enterAnim, exitAnim);
    }
}
