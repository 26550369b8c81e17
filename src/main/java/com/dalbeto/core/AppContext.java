/*
 * Holds the framework's process-wide static state. init stores the debug level that LogUtils reads
 * and the application context, then creates the instance. setup makes the two JKCache folders
 * under JKFile's public and public cache paths. context stays null until init has run.
 */
package com.dalbeto.core;

import android.content.Context;

import com.dalbeto.algorithm.JKFile;

/**
 * The framework's hold on the application: its context and the debug level (0 keeps the
 * framework's logs quiet).
 */
public class AppContext {
    public static Context context;
    public static AppContext instance;
    public static int debugLevel = 0;

    private AppContext() {
    }

    /**
     * The reflect class names the class whose static methods the debug menu runs through
     * ReflectUtil; callers pass it there themselves.
     */
    public static void init(int level, Context appContext, String reflectClassName) {
        debugLevel = level;
        // Calling getApplicationContext means an activity passed in as appContext is never what
        // the static field keeps.
        context = appContext.getApplicationContext();
        instance = new AppContext();
    }

    /**
     * Prepares the framework's storage folders; safe to call on every start.
     */
    public static void setup() {
        JKFile.CreateDir(JKFile.GetPublicPath() + "/JKCache/APK/");
        JKFile.CreateDir(JKFile.GetPublicCachePath() + "/JKCache/");
    }
}
