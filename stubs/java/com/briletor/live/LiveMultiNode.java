// Stand-in for the vendor's Peergine live node (vendor wrapper over the native node, not served): simulates server login and device links; events on the main Looper; no network.
package com.briletor.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Function;

/**
 * Return codes: 0 done, 1 the node library could not start, 6 wrong state (not open, or no device
 * linked). After open a "Login" event follows; after startLive (or connect/openChannel) a
 * "Connect" event from the device, which links it. A device answers a message only through
 * deviceReplies.
 */
public class LiveMultiNode {
    public interface EventListener {
        void event(String action, String data, String peer);
    }

    public interface ResultCallback {
        int onStatus(String nodeID, int errNo, String errMsg, int param, String extra);

        int onStatusSimple(String module, int result, String attachMsg, String extra);
    }

    /**
     * Test hook: what the devices answer. Given each message the app sends to a device, a non-null
     * answer comes back as a "Message" event from that device. Default: null, no device answers.
     */
    public static volatile Function<String, String> deviceReplies;

    private static final int OK = 0;
    private static final int ERR_INIT = 1;
    private static final int ERR_BAD_STATUS = 6;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile EventListener eventListener;
    private volatile ResultCallback resultCallback;
    private volatile pgLibJNINode node;
    /**
     * The device asked for, and the device linked once its "Connect" came; "" when none.
     */
    private volatile String linking = "";
    private volatile String peer = "";

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * Logs in to the P2P server with token; the server address may be null (default server).
     */
    public int open(String token, String user, String server, String password, int nParam, String param, Context context) {
        return login(context);
    }

    public int initialize(String server, String devTag, String user, String password, int nParam, String param, Context context) {
        return login(context);
    }

    private synchronized int login(Context context) {
        if (node == null) {
            if (!LiveNodeLib.initialize(context)) {
                return ERR_INIT;
            }
            node = new pgLibJNINode();
        }
        post("Login", "", "");
        return OK;
    }

    public synchronized void release() {
        if (node != null) {
            node = null;
            linking = "";
            peer = "";
            LiveNodeLib.cleanup();
        }
    }

    public pgLibJNINode getNode() {
        return node;
    }

    public int startLive(String device) {
        return link(device);
    }

    public int connect(String capability, int option, String device) {
        return link(device);
    }

    public int openChannel(String device, int option) {
        return link(device);
    }

    private synchronized int link(String device) {
        if (node == null || device == null || device.isEmpty()) {
            return ERR_BAD_STATUS;
        }
        linking = device;
        post("Connect", "", device);
        return OK;
    }

    public synchronized void stop(String device) {
        if (linking.equals(device)) {
            linking = "";
            peer = "";
        }
    }

    public synchronized void disconnect(String capability) {
        linking = "";
        peer = "";
    }

    public int isConnected(String device) {
        return node != null && !peer.isEmpty() && peer.equals(device) ? OK : ERR_BAD_STATUS;
    }

    public int isReady(String capability) {
        return linked();
    }

    private int linked() {
        return node != null && !peer.isEmpty() ? OK : ERR_BAD_STATUS;
    }

    private int opened() {
        return node != null ? OK : ERR_BAD_STATUS;
    }

    // Streams: accepted while a device is linked; they carry no picture or sound.

    public int startVideo(String device, int stream, String param, SurfaceView view) {
        return isConnected(device);
    }

    public void stopVideo(String device, int stream) {
    }

    public int startAudio(String device, int stream, String param) {
        return isConnected(device);
    }

    public void stopAudio(String device, int stream) {
    }

    public int startSend(String capability, int stream, String sendId, SurfaceView view) {
        return linked();
    }

    public int startRecv(String capability, int stream, String recvId) {
        return linked();
    }

    public void stop(String capability, int stream) {
    }

    public void resume(String capability, int stream) {
    }

    public void sendControl(String control) {
    }

    public int setCapability(String capability) {
        return opened();
    }

    public int setOption(String option, String module) {
        return opened();
    }

    public int configure(int value) {
        return opened();
    }

    public int sendCommand(String command, String param) {
        return opened();
    }

    /**
     * Sends message to the linked device.
     */
    public int sendMessage(String message, String session) {
        String device = peer;
        if (linked() != OK) {
            return ERR_BAD_STATUS;
        }
        answer(device, message);
        return OK;
    }

    public int sendMessage(String nodeId, String type, String data) {
        if (opened() != OK) {
            return ERR_BAD_STATUS;
        }
        answer(nodeId, data);
        return OK;
    }

    public int transmit(String nodeId, String tran, String data) {
        return sendMessage(nodeId, tran, data);
    }

    /**
     * Writes a small grey JPEG to path; a "VideoCamera" event with the path follows.
     */
    public int snapShot(String device, int stream, String path) {
        if (isConnected(device) != OK) {
            return ERR_BAD_STATUS;
        }
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return ERR_BAD_STATUS;
        } finally {
            bitmap.recycle();
        }
        post("VideoCamera", path, device);
        return OK;
    }

    // File transfer: accepted while a device is linked; no device takes part, so no transfer
    // event follows.

    public int acceptFile(String device, String localPath) {
        return linked();
    }

    public int rejectFile(String device, int reason) {
        return linked();
    }

    public int cancelFile(String device) {
        return linked();
    }

    public int requestGetFile(String device, String localPath, String peerPath) {
        return linked();
    }

    public int requestPutFile(String device, String peerPath, String localPath) {
        return linked();
    }

    private void answer(final String device, final String message) {
        final pgLibJNINode sender = node;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Function<String, String> replies = deviceReplies;
                String reply = replies == null ? null : replies.apply(message);
                EventListener listener = eventListener;
                if (reply != null && listener != null && node == sender) {
                    listener.event("Message", reply, device);
                }
            }
        });
    }

    /**
     * Delivered on the main Looper, unless the node was released in between.
     */
    private void post(final String action, final String data, final String from) {
        final pgLibJNINode sender = node;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (node != sender) {
                    return;
                }
                if (action.equals("Connect")) {
                    synchronized (LiveMultiNode.this) {
                        if (!linking.equals(from)) {
                            return;
                        }
                        peer = from;
                    }
                }
                EventListener listener = eventListener;
                if (listener != null) {
                    listener.event(action, data, from);
                }
                ResultCallback callback = resultCallback;
                if (callback != null && (action.equals("Login") || action.equals("Connect"))) {
                    callback.onStatusSimple(action, OK, from, "");
                }
            }
        });
    }
}
