/*
 * Starts FacePassApi with the application context once per process, before any activity is
 * created.
 */
package com.cjj.facepass.app;

import android.app.Application;

/**
 * 应用入口：启动推送
 */
public class FacePassApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacePassApi.initialize(this);
    }
}
