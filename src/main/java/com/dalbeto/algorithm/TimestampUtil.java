/*
 * Wall-clock time source, so it can jump when the device clock changes.
 */
package com.dalbeto.algorithm;

public class TimestampUtil {

    /**
     * The current time in milliseconds since the epoch.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
