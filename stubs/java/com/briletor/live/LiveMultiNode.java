// Stand-in for the vendor's Peergine live node (vendor wrapper over the native node, not served): simulates server login, device links and a counting camera at the far end; events on the main Looper; no network.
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Return codes: 0 done, 1 the node library could not start, 6 wrong state (not open, or no device
 * linked). After open a "Login" event follows; after startLive (or connect/openChannel) a
 * "Connect" event from the device, which links it. A device answers a message through
 * deviceReplies, or else as the SimulatedCounter of its id.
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
     * answer comes back as a "Message" event from that device. Default: null, each device answers
     * as its SimulatedCounter.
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
                String reply = replies != null ? replies.apply(message) : SimulatedCounter.of(device).answer(message);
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

    /**
     * A counting camera on the far side of the link: it keeps the door, angle, zoom, focus and
     * counting line the app sets and answers query_line from them, in the JSON the app reads
     * ({"act", "errcode", "msg", ...}). Other messages (video start/stop, playback, SD card) get
     * no answer.
     */
    public static class SimulatedCounter {
        /** The simulated devices by id; a test may read their state or clear them. */
        public static final Map<String, SimulatedCounter> DEVICES = new ConcurrentHashMap<>();

        public String doorWidth = "";
        public String horizontalDistance = "";
        public String verticalDistance = "";
        public int angle = 0;
        public float zoom = 1f;
        public float focus = 1f;
        /** The counting line: left x, left y, right x, right y, resolution width and height; null when none. */
        public int[] line;
        public int lineType = 0;

        public static SimulatedCounter of(String device) {
            return DEVICES.computeIfAbsent(device == null ? "" : device, k -> new SimulatedCounter());
        }

        synchronized String answer(String message) {
            int q = message.indexOf('?');
            String act = (q < 0 ? message : message.substring(0, q)).trim();
            Map<String, String> args = new HashMap<>();
            if (q >= 0) {
                for (String pair : message.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) args.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            try {
                switch (act) {
                    case "set_door":
                        doorWidth = value(args, "width");
                        horizontalDistance = value(args, "horizontal_distance");
                        verticalDistance = value(args, "vertical_distance");
                        return reply(act, "0").put("door", door()).toString();
                    case "set_angle":
                        angle += "1".equals(args.get("action")) ? 1 : -1;
                        return reply(act, "0").put("door", door()).toString();
                    case "set_zoom":
                        zoom = step(zoom, args.get("action"));
                        return reply(act, 0).toString();
                    case "set_focus":
                        focus = step(focus, args.get("action"));
                        return reply(act, 0).toString();
                    case "add_line": {
                        int[] left = pair(args.get("left_point")), right = pair(args.get("right_point")), size = pair(args.get("resolution"));
                        if (left == null || right == null || size == null) return reply(act, 1).put("msg", "参数错误").toString();
                        line = new int[]{left[0], left[1], right[0], right[1], size[0], size[1]};
                        lineType = "1".equals(args.get("line_type")) ? 1 : 0;
                        return reply(act, 0).toString();
                    }
                    case "clean_line":
                        line = null;
                        return reply(act, 0).toString();
                    case "reset_data":
                        doorWidth = horizontalDistance = verticalDistance = "";
                        angle = 0;
                        zoom = focus = 1f;
                        line = null;
                        return reply(act, 0).toString();
                    case "query_line": {
                        JSONObject out = reply(act, 0).put("line_enable", 1).put("door_enable", 1).put("zoom_enable", 1)
                                .put("door", door()).put("angle", angle)
                                .put("zoom", new JSONObject().put("ratio", zoom).put("limit", new JSONObject().put("min", 1).put("max", 4)))
                                .put("focus", new JSONObject().put("ratio", focus).put("limit", new JSONObject().put("min", 1).put("max", 4)));
                        if (line != null) {
                            out.put("line", new JSONObject().put("line_type", lineType).put("left_point", point(line[0], line[1]))
                                    .put("right_point", point(line[2], line[3]))
                                    .put("resolution", new JSONObject().put("width", line[4]).put("height", line[5])));
                        }
                        return out.toString();
                    }
                    default:
                        return null;
                }
            } catch (JSONException e) {
                return null;
            }
        }

        private static String value(Map<String, String> args, String key) {
            return args.containsKey(key) ? args.get(key) : "";
        }

        /** One step of 0.5 up ("1") or down, within 1 to 4. */
        private static float step(float ratio, String action) {
            return Math.max(1f, Math.min(4f, ratio + ("1".equals(action) ? 0.5f : -0.5f)));
        }

        /** "[x,y]" as two ints; null when it is not that. */
        private static int[] pair(String text) {
            if (text == null || !text.startsWith("[") || !text.endsWith("]")) return null;
            String[] parts = text.substring(1, text.length() - 1).split(",");
            try {
                return parts.length == 2 ? new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())} : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private static JSONObject reply(String act, Object errcode) throws JSONException {
            return new JSONObject().put("act", act).put("errcode", errcode).put("msg", "");
        }

        private static JSONObject point(int x, int y) throws JSONException {
            return new JSONObject().put("x", x).put("y", y);
        }

        /** The door as the camera sees it in a 640 x 480 picture: centred, as wide as set (at most 600), 10 lines lower per angle step. */
        private JSONObject door() throws JSONException {
            int half = 100;
            try {
                half = Math.max(1, Math.min(300, Integer.parseInt(doorWidth) / 2));
            } catch (NumberFormatException e) {
                // no width set yet
            }
            int y = Math.max(1, Math.min(479, 240 + 10 * angle));
            return new JSONObject().put("width", doorWidth).put("horizontal_distance", horizontalDistance)
                    .put("vertical_distance", verticalDistance).put("left_point", point(320 - half, y)).put("right_point", point(320 + half, y));
        }
    }
}
