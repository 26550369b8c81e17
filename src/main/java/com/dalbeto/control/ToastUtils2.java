/*
 * Keeps one static Toast, made from the app context on the first call and reused afterwards, so
 * each call updates that toast's text and duration and shows it again. Any duration other than
 * LENGTH_SHORT becomes LENGTH_LONG.
 */
package com.dalbeto.control;

import android.view.Gravity;
import android.widget.Toast;

import com.dalbeto.core.AppContext;

public class ToastUtils2 {
    private static Toast toast;

    public static void showToast(String text, int duration) {
        if (toast != null) {
            toast.setText(text);
            // Example: a duration of 5000 becomes LENGTH_LONG.
            toast.setDuration(duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        } else {
            // Null text is only replaced with "" when the toast is first created; later calls pass
            // text straight to setText.
            text = text == null ? "" : text;
            toast = Toast.makeText(AppContext.context, text, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showToastWithGravity(String text, int gravity, int duration) {

        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);

            // Gravity is applied only to an existing toast, so the first call ignores it. Values
            // other than TOP, CENTER and BOTTOM keep the previous gravity. Because the toast is
            // shared, a gravity set here also stays for later showToast calls.
            switch (gravity) {
                case Gravity.TOP:
                    toast.setGravity(Gravity.TOP, 0, 0);
                    break;
                case Gravity.CENTER:
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    break;
                case Gravity.BOTTOM:
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    break;
            }
        } else {
            text = text == null ? "" : text;
            toast = Toast.makeText(AppContext.context, text, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
