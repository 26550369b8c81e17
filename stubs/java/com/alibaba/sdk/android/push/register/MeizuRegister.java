// Stand-in for the Aliyun push SDK's Meizu channel (device service, not served): this host has no Meizu push service, so nothing registers.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MeizuRegister {
    public static boolean register(Context context, String appId, String appKey) {
        return false;
    }
}
