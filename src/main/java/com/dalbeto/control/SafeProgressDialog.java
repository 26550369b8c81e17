/*
 * ProgressDialog bound to an Activity and not cancelable. show and dismiss act only while the
 * activity is not finishing, the dialog is in the matching state and, on API 17 and above, the
 * activity is not destroyed. Otherwise the call does nothing.
 */
package com.dalbeto.control;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;

public class SafeProgressDialog extends ProgressDialog {
    private Activity activity;

    public SafeProgressDialog(Activity context) {
        super(context);
        this.activity = context;
        this.setCancelable(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void dismiss() {
        if (activity != null && !activity.isFinishing() && this.isShowing()) {
            // isDestroyed exists from API 17 on. If anything in the try block throws, the empty
            // catch falls through to one plain super.dismiss() below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    if(!activity.isDestroyed())
                        super.dismiss();
                    return;
                } catch (Exception e) {
                }
            }
            // Reached below API 17, or after the guarded call threw.
            super.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void show() {
        if (activity != null && !activity.isFinishing() && !this.isShowing()) {
            // Same guard as dismiss: a throw in the try block falls through to one unguarded
            // super.show() below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    if(!activity.isDestroyed())
                        super.show();
                    return;
                } catch (Exception e) {
                }
            }
            super.show();
        }
    }
}
