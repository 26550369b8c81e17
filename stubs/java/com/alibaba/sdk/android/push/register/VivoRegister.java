// Stand-in for the Aliyun push SDK's Vivo channel (device service, not served): this host has no Vivo push service, so nothing registers.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {
    public static boolean register(Context context) {
        return false;
    }
}
