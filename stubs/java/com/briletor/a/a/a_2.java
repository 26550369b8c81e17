// Stand-in for the vendor's obfuscated Peergine one-device live wrapper (vendor wrapper over the native node, not served): the simulated LiveMultiNode working for one device.
package com.briletor.a.a;

import android.content.Context;
import android.view.SurfaceView;

import com.briletor.live.LiveMultiNode;
import com.briletor.plugin.lib.pgLibJNINode;

public class a_2 {
    /**
     * Event listener: action, data, sending peer.
     */
    public interface b_2 {
        void event(String action, String data, String peer);
    }

    private final LiveMultiNode node = new LiveMultiNode();
    private String device = "";
    private String videoParam = "";
    private String audioParam = "";
    private SurfaceView window;

    public void a(final b_2 listener) {
        node.setEventListener(listener == null ? null : new LiveMultiNode.EventListener() {
            @Override
            public void event(String action, String data, String peer) {
                listener.event(action, data, peer);
            }
        });
    }

    /**
     * Starts the node and logs in to the P2P server; the "Login" event follows.
     */
    public boolean a(int mode, String token, String user, String server, String password, int nParam, String param,
                     String videoParam, String audioParam, Context context) {
        this.videoParam = videoParam;
        this.audioParam = audioParam;
        return node.open(token, user, server, password, nParam, param, context) == 0;
    }

    /**
     * Releases the node.
     */
    public void a() {
        window = null;
        device = "";
        node.release();
    }

    /**
     * Links to device; the "Connect" event follows.
     */
    public boolean a(String device) {
        this.device = device;
        return node.startLive(device) == 0;
    }

    /**
     * Unlinks the device.
     */
    public void d() {
        node.stop(device);
    }

    public SurfaceView a(int x, int y, int width, int height) {
        pgLibJNINode jniNode = node.getNode();
        if (window == null && jniNode != null) {
            window = (SurfaceView) jniNode.WndNew(x, y, width, height);
        }
        return window;
    }

    /**
     * Destroys the video window.
     */
    public void c() {
        window = null;
    }

    public boolean f() {
        return node.startVideo(device, 0, videoParam, window) == 0;
    }

    public void g() {
        node.stopVideo(device, 0);
    }

    public boolean h() {
        return node.startAudio(device, 0, audioParam) == 0;
    }

    public void i() {
        node.stopAudio(device, 0);
    }

    /**
     * Snapshot of the video to path.
     */
    public boolean b(String path) {
        return node.snapShot(device, 0, path) == 0;
    }

    /**
     * Offers the local file to peer as peerPath.
     */
    public int b(String peer, String peerPath, String localPath) {
        return node.requestPutFile(peer, peerPath, localPath);
    }

    /**
     * Asks peer for peerPath into localPath.
     */
    public int a(String peer, String peerPath, String localPath) {
        return node.requestGetFile(peer, localPath, peerPath);
    }

    /**
     * Accepts the file peer offered, into localPath.
     */
    public int b(String peer, String localPath) {
        return node.acceptFile(peer, localPath);
    }

    public void c(String peer) {
        node.rejectFile(peer, 0);
    }

    public void d(String peer) {
        node.cancelFile(peer);
    }

    /**
     * Sends message to the linked device.
     */
    public boolean a(String message, String session) {
        return node.sendMessage(message, session) == 0;
    }

    public boolean e() {
        return node.isConnected(device) == 0;
    }

    /**
     * Server net mode (0 automatic, 2 relay).
     */
    public void a(int mode) {
        node.configure(mode);
    }

    public pgLibJNINode b() {
        return node.getNode();
    }
}
