/*
 * Static device and app helpers built on AppContext.context and the activity stack.
 * GetCurrentActivity scans ActivityStack from the top and feeds every call that needs a window,
 * such as the keyboard, font scale and status bar helpers and ReturnApp; when no live activity is
 * found those calls skip that part. Package, screen and network queries use only the application
 * context. Its starts of other activities add FLAG_ACTIVITY_NEW_TASK because that context has no
 * task of its own.
 */
package com.dalbeto.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.core.AppContext;
import com.dalbeto.manager.ActivityStack;

import java.io.File;
import java.util.ArrayList;

/**
 * Device, package and window helpers. They work on the application context and on the current
 * activity, the newest JKBaseActivity on the ActivityStack that is not finishing.
 */
public class JKSystem {

    private static Context context() {
        return AppContext.context;
    }

    public static JKBaseActivity GetCurrentActivity() {
        ArrayList<JKBaseActivity> activities = ActivityStack.getInstance().getActivities();
        // A finishing screen stays on the stack until its onDestroy, which comes after the screen
        // below has its result and resumes.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        // Null when the stack is empty or every screen on it is finishing.
        return null;
    }

    public static void CloseKeyboard() {
        Activity activity = GetCurrentActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's token still names the window, so the keyboard
            // can be hidden anyway.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the field and shows the keyboard once the field is laid out.
     */
    public static void OpenKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The request runs 300 ms later, after focus has moved to the field; SHOW_IMPLICIT asks
        // for the keyboard without forcing it.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 300);
    }

    private static PackageInfo packageInfo() {
        // Any lookup failure gives null, which the version getters turn into 0 or "".
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int GetVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String GetVersionString() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String GetApplicationName() {
        // loadLabel resolves the label resource, falling back to the package name when there is
        // none.
        return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
    }

    public static String GetPackageName() {
        return context().getPackageName();
    }

    /**
     * Screen size in pixels as seen in the given orientation (Configuration.ORIENTATION_*): x is
     * the width, y the height.
     */
    public static Point GetScreenOrientation(int orientation) {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        // Taking the short and long sides makes the result independent of the current rotation:
        // 1080x1920 or 1920x1080 both give (1920, 1080) for landscape, and any other value gives
        // portrait.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return new Point(longSide, shortSide);
        }
        return new Point(shortSide, longSide);
    }

    public static int GetRealStatusHeight() {
        Resources res = context().getResources();
        // Looks up the framework's own dimen by name and returns 0 when the platform has none.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static float GetDensity() {
        return context().getResources().getDisplayMetrics().density;
    }

    public static boolean IsNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the system installer for the APK; false when the file is missing or nothing can
     * install it.
     */
    public static boolean installApk(String apkPath) {
        File apk = new File(apkPath);
        // A missing file or a directory returns false before any intent is built.
        if (!apk.isFile()) {
            return false;
        }
        try {
            // the file URI is handed to the installer
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // NEW_TASK is required to start from the application context; the grant flag lets the
            // installer read the file.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Brings the app to the front: the current activity when one is alive, else the launch
     * activity.
     */
    public static void ReturnApp() {
        Activity activity = GetCurrentActivity();
        Intent intent;
        if (activity != null) {
            intent = new Intent(context(), activity.getClass());
            // REORDER_TO_FRONT moves the existing instance of that activity to the top instead of
            // creating another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            // With no live activity the launch intent is used; a package without one makes this a
            // no-op.
            intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
            if (intent == null) {
                return;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    /**
     * Ignores the user's font size setting: the font scale is forced to 1.
     */
    public static void SetDefaultFontSize() {
        // The application and the activity hold separate Resources, so both are updated.
        fixFontScale(context().getResources());
        Activity activity = GetCurrentActivity();
        if (activity != null) {
            fixFontScale(activity.getResources());
        }
    }

    private static void fixFontScale(Resources res) {
        Configuration config = res.getConfiguration();
        // Only a scale other than 1 triggers updateConfiguration, so repeated calls do nothing.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * Makes the current activity's status bar translucent (true) or opaque (false).
     */
    public static void SetStatusAlpha(boolean alpha) {
        Activity activity = GetCurrentActivity();
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions are left alone.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (alpha) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
