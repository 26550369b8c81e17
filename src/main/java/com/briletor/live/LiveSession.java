/*
 * Wraps either a one-to-one node (mode 1) or a multi-party node (mode 0) behind one facade, with
 * the mode chosen in initialize. Each public method checks the mode and that the matching node
 * exists, then forwards the call. In multi mode most calls also pass the capability key stored by
 * setCapability. Status and event callbacks from the active node are relayed to the listeners held
 * here. The calls rely on order: setCapability fills the key that later multi-mode calls pass, and
 * getView fills the view that startSending hands on.
 */
package com.briletor.live;

import android.content.Context;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

public class LiveSession {

    /**
     * Prints to standard output only while sDebug is true.
     */
    public static void log(String s)
    {
        if (sDebug)
            System.out.println(s);
    }

    /**
     * Mirrors the node classes' own callback interfaces, so the adapters below can pass every
     * argument through unchanged.
     */
    public interface ResultCallback {
        public int onStatus(String nodeID, int errNo, String errMsg, int param, String extra);
        public int onStatusSimple(String module, int result, String attachMsg, String extra);
    }

    public interface EventListener {
        void event(String nodeID, String type, String data);
    }

    /**
     * Static, so switching it affects logging for every session at once.
     */
    private static boolean  sDebug      = true;     //调试开关

    private ResultCallback  mResultCall = null;     //设置状态回调
    private EventListener   mEventCall  = null;     //事件回调

    private SurfaceView     mView = null;           //视图实例
    private int             mMode = 0;              //连接模式 0：多人视频 1：1V1视频
    private String          mSendID = "";           //发送视频
    private String          mRecvID = "";           //接收视频
    /**
     * Multi mode passes mCap as the key on every node call but setOption. It stays empty until
     * setCapability() succeeds, and disconnect() empties it again.
     */
    private String          mCap = "";              //能力标识(仅多人模式有效)

    /**
     * initialize creates the node that matches mMode, and release nulls it again. Every other
     * method treats null as "no node" and returns its failure value.
     */
    private LiveSingleNode  mNodeS = null;  //单人视频Node组件
    private LiveMultiNode   mNodeM = null;  //多人视频Node组件

    //------------------------------------------

    //单人视频Node组件事件
    private LiveSingleNode.EventListener msEventListener = new LiveSingleNode.EventListener() {
        @Override
        public void event(String nodeID, String type, String data) {
            // Events are dropped when no listener has been registered.
            if (mEventCall != null)
                mEventCall.event(nodeID, type, data);
        }
    };
    //多人视频Node组件事件
    private LiveMultiNode.EventListener mmEventListener = new LiveMultiNode.EventListener() {
        @Override
        public void event(String nodeID, String type, String data) {
            if (mEventCall != null)
                mEventCall.event(nodeID, type, data);
        }
    };

    //单人视频Node组件状态回调
    private LiveSingleNode.ResultCallback msCallback = new LiveSingleNode.ResultCallback() {
        @Override
        public int onStatus(String nodeID, int errNo, String errMsg, int param, String extra) {
            if (mResultCall != null)
                return mResultCall.onStatus(nodeID, errNo, errMsg, param, extra);
            // Handed back to the node when no result listener is registered. The simple variant
            // returns -1 instead, and the multi-node adapter mirrors both values.
            return 255;
        }
        @Override
        public int onStatusSimple(String module, int result, String attachMsg, String extra) {
            if (mResultCall != null)
                return mResultCall.onStatusSimple(module, result, attachMsg, extra);
            return -1;
        }
    };
    //多人视频Node组件状态回调
    private LiveMultiNode.ResultCallback mmCallback = new LiveMultiNode.ResultCallback() {
        @Override
        public int onStatus(String nodeID, int errNo, String errMsg, int param, String extra) {
            if (mResultCall != null)
                return mResultCall.onStatus(nodeID, errNo, errMsg, param, extra);
            return 255;
        }
        @Override
        public int onStatusSimple(String module, int result, String attachMsg, String extra) {
            if (mResultCall != null)
                return mResultCall.onStatusSimple(module, result, attachMsg, extra);
            return -1;
        }
    };

