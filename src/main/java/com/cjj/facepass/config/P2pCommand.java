/*
 * Wraps one shared RecoLive peer-to-peer session and turns its text messages into typed Callback
 * calls. init builds a fresh RecoLive, or tears down and replaces an existing one, registers the
 * screen and connectivity receivers, and attaches mPGEvent so RecoLive events reach the single
 * Callback. Commands leave as query-style strings through sendMessage, and replies come back to
 * onNotify as JSON that handleResponse routes by "act" to a parser. Screen changes switch the
 * RecoLive net mode through the handler. setCallback should come before init, and
 * unregisterReceivers before release, because release clears the context those receivers need.
 */
package com.cjj.facepass.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.cjj.facepass.bean.FileInfo;
import com.cjj.facepass.api.ApiRequestFactory;
import com.dalbeto.config.ConfigStore;
import com.dalbeto.debug.LogUtils;
import com.weltarix.p2p.RecoLive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2pCommand {

    /**
     * Created on the first getInstance call; every caller then shares this instance's RecoLive,
     * callback, context and receiver state.
     */
    private static P2pCommand instance = null;
    private P2pCommand() {
        LogUtils.debug("TAG", "new FPP2pCommand()");
    }

    public static P2pCommand getInstance() {
        if (instance == null)
            instance = new P2pCommand();
        return instance;
    }

    /**
     * Holds the latest screen state. The handler checks it again when a message runs, so a stale
     * delayed switch is dropped.
     */
    private boolean screenOn = true;
    /**
     * Application context set by init and cleared by release; while it is null, registerReceivers
     * and unregisterReceivers leave the system registrations alone.
     */
    private Context context = null;

    /**
     * Lets repeated init calls register the two receivers only once, and lets unregisterReceivers
     * run only after a successful registration.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After release nulls the handler, screen broadcasts are ignored.
            if(null == handler)
                return;
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
                handler.sendEmptyMessage(0);
            } else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                // Example: the screen goes off, and message 2 runs 15000 ms later; if the screen
                // came back on after 5 s, screenOn is true by then and mode 2 is skipped.
                handler.sendEmptyMessageDelayed(2, 15000);
            }
        }
    };

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance, and handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                if(screenOn)
                    if(null != mRecoLive)
                    mRecoLive.serverNetMode(0);
            }
            else if(msg.what == 2){
                if(!screenOn)
                    if(null != mRecoLive)
                    mRecoLive.serverNetMode(2);
            }
        }
    };

    /**
     * Returns true only when the mobile or Wi-Fi NetworkInfo reports connected; other transports
     * and a null ConnectivityManager give false.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mobNetInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo
                    .isConnected())) ? true : false;
        }
        return false;
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a loss of connection is reported; a broadcast that finds a network connected
            // calls nothing.
            if(null != P2pCommand.this.context) {
                if(null == callback)
                    return;
                if(!isNetworkConnected(P2pCommand.this.context)) {
                    callback.onDisconnected2();
                }
            }
        }
    };

    private RecoLive mRecoLive = null;
    private Callback callback = null;
    /**
     * Attached to each new RecoLive in init. It forwards connect, login, offline, disconnect and
     * init events to the callback, passes onNotify text to handleResponse, and only logs or
     * ignores the rest.
     */
    private RecoLive.RecoLiveEvent mPGEvent = new RecoLive.RecoLiveEvent() {
        @Override
        public void onConnect() {
            LogUtils.info("TAG", "Connect");
            if(null != callback)
                callback.onConnected();
        }

        @Override
        public void onAuth(boolean auth, String error_msg) {
            LogUtils.info("TAG", "onAuth");
        }

        @Override
        public void onLogin() {
            LogUtils.info("TAG", "Login");
            if(null != callback)
                callback.onLogin2();
        }

        @Override
        public void onOffLine() {
            LogUtils.info("TAG", "OffLine");
            if(null != callback)
                callback.onOffline();
        }

        @Override
        public void onLogout() {
            LogUtils.info("TAG", "Logout");
        }

        @Override
        public void onDisconnected() {
            LogUtils.info("TAG", "Disconnected");
            if(null != callback)
                callback.onDisconnected2();
        }

        @Override
        public void onNotify(String cmd) {
            LogUtils.info("TAG", cmd);
            if (!handleResponse(cmd)) {
                LogUtils.info("TAG", cmd);
            }
        }

        @Override
        public void onDeviceIsOnline(String device_id, boolean online) {
        }

        @Override
        public void onFileAccept() {
        }

        @Override
        public void onFileReject() {
        }

        @Override
        public void onFilePutRequest(String filename) {
        }

        @Override
        public void onFileAbort() {
        }

        @Override
        public void onFileFinish() {
        }

        @Override
        public void onFileProgress(String filename, int progressnum, int filesize) {
        }

        @Override
        public void onSnapShot(String filename) {
        }

        // Calls the callback without a null check, so setCallback has to run before init.
        @Override
        public void onInit(boolean inited, String init_message) {
            callback.onInit2(inited, init_message);
        }
    };

    /**
     * Any previous RecoLive is stopped, has its window destroyed and is cleaned before it is
     * replaced, so only one session object is held at a time.
     */
    public void init(Context context, String deviceId, String username, String password) {
        if (mRecoLive == null)
            mRecoLive = new RecoLive();
        else {
            LogUtils.warn("TAG", "mRecoLive.stop();");
            mRecoLive.stop();
            mRecoLive.destroyWnd();
            mRecoLive.clean();
            mRecoLive = new RecoLive();
        }
        LogUtils.warn("TAG", "FPP2pCommand.init()");
        // Keeps the application context rather than the caller's context, since the singleton
        // outlives any single screen.
        this.context = context.getApplicationContext();
        // Needs this.context already set, or registerReceivers returns without registering.
        registerReceivers();
        mRecoLive.setAuthServer(ApiRequestFactory.getServerUrl());
        mRecoLive.setDebugMode(false);
        mRecoLive.setSingleMode(true);
        // The listener is set before init so the onInit result from mRecoLive.init reaches
        // mPGEvent.
        mRecoLive.setLiveEventListener(mPGEvent);
        // Counts init calls under "PGInit"; release counts cleanups under "PGClean".
        ConfigStore.putInt("PGInit", ConfigStore.getInt("PGInit") + 1);
        mRecoLive.init(this.context, deviceId, username, password);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean snapShot(String filename) {
        if(null == mRecoLive)
            return false;
        return mRecoLive.snapShot(filename);
    }

    /**
     * Example: a duration of 90500 ms becomes interval=90, because integer division truncates.
     * startTime is formatted in the default time zone. The values are appended without URL
     * encoding.
     */
    public boolean startVideoReplay(String fileName, long startTime, long duration) {
        if(null == mRecoLive)
            return false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sStartTime = simpleDateFormat.format(startTime);
        // duration is given in milliseconds, the device expects seconds
        long interval = duration / 1000;
        StringBuilder sb = new StringBuilder();
        sb.append("video_replay_file").append("?")
                .append("filename=").append(fileName).append("&")
                .append("startTime=").append(sStartTime).append("&")
                .append("interval=").append(interval);
        LogUtils.info("P2PCommand", sb.toString());
        boolean sent = mRecoLive.sendMessage(sb.toString());
        return sent;
    }

    /**
     * The datetimes go out exactly as given; the reply is parsed by handleFileQuery.
     */
    public boolean queryFiles(String beginDatetime, String endDatetime) {
        if(null == mRecoLive)
            return false;
        StringBuilder sb = new StringBuilder();
        sb.append("file_query").append("?")
                .append("startTime=").append(beginDatetime).append("&")
                .append("endTime=").append(endDatetime);
        LogUtils.info("P2PCommand", sb.toString());
        boolean sent = mRecoLive.sendMessage(sb.toString());
        return sent;
    }

    public Callback getCallback() {
        return this.callback;
    }

    /**
     * Tries the parsers in a fixed order and stops at the first that reports true. Each parser
     * reads "act", so a reply without "act", or text that is not JSON, throws a JSONException and
     * returns false.
     */
    public boolean handleResponse(String cmd) {
        boolean handled = false;
        try {
            JSONObject json = new JSONObject(cmd);
            handled = handleFileQuery(json);
            if(handled) return true;
            handled = handleSdcardSize(json);
            if(handled) return true;
            handled = handleFormatSdcard(json);
            if(handled) return true;
            handled = handleVideoReplay(json);
            if(handled) return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public RecoLive getRecoLive(){
        return this.mRecoLive;
    }

    /**
     * Runs last. For "video_replay" it maps ret to text, and for ret 0 the text is the reply's
     * "time" field. Any other act still unmatched that carries "ret" is passed on with an empty
     * extra.
     */
    private boolean handleVideoReplay(JSONObject json) throws JSONException {
        LogUtils.debug("TAG", json.toString());
        String act = json.getString("act");
        if (json.has("ret") && act.equals("video_replay")) {
            int ret = json.getInt("ret");
            String desp = "";
            if(ret == 0) {
                desp = json.getString("time");
            } else if (ret == -1) {
                desp = "the video is not exist!";
            } else if (ret == -2) {
                desp = "error : some video is replaying!";
            } else if (ret == -3) {
                desp = "replay finish!";
            } else if (ret == -4) {
                desp = "没有找到录像文件!";
            } else {
                desp = "error";
            }
            callback.onCommandResult(act, ret, desp);
        } else if (json.has("ret")) {
            int ret = json.getInt("ret");
            callback.onCommandResult(act, ret, "");
        }
        return false;
    }

    /**
     * Returns false without a RecoLive; otherwise returns RecoLive's sendMessage result for the
     * bare command word.
     */
    public boolean startVideoLive() {
        if(null == mRecoLive)
            return false;
        LogUtils.info("P2PCommand", "start_video_live");
        return mRecoLive.sendMessage("start_video_live");
    }
    public boolean stopVideoLive() {
        if(null == mRecoLive)
            return false;
        LogUtils.info("P2PCommand", "stop_video_live");
        return mRecoLive.sendMessage("stop_video_live");
    }
    public boolean stopVideoReplay() {
        if(null == mRecoLive)
            return false;
        LogUtils.info("P2PCommand", "stop_video_replay");
        return mRecoLive.sendMessage("stop_video_replay");
    }
    /**
     * Its reply is parsed by handleSdcardSize.
     */
    public boolean showSdcardSize() {
        LogUtils.info("P2PCommand", "show_sdcard_size");
        return mRecoLive.sendMessage("show_sdcard_size");
    }
    public boolean deviceReboot() {
        LogUtils.info("P2PCommand", "device_reboot");
        return mRecoLive.sendMessage("device_reboot");
    }
    /**
     * Its reply is parsed by handleFormatSdcard.
     */
    public boolean formatSdcard() {
        LogUtils.info("P2PCommand", "format_sdcard");
        return mRecoLive.sendMessage("format_sdcard");
    }

    /**
     * Needs "ret" to be present but never reads it; the sizes come as ints from total_size and
     * used_size.
     */
    private boolean handleSdcardSize(JSONObject json) throws JSONException {
        LogUtils.debug("TAG", json.toString());
        String act = json.getString("act");
        if (json.has("ret") && act.equals("show_sdcard_size")) {
            int totalSize = json.getInt("total_size");
            int usedSize = json.getInt("used_size");
            callback.onSdcardSize(totalSize, usedSize);
            return true;
        }
        return false;
    }

    /**
     * Passes the device's ret code to the callback unchanged.
     */
    private boolean handleFormatSdcard(JSONObject json) throws JSONException {
        LogUtils.debug("TAG", json.toString());
        String act = json.getString("act");
        if (json.has("ret") && act.equals("format_sdcard")) {
            int ret = json.getInt("ret");
            callback.onFormatResult(ret);
            return true;
        }
        return false;
    }

    /**
     * Runs first. The act is trimmed before comparison, and a matching reply without a "files"
     * array throws.
     */
    private boolean handleFileQuery(JSONObject json) throws JSONException {
        LogUtils.debug("FileList", "Length:" + json.toString().length());
        if (json.getString("act").trim().equals("file_query")) {
            ArrayList<FileInfo> files = new ArrayList<>();
            JSONArray jArray = json.getJSONArray("files");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(jObj.getString("filename"));
                // A time that fails to parse leaves that field unset, but the entry is still added
                // to the list.
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    fileInfo.setStartTime(simpleDateFormat.parse(jObj.getString("startTime")).getTime());
                    fileInfo.setEndTime(simpleDateFormat.parse(jObj.getString("endTime")).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                files.add(fileInfo);
            }
            callback.onFileList(files);
            return true;
        }
        return false;
    }

    /**
     * Does nothing until init has stored a context; the flag is set only after both receivers are
     * registered.
     */
    public void registerReceivers() {
        if(receiverRegistered)
            return;
        if(null != context) {
            //screen
            IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(screenReceiver, screenIntentFilter);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            //register the receiver
            context.registerReceiver(networkReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * The flag is cleared even when context is already null, which happens after release, so the
     * system registrations are then left in place.
     */
    public void unregisterReceivers() {
        if(!receiverRegistered)
            return;
        if(null != context) {
            context.unregisterReceiver(screenReceiver);
            context.unregisterReceiver(networkReceiver);
        }
        receiverRegistered = false;
    }

    /**
     * Tears down in the same order as init. The handler stays null afterwards, so screen
     * broadcasts are ignored from then on.
     */
    public void release() {
        if (mRecoLive != null) {
            LogUtils.debug("TAG", "mLive.stop()");
            mRecoLive.stop();
            LogUtils.debug("TAG", "mLive.destroyWnd()");
            mRecoLive.destroyWnd();
            LogUtils.debug("TAG", "mLive.clean()");
            ConfigStore.putInt("PGClean", ConfigStore.getInt("PGClean") + 1);
            mRecoLive.clean();
        }
        context = null;
        handler = null;
        mRecoLive = null;
    }

    /**
     * One implementation at a time, set by setCallback; a later call replaces it.
     */
    public interface Callback {
        void onLogin2();
        void onConnected();
        void onDisconnected2();
        void onOffline();
        void onInit2(boolean finish, String error_msg);
        void onFileList(List<FileInfo> fileList);
        void onCommandResult(String command, int result, String extra);
        void onFormatResult(int result);
        void onSdcardSize(int totalSize, int usedSize);
    }

}
