// Stand-in for Espressif's Esptouch SmartConfig library (device protocol, not served): one configuration run.
package com.espressif.iot.esptouch;

/**
 * Lacks executeForResults(count) and setEsptouchListener, which Esptouch's task also has.
 */
public interface IEsptouchTask {
    IEsptouchResult executeForResult();

    boolean isCancelled();

    void interrupt();
}
