// Stand-in for the Aliyun push SDK's Huawei channel (device service, not served): this host is no Huawei phone, so nothing registers.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static boolean register(Application application) {
        return false;
    }
}
