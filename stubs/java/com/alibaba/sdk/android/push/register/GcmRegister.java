// Stand-in for the Aliyun push SDK's Gcm channel (device service, not served): this host has no Gcm push service, so nothing registers.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class GcmRegister {
    public static boolean register(Context context, String custId, String senderId) {
        return false;
    }
}
