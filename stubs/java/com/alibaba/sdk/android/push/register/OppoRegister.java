// Stand-in for the Aliyun push SDK's Oppo channel (device service, not served): this host has no Oppo push service, so nothing registers.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {
    public static boolean register(Context context, String appId, String appKey) {
        return false;
    }
}
