// Stand-in for the vendor's P2P live facade (class missing from the tree): hands each call to the in-tree RecoLivePGImplMulti.
package com.weltarix.p2p;

import android.content.Context;
import android.view.View;

import com.weltarix.p2p.impl.RecoLivePGImplMulti;

/**
 * setAuthServer, setDebugMode and setSingleMode take effect at the first init, which creates the
 * session; before that the calls do nothing and report failure.
 */
public class RecoLive implements RecoLiveInterface {
    public interface RecoLiveEvent {
        void onConnect();

        void onAuth(boolean isSuccess, String msg);

        void onLogin();

        void onOffLine();

        void onLogout();

        void onDisconnected();

        void onNotify(String data);

        void onDeviceIsOnline(String deviceId, boolean isOnline);

        void onFileAccept();

        void onFileReject();

        void onFilePutRequest(String fileName);

        void onFileAbort();

        void onFileFinish();

        void onFileProgress(String fileName, int total, int position);

        void onSnapShot(String data);

        void onInit(boolean isSuccess, String msg);
    }

    private String authServer = "";
    private boolean debug = false;
    private boolean singleMode = false;
    private RecoLiveEvent listener;
    private RecoLivePGImplMulti session;

    /**
     * Base URL of the server that hands out P2P tokens.
     */
    public void setAuthServer(String url) {
        authServer = url;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    private RecoLivePGImplMulti session() {
        if (session == null) {
            session = new RecoLivePGImplMulti(authServer, debug);
            session.setSingleMode(singleMode);
            session.setLiveEventListener(listener);
        }
        return session;
    }

    @Override
    public void setLiveEventListener(RecoLiveEvent listener) {
        this.listener = listener;
        if (session != null) {
            session.setLiveEventListener(listener);
        }
    }

    @Override
    public void init(Context context, String deviceId, String user, String password) {
        session().init(context, deviceId, user, password);
    }

    @Override
    public void init(Context context, String server, String deviceId, String user, String password) {
        session().init(context, server, deviceId, user, password);
    }

    @Override
    public int acceptFile(String fileName) {
        return session == null ? -1 : session.acceptFile(fileName);
    }

    @Override
    public void cancelFile() {
        if (session != null) session.cancelFile();
    }

    @Override
    public void checkDeviceIsOnline(String deviceId) {
        if (session != null) session.checkDeviceIsOnline(deviceId);
    }

    @Override
    public void clean() {
        if (session != null) session.clean();
    }

    @Override
    public View createWnd() {
        return session == null ? null : session.createWnd();
    }

    @Override
    public View createWnd(int width, int height) {
        return session == null ? null : session.createWnd(width, height);
    }

    @Override
    public void destroyWnd() {
        if (session != null) session.destroyWnd();
    }

    @Override
    public boolean isConnected() {
        return session != null && session.isConnected();
    }

    @Override
    public boolean isInitSuccess() {
        return session != null && session.isInitSuccess();
    }

    @Override
    public boolean isLogined() {
        return session != null && session.isLogined();
    }

    @Override
    public void rejectFile() {
        if (session != null) session.rejectFile();
    }

    @Override
    public int requestGetFile(String remotePath, String localPath) {
        return session == null ? -1 : session.requestGetFile(remotePath, localPath);
    }

    @Override
    public int requestPutFile(String localPath, String remotePath) {
        return session == null ? -1 : session.requestPutFile(localPath, remotePath);
    }

    @Override
    public boolean sendMessage(String message) {
        return session != null && session.sendMessage(message);
    }

    @Override
    public void serverNetMode(int mode) {
        if (session != null) session.serverNetMode(mode);
    }

    @Override
    public boolean snapShot(String path) {
        return session != null && session.snapShot(path);
    }

    @Override
    @Deprecated
    public boolean start() {
        return session != null && session.start();
    }

    @Override
    public boolean startAudio() {
        return session != null && session.startAudio();
    }

    @Override
    public boolean startVideo() {
        return session != null && session.startVideo();
    }

    @Override
    public void stop() {
        if (session != null) session.stop();
    }

    @Override
    public void stopAudio() {
        if (session != null) session.stopAudio();
    }

    @Override
    public void stopVideo() {
        if (session != null) session.stopVideo();
    }
}
