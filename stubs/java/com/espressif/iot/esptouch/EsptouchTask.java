// Stand-in for Espressif's Esptouch SmartConfig library (device protocol, not served): no device can hear it here, so a run ends at once unanswered.
package com.espressif.iot.esptouch;

import android.content.Context;

public class EsptouchTask implements IEsptouchTask {
    private volatile boolean cancelled = false;

    /**
     * Every argument is ignored, including the timeout that Esptouch's task waits out when no
     * device answers.
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, String deviceId, String extraInfo,
                        boolean isSsidHidden, int timeoutMillis, Context context) {
    }

    /**
     * Returns without waiting: no device answers, so isSuc() is false; isCancelled() tells whether
     * interrupt() came first.
     */
    @Override
    public IEsptouchResult executeForResult() {
        final boolean wasCancelled = cancelled;
        return new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return wasCancelled;
            }
        };
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void interrupt() {
        cancelled = true;
    }
}
