// Stand-in for Broadcom's native Cooee SmartConfig sender (native library, not served): records what it would broadcast; nothing is sent.
package com.broadcom.cooee;

public class Cooee {
    public static volatile int packetInterval;
    public static volatile String lastSsid;
    public static volatile String lastPassword;
    public static volatile int lastIp;

    public static void SetPacketInterval(int interval) {
        packetInterval = interval;
    }

    /**
     * One round of sending ssid and password for the phone at ip; takes about 30 ms like a round of
     * packets and returns 0.
     */
    public static int a(String ssid, String password, int ip) {
        lastSsid = ssid;
        lastPassword = password;
        lastIp = ip;
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }
}
