// Stand-in for the Hikvision open video player SDK (device video service, not served): player and talk status reports.
package com.hikvision.open.hikvideoplayer;

public interface HikVideoPlayerCallback {
    enum Status {
        SUCCESS,
        FAILED,
        EXCEPTION
    }

    void onPlayerStatus(Status status, int errorCode);

    interface VoiceTalkCallback {
        void onTalkStatus(Status status, int errorCode);
    }
}