    public boolean initialize(final int mode, String sServ, String sDevTag, String sUser, String sPassword,
                                 int nParam, String sParam, final String sSendID, final String sRecvID, Context ctx)
    {
        // Any mode other than 0 or 1 is rejected before any field changes.
        if (mode == 1 || mode == 0) {
            mMode = mode;
        } else {
            log("pgLibLive.InitializeEx: invalid Mode.");
            return false;
        }
        mSendID = sSendID;
        mRecvID = sRecvID;
        // Resetting the key means a re-initialized multi session needs setCapability again before
        // its keyed calls carry a key.
        mCap = "";

        // Both modes get the caller's sParam with "(SingleMode){1}" put in front, so "abc" becomes
        // "(SingleMode){1}abc".
        String sInitParam = "(SingleMode){1}" + sParam;

        if (mMode == 1) {
            // 1v1
            mNodeS = new LiveSingleNode();
            // The adapters are attached before the node's initialize runs, so any callback raised
            // while it initializes is relayed.
            mNodeS.setResultCallback(msCallback);
            mNodeS.setEventListener(msEventListener);
            int nStatus = mNodeS.initialize(sServ, sDevTag, sUser, sPassword,
                    nParam, sInitParam, ctx);
            // A positive status counts as failure and drops the node. Later calls then see null
            // and return their failure values; zero or less counts as success.
            if (nStatus > 0) {
                mNodeS = null;
                return false;
            }
            return true;
        } else if (mMode == 0) {
            // 多人
            mNodeM = new LiveMultiNode();
            mNodeM.setResultCallback(mmCallback);
            mNodeM.setEventListener(mmEventListener);
            int nStatus = mNodeM.initialize(sServ, sDevTag, sUser, sPassword,
                    nParam, sInitParam, ctx);
            if (nStatus > 0) {
                mNodeM = null;
                return false;
            }
            return true;
        }

        mNodeS = null;
        mNodeM = null;
        return false;
    }

    public void setEventListener(EventListener eventCall)
    {
        mEventCall = eventCall;
    }

    public boolean setCapability(String sCapability)
    {
        // In single mode the argument is not used: the key comes from the node's getCapability and
        // counts only if it starts with "_CAP_". That prefix is stripped, so "_CAP_cam1" stores
        // "cam1".
        if (mMode == 1 && mNodeS != null) {
            String sCap = mNodeS.getCapability();
            if (sCap.indexOf("_CAP_") == 0) {
                mCap = sCap.substring(5);
                return true;
            }
        } else if (mMode == 0 && mNodeM != null) {
            // In multi mode the given key is registered with the node and stored only when the
            // node returns zero or less.
            if (mNodeM.setCapability(sCapability) <= 0) {
                mCap = sCapability;
                return true;
            }
        }
        return false;
    }
    public boolean setOption(String sModule, String sOption) {
        if (mMode == 1 && mNodeS != null) {
            // The node receives the option first and the module second. As elsewhere, a result of
            // zero or less means success.
            if (mNodeS.setOption(sOption, sModule) <= 0)
                return true;
        } else if (mMode == 0 && mNodeM != null) {
            if (mNodeM.setOption(sOption, sModule) <= 0)
                return true;
        }
        return false;
    }
    public int sendCommand(String sCommand, String sParam)
    {
        if (mMode == 1 && mNodeS != null)
            return mNodeS.sendCommand(sCommand, sParam);
        else if (mMode == 0 && mNodeM != null)
            return mNodeM.sendCommand(sCommand, sParam);
        // Returned by this and the other int-result forwarders when no node matches the mode.
        return 6;
    }
    public int transmit(String nodeId, String sTran, String sData)
    {
        if (mMode == 1 && mNodeS != null)
            return mNodeS.transmit(nodeId, sTran, sData);
        else if (mMode == 0 && mNodeM != null)
            return mNodeM.transmit(nodeId, sTran, sData);
        return 6;
    }
    public int sendMessage(String nodeId, String sType, String sData)
    {
        if (mMode == 1 && mNodeS != null)
            return mNodeS.sendMessage(nodeId, sType, sData);
        else if (mMode == 0 && mNodeM != null)
            return mNodeM.sendMessage(nodeId, sType, sData);
        return 6;
    }
    // 位置和尺寸参数未使用
    public SurfaceView getView(int x, int y, int width, int height)
    {
        // The view is created once and cached in mView. Single mode takes the node's own view.
        if (mMode == 1 && mNodeS != null)
        {
            if (mView == null)
                mView = mNodeS.getView();
            return mView;
        }else if (mMode == 0 && mNodeM != null)
        {
            if (mView == null)
                mView = LiveViewPool.acquireView("__View0");
            return mView;
        }
        return null;
    }

