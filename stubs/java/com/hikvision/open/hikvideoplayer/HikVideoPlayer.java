// Stand-in for the Hikvision open video player SDK (device video service, not served): the player calls the app makes.
package com.hikvision.open.hikvideoplayer;

import android.graphics.SurfaceTexture;

import hik.common.isms.hpsclient.AbsTime;

public interface HikVideoPlayer {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    boolean startRealPlay(String url, HikVideoPlayerCallback callback);

    boolean startPlayback(String url, AbsTime startTime, AbsTime endTime, HikVideoPlayerCallback callback);

    boolean seekAbsPlayback(AbsTime time, HikVideoPlayerCallback callback);

    boolean stopPlay();

    /**
     * Time shown in the picture, in ms since the epoch; -1 when nothing plays.
     */
    long getOSDTime();

    boolean capturePicture(String path);

    boolean enableSound(boolean enable);

    boolean startVoiceTalk(String url, HikVideoPlayerCallback.VoiceTalkCallback callback);

    boolean stopVoiceTalk();

    int getLastError();
}
