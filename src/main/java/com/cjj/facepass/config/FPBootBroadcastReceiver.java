/*
 * Broadcast receiver whose onReceive takes no action for any delivered intent.
 */
package com.cjj.facepass.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FPBootBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