    //释放Node组件
    public void release()
    {
        // Only the node is released and nulled; mView and mCap keep their values. clearView
        // returns early once the node is null, so it has to run before release.
        if (mMode == 1 && mNodeS != null)
        {
            mNodeS.release();
            mNodeS = null;
        } else if (mMode == 0 && mNodeM != null)
        {
            mNodeM.release();
            mNodeM = null;
        }
    }

    //开启连接
    public boolean connect(String sReg)
    {
        if (mMode == 1 && mNodeS != null) {
            if (mNodeS.connect(0, sReg) <= 0)
                return true;
        } else if (mMode == 0 && mNodeM != null) {
            // Multi mode connects under mCap, which stays empty unless setCapability succeeded.
            if (mNodeM.connect(mCap, 0, sReg) <= 0)
                return true;
        }
        return false;
    }
    //关闭连接
    public void disconnect()
    {
        // Acts only in multi mode. Emptying mCap means later keyed calls pass an empty key until
        // setCapability runs again.
        if (mMode == 0 && mNodeM != null) {
            mNodeM.disconnect(mCap);
            mCap = "";
        }
    }

    //开启发送
    public boolean startSending()
    {
        if (mMode == 1 && mNodeS != null) {
            // Hands over mView, which is null until getView has run.
            if (mNodeS.startSend(0, mSendID, mView) <= 0)
                return true;
        } else if (mMode == 0 && mNodeM != null) {
            if (mNodeM.startSend(mCap, 0, mSendID, mView) <= 0)
                return true;
        }
        return false;
    }
    //开启接收
    public boolean startReceiving()
    {
        if (mMode == 1 && mNodeS != null) {
            // Receives the stream ID stored by initialize.
            if (mNodeS.startRecv(0, mRecvID) <= 0)
                return true;
        } else if (mMode == 0 && mNodeM != null) {
            if (mNodeM.startRecv(mCap, 0, mRecvID) <= 0)
                return true;
        }
        return false;
    }

    //停止发送和接收
    public void stop()
    {
        if (mMode == 1 && mNodeS != null) {
            // Forwards the same fixed 0 argument that connect and the start calls pass, plus mCap
            // in multi mode; resume below matches it.
            mNodeS.stop(0);
        } else if (mMode == 0 && mNodeM != null) {
            mNodeM.stop(mCap, 0);
        }
    }
    //恢复发送和接收
    public void resume()
    {
        if (mMode == 1 && mNodeS != null) {
            mNodeS.resume(0);
        } else if (mMode == 0 && mNodeM != null) {
            mNodeM.resume(mCap, 0);
        }
    }

    //释放视图对象
    public void clearView()
    {
        // The view goes back through its source: the node in single mode, the pool in multi mode.
        // If the node or view is missing, the method returns early and mView keeps its value.
        if (mMode == 1) {
            if (mNodeS == null || mView == null)
                return;
            mNodeS.releaseView();
        } else {
            if (mMode != 0 || mNodeM == null || mView == null)
                return;
            // The pool's result is not checked. mView is nulled even when the pool keeps the entry
            // because the view still has a parent.
            LiveViewPool.releaseView(mView);
        }
        mView = null;
    }

    //发送控制命令
    public void sendControl(String sControl)
    {
        if (mMode == 1 && mNodeS != null) {
            mNodeS.sendControl(sControl);
        } else if (mMode == 0 && mNodeM != null) {
            mNodeM.sendControl(sControl);
        }
    }

    public pgLibJNINode getNode()
    {
        // Returns the active node's pgLibJNINode, or null when no node matches the mode.
        if (mMode == 1 && mNodeS != null)
            return mNodeS.getNode();
        else if (mMode == 0 && mNodeM != null)
            return mNodeM.getNode();
        return null;
    }

    //连接状态
    public boolean isReady()
    {
        // Only multi mode can report ready; single mode always returns false.
        if (mMode == 0 && mNodeM != null) {
            if (mNodeM.isReady(mCap) <= 0)
                return true;
        }
        return false;
    }

    // 仅多人模式有效
    public boolean configure(int nValue)
    {
        if (mMode == 0 && mNodeM != null) {
            if (mNodeM.configure(nValue) <= 0)
                return true;
        }
        return false;
    }

    //开启通道
    public int openChannel(String sPeerNodeID)
    {
        if (mMode == 1 && mNodeS != null) {
            // Both modes pass the fixed value 13 and return the node's result directly, or 6 with
            // no node.
            return mNodeS.openChannel(sPeerNodeID, 13);
        } else if (mMode == 0 && mNodeM != null) {
            return mNodeM.openChannel(sPeerNodeID, 13);
        }
        return 6;
    }
}
