// Stand-in for the obfuscated SystemBarTint manager: hands on to com.readystatesoftware.systembartint.SystemBarTintManager 1.0.3.
package com.e.a;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class a_2 {
    private final SystemBarTintManager manager;

    public a_2(Activity activity) {
        manager = new SystemBarTintManager(activity);
    }

    /** setStatusBarTintEnabled */
    public void a(boolean enabled) {
        manager.setStatusBarTintEnabled(enabled);
    }

    /** setStatusBarTintColor */
    public void a(int color) {
        manager.setStatusBarTintColor(color);
    }
}
