// Stand-in for Espressif's Esptouch SmartConfig library (device protocol, not served): told of each device that answered.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
