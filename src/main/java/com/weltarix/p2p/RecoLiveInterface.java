/*
 * Defines the contract for a live peer session with one remote device. Callers supply context,
 * server, device id and password (optionally a token) through init, then can query status, show a
 * video view, start and stop audio and video, exchange files and messages, and take snapshots,
 * with events delivered to the listener set through setLiveEventListener.
 */
package com.weltarix.p2p;

import android.content.Context;
import android.view.View;

public interface RecoLiveInterface {
    /**
     * Mode values passed to serverNetMode.
     */
    public static final int SERVER_NET_AUTO = 0;
    public static final int SERVER_NET_REPLY_MODE = 2;

    int acceptFile(String fileName);

    void cancelFile();

    void checkDeviceIsOnline(String deviceId);

    void clean();

    View createWnd();

    View createWnd(int width, int height);

    void destroyWnd();

    void init(Context context, String server, String deviceId, String password);

    void init(Context context, String server, String deviceId, String password, String token);

    boolean isConnected();

    boolean isInitSuccess();

    boolean isLogined();

    void rejectFile();

    int requestGetFile(String remotePath, String localPath);

    int requestPutFile(String localPath, String remotePath);

    boolean sendMessage(String message);

    void serverNetMode(int mode);

    void setLiveEventListener(RecoLive.RecoLiveEvent listener);

    boolean snapShot(String path);

    /**
     * Deprecated; startAudio and startVideo start each stream on its own.
     */
    @Deprecated
    boolean start();

    boolean startAudio();

    boolean startVideo();

    void stop();

    void stopAudio();

    void stopVideo();
}
