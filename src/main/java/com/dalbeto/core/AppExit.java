/*
 * Exits the app by finishing every activity in ActivityStack and then killing the process.
 * showExitTip puts a double-press guard in front of that exit, timed from the last tip it showed.
 */
package com.dalbeto.core;

import android.os.Process;
import android.widget.Toast;

import com.dalbeto.control.ToastUtils2;
import com.dalbeto.manager.ActivityStack;

/**
 * Leaving the app.
 */
public class AppExit {
    private static long lastTipTime = 0;

    /**
     * Finishes every activity on the stack and ends the process.
     */
    public static void exit() {
        ActivityStack.getInstance().finishAll();
        Process.killProcess(Process.myPid());
    }

    /**
     * For the back key: the first press shows the tip, a second press within interval ms exits.
     */
    public static void showExitTip(int interval, String tip) {
        long now = System.currentTimeMillis();
        // lastTipTime starts at 0, so the first press always shows the tip. With interval 2000, a
        // press 1500 ms after the tip exits, while one 2500 ms after shows the tip again and
        // restarts the window.
        if (now - lastTipTime < interval) {
            lastTipTime = 0;
            exit();
        } else {
            lastTipTime = now;
            ToastUtils2.showToast(tip, Toast.LENGTH_SHORT);
        }
    }
}
