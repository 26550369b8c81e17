// Stand-in for Espressif's Esptouch SmartConfig library (device protocol, not served): outcome of one configuration run.
package com.espressif.iot.esptouch;

/**
 * Lacks getBssid and getInetAddress, which Esptouch's result also has.
 */
public interface IEsptouchResult {
    boolean isSuc();

    boolean isCancelled();
}
