/*
 * Routes logging to android.util.Log, with debug and info gated on the level that AppContext.init
 * sets. log and print are aliases of debug and info. The one-argument forms use the JKLog tag.
 */
package com.dalbeto.debug;

import android.util.Log;

import com.dalbeto.core.AppContext;

/**
 * android.util.Log wrappers. Debug and info output appears only while AppContext.debugLevel is not
 * 0; warnings and errors always do.
 */
public class LogUtils {
    private static final String TAG = "JKLog";

    private static boolean on() {
        return AppContext.debugLevel != 0;
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log always receives a
        // non-null string.
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (on()) Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void print(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }
}
