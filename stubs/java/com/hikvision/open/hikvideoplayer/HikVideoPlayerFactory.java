// Stand-in for the Hikvision open video player SDK (device video service, not served): a simulated player; no network, no decoding.
package com.hikvision.open.hikvideoplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import hik.common.isms.hpsclient.AbsTime;

public class HikVideoPlayerFactory {
    /**
     * Test hook: when not 0, starting live play, playback, a seek or voice talk fails and
     * getLastError() gives this code.
     */
    public static volatile int failWithError = 0;

    private static volatile SimulatedPlayer lastStarted;

    public static HikVideoPlayer provideHikVideoPlayer() {
        return new SimulatedPlayer();
    }

    /**
     * Test hook: the stream of the player started last breaks. Its play and talk callbacks hear
     * EXCEPTION with errorCode on the main Looper. False when nothing is playing or talking.
     */
    public static boolean breakStream(int errorCode) {
        SimulatedPlayer player = lastStarted;
        return player != null && player.breakStream(errorCode);
    }

    /**
     * Plays nothing: it keeps the play state and position a real player would have and reports
     * SUCCESS on the main Looper once a start is accepted.
     */
    private static class SimulatedPlayer implements HikVideoPlayer {
        private static final int ERROR_NO_URL = 0x11;
        private static final int ERROR_NOT_PLAYING = 0x12;
        private static final int ERROR_CAPTURE = 0x13;

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private HikVideoPlayerCallback playCallback;
        private HikVideoPlayerCallback.VoiceTalkCallback talkCallback;
        /**
         * Counts starts and stops, so a report of an earlier start is dropped.
         */
        private int session;
        private boolean playing;
        private boolean live;
        private long positionStart;
        private long positionSetAt;
        private long playbackEnd;
        private int lastError;

        /**
         * No picture is decoded, so nothing is drawn on the surface.
         */
        @Override
        public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        }

        @Override
        public boolean startRealPlay(String url, HikVideoPlayerCallback callback) {
            return start(url, callback, true, System.currentTimeMillis(), Long.MAX_VALUE);
        }

        @Override
        public boolean startPlayback(String url, AbsTime startTime, AbsTime endTime, HikVideoPlayerCallback callback) {
            return start(url, callback, false, toMillis(startTime), toMillis(endTime));
        }

        /**
         * Accepts any non-empty URL at once without connecting, and only ever reports SUCCESS; the
         * SDK connects to the stream first and can report FAILED later through the callback.
         */
        private synchronized boolean start(String url, HikVideoPlayerCallback callback, boolean live, long from, long end) {
            if (failWithError != 0) {
                lastError = failWithError;
                return false;
            }
            if (url == null || url.isEmpty()) {
                lastError = ERROR_NO_URL;
                return false;
            }
            this.live = live;
            playCallback = callback;
            positionStart = from;
            positionSetAt = System.currentTimeMillis();
            playbackEnd = end;
            playing = true;
            lastStarted = this;
            final int started = ++session;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    HikVideoPlayerCallback callback;
                    synchronized (SimulatedPlayer.this) {
                        if (session != started || playCallback == null) {
                            return;
                        }
                        callback = playCallback;
                    }
                    callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
                }
            });
            return true;
        }

        @Override
        public synchronized boolean seekAbsPlayback(AbsTime time, HikVideoPlayerCallback callback) {
            if (failWithError != 0) {
                lastError = failWithError;
                return false;
            }
            if (!playing || live) {
                lastError = ERROR_NOT_PLAYING;
                return false;
            }
            playCallback = callback;
            positionStart = toMillis(time);
            positionSetAt = System.currentTimeMillis();
            return true;
        }

        @Override
        public synchronized boolean stopPlay() {
            playing = false;
            session++;
            return true;
        }

        @Override
        public synchronized long getOSDTime() {
            if (!playing) {
                return -1;
            }
            long now = System.currentTimeMillis();
            // In playback the position follows the wall clock from the last start or seek and
            // stops at the end time; the SDK takes it from the decoded picture.
            return live ? now : Math.min(positionStart + (now - positionSetAt), playbackEnd);
        }

        /**
         * Writes a 320x240 JPEG showing the picture time.
         */
        @Override
        public boolean capturePicture(String path) {
            long time = getOSDTime();
            if (time < 0) {
                setLastError(ERROR_NOT_PLAYING);
                return false;
            }
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.DKGRAY);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(20);
            canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)), 10, 30, paint);
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                    return true;
                }
            } catch (IOException e) {
                // reported through getLastError
            } finally {
                bitmap.recycle();
            }
            setLastError(ERROR_CAPTURE);
            return false;
        }

        /**
         * Only checks that play has started; no audio is played, whereas the SDK turns the
         * stream's sound on or off.
         */
        @Override
        public synchronized boolean enableSound(boolean enable) {
            if (!playing) {
                lastError = ERROR_NOT_PLAYING;
                return false;
            }
            return true;
        }

        @Override
        public synchronized boolean startVoiceTalk(String url, HikVideoPlayerCallback.VoiceTalkCallback callback) {
            if (failWithError != 0) {
                lastError = failWithError;
                return false;
            }
            if (url == null || url.isEmpty()) {
                lastError = ERROR_NO_URL;
                return false;
            }
            talkCallback = callback;
            lastStarted = this;
            return true;
        }

        @Override
        public synchronized boolean stopVoiceTalk() {
            talkCallback = null;
            return true;
        }

        @Override
        public synchronized int getLastError() {
            return lastError;
        }

        private synchronized void setLastError(int error) {
            lastError = error;
        }

        private synchronized boolean breakStream(final int errorCode) {
            final HikVideoPlayerCallback play = playing ? playCallback : null;
            final HikVideoPlayerCallback.VoiceTalkCallback talk = talkCallback;
            if (play == null && talk == null) {
                return false;
            }
            playing = false;
            session++;
            talkCallback = null;
            lastError = errorCode;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (play != null) {
                        play.onPlayerStatus(HikVideoPlayerCallback.Status.EXCEPTION, errorCode);
                    }
                    if (talk != null) {
                        talk.onTalkStatus(HikVideoPlayerCallback.Status.EXCEPTION, errorCode);
                    }
                }
            });
            return true;
        }

        private static long toMillis(AbsTime time) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(time.getYear(), time.getMonth() - 1, time.getDay(), time.getHour(), time.getMinute(), time.getSecond());
            return calendar.getTimeInMillis();
        }
    }
}
