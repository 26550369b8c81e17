/*
 * Drives one device's live-video channel: it sends text commands to the device, parses the
 * device's JSON replies and passes results to a DeviceCallback. The constructor hooks the channel
 * listener and registers screen and connectivity receivers. Channel events and notify messages
 * reach the caller through the callback; onNotify text goes through onMessage, which tries each
 * handle method in turn. Screen-off lowers the stream after a delay and screen-on restores it at
 * once. When the owner is done, unregisterReceivers must run before release, because release
 * clears context and unregisterReceivers can then no longer unregister anything.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.bean.FPDrawLineData;
import com.cjj.facepass.bean.FPSetDoorData;
import com.google.gson.Gson;
import com.dalbeto.debug.LogUtils;
import com.weltarix.p2p.RecoLive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责控制视频直播
 * 持有一个RecoLive通道
 * 通过回调把收到的数据交给调用方
 */
public class DeviceLiveController
{
    //region private fields
    private RecoLive live;
    private Context context;
    private DeviceCallback callback;
    private boolean screenOn = true;
    /**
     * Set only after both receivers are registered, so repeated registerReceivers or
     * unregisterReceivers calls are ignored.
     */
    private boolean receiversRegistered = false;
    //endregion

    public DeviceLiveController(RecoLive live, Context context, DeviceCallback callback)
    {
        this.live = live;
        this.context = context;
        this.callback = callback;
        // Instance field initializers run before the constructor body, so liveEventListener,
        // screenReceiver and handler already exist when they are hooked up here.
        live.setLiveEventListener(liveEventListener);
        registerReceivers();
    }

