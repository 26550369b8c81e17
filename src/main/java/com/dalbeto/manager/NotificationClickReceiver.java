/*
 * Handles the broadcast sent when a notification built with a content intent is tapped, by calling
 * JKSystem.ReturnApp.
 */
package com.dalbeto.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbeto.config.JKSystem;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JKSystem.ReturnApp();
    }
}
