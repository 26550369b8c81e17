/*
 * Static facade that keeps no state of its own and forwards each push call straight to PushHelper.
 * The Application overload of initialize sets push up, and the no-argument one starts push and
 * binds; setPushAlias binds an account, replacePushAlias sets an alias, and release stops push.
 * The Context overloads of initialize and release do nothing, so call order is left entirely to
 * PushHelper.
 */
package com.cjj.facepass.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.push.CommonCallback;
import com.cjj.facepass.config.PushHelper;

/**
 * FacePass API 入口
 * 统一管理推送的初始化、别名设置和释放
 */
public class FacePassApi {

    /**
     * 初始化推送
     */
    public static void initialize(Application application) {
        PushHelper.initPush(application);
    }

    /**
     * 启动推送
     */
    public static void initialize() {
        PushHelper.startPushAndBindPhone();
    }

    public static void initialize(Context context) {
        // 空实现
    }

    /**
     * 设置推送回调
     */
    public static void setPushCallback(CommonCallback callback) {
        PushHelper.checkConnection(callback);
    }

    /**
     * 设置推送别名
     */
    public static void setPushAlias(String alias) {
        PushHelper.bindAccount(alias);
    }

    /**
     * 释放推送
     */
    public static void release() {
        PushHelper.stopPush();
    }

    public static void release(Context context) {
        // 空实现
    }

    /**
     * 替换推送别名：移除原有别名后设置 alias
     */
    public static void replacePushAlias(String alias) {
        PushHelper.setAlias(alias);
    }
}
