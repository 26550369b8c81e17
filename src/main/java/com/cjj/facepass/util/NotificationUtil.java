/*
 * Answers whether notifications from this app are currently enabled, through
 * NotificationManagerCompat.
 */
package com.cjj.facepass.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知栏权限
 */
public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