    //region 广播接收器
    //屏幕状态变化监听
    private BroadcastReceiver screenReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction(); //得到广播的类型
            if (action.equals(Intent.ACTION_SCREEN_ON))
            {
                screenOn = true;
                // Screen-on restores the stream at once, with no delay.
                handler.sendEmptyMessage(0);
            }
            else if (action.equals(Intent.ACTION_SCREEN_OFF))
            {
                screenOn = false;
                // The handler checks screenOn again when the message arrives. If the screen turns
                // off and comes back on within the 15000 ms, mode 2 is never requested.
                handler.sendEmptyMessageDelayed(2, 15000);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * delayed screen messages run on that thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)//0 为恢复服务器减低模式的码流
            {
                if (screenOn && live != null)
                {
                    live.serverNetMode(0);
                }
            }
            else if (msg.what == 2)//2 为主动请求服务器限流模式
            {
                if (!screenOn && live != null)
                {
                    live.serverNetMode(2);
                }
            }
        }
    };
    //endregion
    @SuppressWarnings("deprecation")
    private BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reads the outer fields rather than the broadcast's context, so the receiver does
            // nothing once release has cleared context.
            Context ctx = DeviceLiveController.this.context;
            DeviceCallback c = DeviceLiveController.this.callback;
            if (ctx == null)
            {
                return;
            }
            if (c == null)
            {
                return;
            }
            if (!isNetworkConnected(ctx))
            {
                c.onNetworkRestored();
            }
        }
    };

    private boolean isNetworkConnected(Context context)
    {
        // Only the mobile and Wi-Fi networks are checked. Any other connection type makes this
        // return false.
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null)
        {
            NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected());
        }
        else
        {
            return false;
        }
    }

    //region 视频通道事件监听
    private RecoLive.RecoLiveEvent liveEventListener = new RecoLive.RecoLiveEvent()
    {
        // The channel's connect, login and offline events go straight to the callback. Disconnect,
        // auth and logout are only logged.
        @Override
        public void onConnect()
        {
            LogUtils.log("TAG", "Connect");
            if (callback != null)
            {
                callback.onConnected();
            }
        }

        @Override
        public void onDisconnected()
        {
            LogUtils.log("TAG", "Disconnected");
        }

        @Override
        public void onAuth(boolean isSuccess, String msg)
        {
            LogUtils.log("TAG", "onAuth");
        }

        @Override
        public void onLogin()
        {
            LogUtils.log("TAG", "Login");
            if (callback != null)
            {
                callback.onLoggedIn();
            }
        }

        @Override
        public void onOffLine()
        {
            LogUtils.log("TAG", "OffLine");
            if (callback != null)
            {
                callback.onOffline();
            }
        }

        @Override
        public void onLogout()
        {
            LogUtils.log("TAG", "Logout");
        }

        @Override
        public void onNotify(String pNotifyBuf)
        {
            // When onMessage returns false (the text is not a JSON object, or a needed key is
            // missing), the raw text is logged instead.
            if (!onMessage(pNotifyBuf))
            {
                LogUtils.log("TAG", pNotifyBuf);
            }
        }

        @Override
        public void onSnapShot(String data)
        {

        }

        @Override
        public void onFilePutRequest(String filename)
        {

        }

        @Override
        public void onFileProgress(String filename, int transfered, int totalsize)
        {

        }

        @Override
        public void onFileAccept()
        {

        }

        @Override
        public void onFileReject()
        {

        }

        @Override
        public void onFileAbort()
        {

        }

        @Override
        public void onFileFinish()
        {

        }

        @Override
        public void onDeviceIsOnline(String deviceid, boolean isOnline)
        {

        }

        @Override
        public void onInit(boolean isSuccess, String msg)
        {
            callback.onInit3(isSuccess, msg);
        }
    };

    //region 各种命令控制协议
    private boolean handleSetAngle(JSONObject jo) throws JSONException
    {
        // getString throws JSONException if "act" is missing. onMessage catches it and returns
        // false.
        String action = jo.getString("act").trim();
        if (action.equals("set_angle"))
        {
            // set_angle and set_door replies both map the whole JSON object onto FPSetDoorData and
            // share the onDoorSettings callback.
            callback.onDoorSettings(new Gson().fromJson(jo.toString(), FPSetDoorData.class));
            return true;
        }
        return false;
    }


    private boolean handleSetDoor(JSONObject jo) throws JSONException
    {
        String action = jo.getString("act").trim();
        if (action.equals("set_door"))
        {
            callback.onDoorSettings(new Gson().fromJson(jo.toString(), FPSetDoorData.class));
            return true;
        }
        return false;
    }

    private boolean handleQueryLine(JSONObject jo) throws JSONException
    {
        String action = jo.getString("act").trim();

        if (action.equals("query_line"))
        {
            Log.d("TAG", "query_line:" + jo.toString());
            callback.onQueryLine(new Gson().fromJson(jo.toString(), FPDrawLineData.class));
            return true;
        }
        return false;
    }


    private boolean handleSetZoom(JSONObject jo) throws JSONException
    {
        String action = jo.getString("act").trim();

        if (action.equals("set_zoom"))
        {
            // The "msg" and "errcode" keys are required. If either is missing, the reply is
            // treated as unparsable rather than passed on.
            String errMsg = jo.getString("msg");
            int errCode = jo.getInt("errcode");
            callback.onZoom(errCode, errMsg);
            return true;
        }
        return false;
    }

    private boolean handleResetData(JSONObject jo) throws JSONException
    {
        String action = jo.getString("act").trim();

        if (action.equals("reset_data"))
        {
            String errMsg = jo.getString("msg");
            int errCode = jo.getInt("errcode");
            callback.onResetData(errCode, errMsg);
            return true;
        }
        return false;
    }

    private boolean handleCleanLine(JSONObject jo) throws JSONException
    {
        String action = jo.getString("act").trim();

        if (action.equals("clean_line"))
        {
            String errMsg = jo.getString("msg");
            int errCode = jo.getInt("errcode");
            callback.onCleanLine(errCode, errMsg);
            return true;
        }
        return false;
    }


    private boolean handleAddLine(JSONObject jo) throws JSONException
    {
        String action = jo.getString("act").trim();

        if (action.equals("add_line"))
        {
            String errMsg = jo.getString("msg");
            int errCode = jo.getInt("errcode");

            callback.onAddLine(errCode, errMsg);
            return true;
        }
        return false;
    }
    //endregion

    //endregion
    public DeviceCallback getCallback()
    {
        return callback;
    }

    //region public method
    public void init(String ip, String number, String password)
    {
        if (live != null)
        {
            // The auth server is set before init, so init runs against the URL from
            // ApiRequestFactory.
            live.setAuthServer(ApiRequestFactory.getServerUrl());
            live.init(context, ip, number, password);
        }
    }

    public boolean sendAngle(int angle)
    {
        if (live == null)
            return false;

        StringBuilder sb = new StringBuilder();
        sb.append("set_angle?");
        // For angle 30 the command sent is "set_angle?action=30".
        sb.append("action=" + angle);

        LogUtils.log("FPP2pCommand", "send message " + sb.toString());
        return live.sendMessage(sb.toString());

    }

    /**
     * Builds a query-style command from two points, a resolution and a line type. For p1 (10,20),
     * p2 (300,20), resolution {1920,1080} and type 1 it sends
     * "add_line?left_point=[10,20]&right_point=[300,20]&resolution=[1920,1080]&line_type=1". The
     * resolution array must have at least two elements.
     */
    public boolean sendAddLine(Point p1, Point p2, int[] resolution, int lineType)
    {
        if (live == null)
            return false;

        StringBuilder sb = new StringBuilder();
        sb.append("add_line?");
        sb.append("left_point=[");
        sb.append(p1.x + ",");
        sb.append(p1.y + "]");

        sb.append("&right_point=[");
        sb.append(p2.x + ",");
        sb.append(p2.y + "]");

        sb.append("&resolution=[");
        sb.append(resolution[0] + ",");
        sb.append(resolution[1] + "]");

        sb.append("&line_type=" + lineType);
        LogUtils.log("FPP2pCommand", "send message " + sb.toString());
        return live.sendMessage(sb.toString());
    }

    /**
     * onNotify返回的数据
     */
    public boolean onMessage(String data)
    {
        // Handlers are tried in this fixed order and the first to match the "act" value stops the
        // search. The result of query_line, the last one tried, is not checked.
        try
        {
            JSONObject jo = new JSONObject(data);
            if (handleCleanLine(jo)) return true;
            if (handleAddLine(jo)) return true;
            if (handleSetDoor(jo)) return true;
            if (handleSetAngle(jo)) return true;
            if (handleSetZoom(jo)) return true;
            if (handleResetData(jo)) return true;
            handleQueryLine(jo);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("TAG", "msg:" + data);
            return false;
        }
        // Any text that parses as a JSON object with the needed keys returns true here, whether or
        // not a handler matched.
        return true;
    }

    public boolean startVideo()
    {
        if (live == null)
            return false;

        return live.sendMessage("start_video_live");//开启视频
    }

    /**
     * 视频聚焦
     */
    public boolean sendFocus(int focusNo)
    {
        if (live == null)
            return false;

        StringBuilder sb = new StringBuilder();
        sb.append("set_focus?");
        sb.append("action=" + focusNo);

        LogUtils.log("FPP2pCommand", "send message " + sb.toString());
        return live.sendMessage(sb.toString());
    }

    /**
     * 设置门的参数
     *
     * @param doorWidth     门的宽度
     * @param doorDistance  门与摄像头的水平距离
     * @param doorHeightCam 门与摄像头的垂直距离
     */
    public boolean sendDoor(String doorWidth, String doorDistance, String doorHeightCam)
    {
        if (live == null)
            return false;

        StringBuilder sb = new StringBuilder();
        sb.append("set_door?");

        // The three strings are added to the command as given, with no escaping or number check.
        sb.append("width=" + doorWidth);

        sb.append("&horizontal_distance=" + doorDistance);

        sb.append("&vertical_distance=" + doorHeightCam);

        return live.sendMessage(sb.toString());
    }

    public boolean stopVideo()
    {
        if (live == null)
            return false;

        return live.sendMessage("stop_video_live");//关闭视频
    }


    /**
     * 视频变倍
     */
    public boolean sendZoom(int zoomNo)
    {
        if (live == null)
            return false;

        StringBuilder sb = new StringBuilder();
        sb.append("set_zoom?");
        sb.append("action=" + zoomNo);

        LogUtils.log("FPP2pCommand", "send message " + sb.toString());
        return live.sendMessage(sb.toString());
    }

    /**
     * 清空数据
     */
    public boolean resetData()
    {
        if (live == null)
        {
            return false;
        }
        return live.sendMessage("reset_data");
    }

    /**
     * 请求门线数据
     */
    public boolean queryLine()
    {
        if (live == null)
        {
            return false;
        }
        return live.sendMessage("query_line");
    }

    /**
     * 清空门线数据
     */
    public boolean cleanLine()
    {
        if (live == null)
            return false;

        return live.sendMessage("clean_line");
    }

    //endregion

    //region 广播接收器管理
    public void registerReceivers()
    {
        if (receiversRegistered)
        {
            return;
        }
        if (context == null)
        {
            return;
        }
        //注册屏幕锁屏的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The screen on/off broadcasts feed screenReceiver, which schedules the stream-mode
        // messages on handler.
        context.registerReceiver(screenReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        // This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION.
        filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter2);
        receiversRegistered = true;
    }

    public void unregisterReceivers()
    {
        if (!receiversRegistered)
        {
            return;
        }
        if (context != null)
        {
            context.unregisterReceiver(screenReceiver);
            context.unregisterReceiver(networkReceiver);
        }
        // The flag is cleared even when context is null, and then neither receiver is
        // unregistered.
        receiversRegistered = false;
    }
    //endregion

    /**
     * 回收资源，将内部的引用置为空便于GC，此方法调用后，内部接收的数据不再生效
     */
    public void release()
    {
        // Once live is null, every send method returns false and init does nothing. Clearing
        // context also stops networkReceiver.
        context = null;
        handler = null;
        live = null;
    }
    //endregion

    //region 映射事件
    public interface DeviceCallback
    {
        void onQueryLine(FPDrawLineData dld);

        void onDoorSettings(FPSetDoorData dd);

        void onInit3(boolean isSuccess, String msg);

        void onConnected();

        void onLoggedIn();

        void onOffline();

        void onZoom(int code, String msg);

        void onResetData(int code, String msg);

        void onCleanLine(int code, String msg);

        void onAddLine(int code, String msg);

        void onNetworkRestored();
    }
    //endregion
}
