// Stand-in for the P2P engine's native bridge (a native library, not served): the engine's window and
// camera plug-ins report their events to it; with no native engine here each report is only counted.
package com.briletor.plugin.android;

public class pgSysJNI {
    public static int reports = 0;

    public static void WndEventProc(int wndId, int code, int arg1, int arg2) {
        reports++;
    }

    public static void WndBoardOnReport(int proc, int extId, int type, int[] pnt, int len) {
        reports++;
    }

    public static void VideoInOnOpen(int id) {
        reports++;
    }

    public static void VideoInOnClose(int id) {
        reports++;
    }

    public static void VideoInOnCapture(int extId, byte[] data, int length) {
        reports++;
    }
}
