// Stand-in for the vendor's Peergine one-to-one live node (vendor wrapper over the native node, not served): the simulated LiveMultiNode working for one device.
package com.briletor.live;

import android.content.Context;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

public class LiveSingleNode {
    public interface EventListener {
        void event(String action, String data, String peer);
    }

    public interface ResultCallback {
        int onStatus(String nodeID, int errNo, String errMsg, int param, String extra);

        int onStatusSimple(String module, int result, String attachMsg, String extra);
    }

    private final LiveMultiNode node = new LiveMultiNode();
    private String devTag = "";
    private SurfaceView view;

    public void setEventListener(final EventListener listener) {
        node.setEventListener(listener == null ? null : new LiveMultiNode.EventListener() {
            @Override
            public void event(String action, String data, String peer) {
                listener.event(action, data, peer);
            }
        });
    }

    public void setResultCallback(final ResultCallback callback) {
        node.setResultCallback(callback == null ? null : new LiveMultiNode.ResultCallback() {
            @Override
            public int onStatus(String nodeID, int errNo, String errMsg, int param, String extra) {
                return callback.onStatus(nodeID, errNo, errMsg, param, extra);
            }

            @Override
            public int onStatusSimple(String module, int result, String attachMsg, String extra) {
                return callback.onStatusSimple(module, result, attachMsg, extra);
            }
        });
    }

    public int initialize(String server, String devTag, String user, String password, int nParam, String param, Context context) {
        this.devTag = devTag;
        return node.initialize(server, devTag, user, password, nParam, param, context);
    }

    /**
     * The capability object of this node: "_CAP_" and the device tag given to initialize.
     */
    public String getCapability() {
        return "_CAP_" + devTag;
    }

    public int setOption(String option, String module) {
        return node.setOption(option, module);
    }

    public int sendCommand(String command, String param) {
        return node.sendCommand(command, param);
    }

    public int transmit(String nodeId, String tran, String data) {
        return node.transmit(nodeId, tran, data);
    }

    public int sendMessage(String nodeId, String type, String data) {
        return node.sendMessage(nodeId, type, data);
    }

    public SurfaceView getView() {
        pgLibJNINode jniNode = node.getNode();
        if (view == null && jniNode != null) {
            view = (SurfaceView) jniNode.WndNew(0, 0, 320, 240);
        }
        return view;
    }

    public void releaseView() {
        view = null;
    }

    public void release() {
        view = null;
        node.release();
    }

    public int connect(int option, String device) {
        return node.connect("", option, device);
    }

    public int startSend(int stream, String sendId, SurfaceView view) {
        return node.startSend("", stream, sendId, view);
    }

    public int startRecv(int stream, String recvId) {
        return node.startRecv("", stream, recvId);
    }

    public void stop(int stream) {
        node.stop("", stream);
    }

    public void resume(int stream) {
        node.resume("", stream);
    }

    public void sendControl(String control) {
        node.sendControl(control);
    }

    public pgLibJNINode getNode() {
        return node.getNode();
    }

    public int openChannel(String device, int option) {
        return node.openChannel(device, option);
    }
}
