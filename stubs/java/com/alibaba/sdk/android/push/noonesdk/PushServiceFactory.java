// Stand-in for the Aliyun push SDK (device/cloud service, not served): makes the one push service of the process.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new CloudPushService();
        }
    }

    /**
     * Null until init has run.
     */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }
}
