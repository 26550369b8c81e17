/*
 * Wraps a LiveMultiNode session behind RecoLiveInterface. The public init first fetches a token
 * over HTTP through a Retrofit RequestInterface, signing the request with an MD5 of its sorted
 * parameters. On a success reply it opens the node with that token and sets a video option. Native
 * events reach mDefaultEvent, which updates the login flag, records the peer of an incoming file
 * request and forwards notifications and file events to the registered RecoLive.RecoLiveEvent. The
 * stored peer and receivingPath are then shared by the file-transfer methods and the abort
 * handler, while live, video, audio and snapshot calls address the devId that init set.
 */
package com.weltarix.p2p.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.briletor.live.LiveMultiNode;
import com.briletor.live.LiveViewPool;
import com.briletor.plugin.lib.pgLibJNINode;
import com.weltarix.p2p.RecoLive;
import com.weltarix.p2p.RecoLiveInterface;
import com.weltarix.p2p.auth.GetTokenBean;
import com.weltarix.p2p.auth.RequestInterface;
import com.weltarix.p2p.utils.LogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RecoLivePGImplMulti implements RecoLiveInterface {
    public static final String TAG = "RecoLivePGImpl";
    private static final String START_TO_CONNECT_KEY = "Start to Connect";
    private static final String INIT_TO_LOGIN_KEY = "Init to Login";
    public static final int SERVER_NET_AUTO = 0;
    public static final int SERVER_NET_REPLY_MODE = 2;
    /**
     * One node instance is reused across sessions: clean releases it and the private init opens it
     * again.
     */
    private LiveMultiNode multiLive = new LiveMultiNode();
    private Context context;
    private SurfaceView window;
    /**
     * Caches a successful pgLibJNINode.Initialize, so it runs only once; a false result is retried
     * on the next checkPlugin call.
     */
    private boolean hasCheckPlugin = false;

    private boolean isInitSuccess = false;
    private boolean isLogined = false;
    /**
     * Empty until init stores an equipment number; the live, video, audio, snapshot and reject
     * calls all pass this id to the node.
     */
    private String devId = "";
    /**
     * Read only when the private init builds its option string, so setSingleMode must be called
     * before the token reply arrives.
     */
    private boolean singleMode = false;
    public static final String P2P_SERVER = "p2p.example:7781";

    /**
     * Guards start and stop so the node's startLive and stop are not repeated for the same
     * session.
     */
    private boolean isStartLive = false;
    private LogManager logManager = new LogManager();
    private boolean debug = false;

    private RecoLive.RecoLiveEvent onEvent;
    public static final String TOKEN_SERVER_COM = "https://token.example/";
    public static final String TOKEN_SERVER_CN = "https://token.cn.example/";

    private RequestInterface request;
    private OkHttpClient client;

    /**
     * The client is built before Retrofit because the builder takes it; a null or empty server
     * falls back to TOKEN_SERVER_COM as the token base URL.
     */
    public RecoLivePGImplMulti(String server, boolean debug) {
        this.debug = debug;
        initOKHttpClient();
        request = new Retrofit.Builder().baseUrl(TextUtils.isEmpty(server) ? TOKEN_SERVER_COM : server).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                .create(RequestInterface.class);

    }

    /**
     * The context is stored before checkPlugin because Initialize reads it, and clean releases any
     * previous session and resets both flags before open is called again.
     */
    private boolean init(Context context, String server, String token) {
        this.context = context;
        checkPlugin();
        multiLive.setEventListener(mDefaultEvent);
        clean();
        StringBuffer sb = new StringBuffer();
        // Options are concatenated: with both flags true the string is
        // "(SingleMode){1}(Debug){1}", and with neither it is empty.
        if (singleMode) {
            sb.append("(SingleMode){1}");
        }
        if (debug) {
            sb.append("(Debug){1}");
        }
        int code = multiLive.open(token, "XXXX", server, "", 3, sb.toString(), this.context);
        // Any non-zero code from open counts as failure; clean runs again so the node and flags
        // are left released.
        if (code != 0) {
            isInitSuccess = false;
            clean();
            Log.e("RecoLive", "init failed...init failed...init failed...init failed...init failed...:" + server);
            return false;
        }
        Log.e("RecoLive", "init success...init success...init success...init success...init success...");
        VideoShowMode(SERVER_NET_REPLY_MODE);
        serverNetMode(SERVER_NET_AUTO);
        // Set only after open succeeded and the video option was applied, so isInitSuccess stays
        // false on every failing path.
        isInitSuccess = true;
        return true;
    }

    // Sets a video option through a temporary PG_CLASS_Video object
    private void VideoShowMode(int mode) {
        // The node may be null, and if ObjectAdd fails no request is sent; otherwise a temporary
        // object carries the request and is deleted at once, e.g. mode 2 sends
        // "(Item){10}(Value){2}".
        pgLibJNINode node = this.multiLive.getNode();
        String tempName = "_vTemp";
        if (node != null && node.ObjectAdd(tempName, "PG_CLASS_Video", "", 0)) {
            node.ObjectRequest(tempName, 2, "(Item){10}(Value){" + mode + "}", "");
            node.ObjectDelete(tempName);
        }
    }

    @Override
    public void setLiveEventListener(RecoLive.RecoLiveEvent onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public View createWnd() {
        return createWnd(-1, -1);
    }

    @Override
    public View createWnd(int width, int height) {
        // Repeat calls return the same pooled view until destroyWnd releases it.
        if (window == null) {
            window = LiveViewPool.acquireView("pgLibLiveMultiView");
        }
        return window;
    }

    @Override
    public void destroyWnd() {
        if (window != null) {
            LiveViewPool.releaseView(window);
            // Nulling the field makes the next createWnd acquire a fresh view from the pool.
            window = null;
        }
    }

    @Override
    public void checkDeviceIsOnline(String devId) {
    }


    @Override

    public void init(Context context, String equipmentNo, final String phoneNo, final String password) {
        // A null server is passed through to the node's open call in place of an explicit address.
        init(context, null, equipmentNo, phoneNo, password);
    }

    @Override
    public void init(final Context context, String server, String equipmentNo, final String phoneNo, final String password) {
        // Runs before the token request, so a changed device id stops any running live session
        // straight away.
        handleDevIdChanged(equipmentNo);
        // The same vi value goes into the signature and into the request, so both must stay in
        // step.
        final String vi = "1";
        String key = getKey(equipmentNo, phoneNo, password, vi);
        request.getToken(phoneNo, password, equipmentNo, key, vi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetTokenBean>() {
                    @Override
                    public void accept(GetTokenBean getTokenBean) throws Exception {
                        boolean success;
                        // Only getSuccess() equal to 1 opens the node; onInit receives the
                        // server's message whether the open succeeded or not.
                        if (getTokenBean.getSuccess() == 1) {
                            success = init(context, server, getTokenBean.getData().getToken());
                        } else {
                            success = false;
                        }
                        if (onEvent != null) {
                            onEvent.onInit(success, getTokenBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any network or parsing error reports onInit(false) with a fixed message
                        // instead of the server's.
                        Log.d("RecoLive", "网络请求失败:" + throwable.toString());
                        if (onEvent != null) {
                            onEvent.onInit(false, "网络请求失败");
                        }
                    }
                });
    }

    private boolean checkPlugin() {
        if (hasCheckPlugin) {
            return hasCheckPlugin;
        }
        hasCheckPlugin = pgLibJNINode.Initialize(context);
        // Clean is called right after a successful Initialize, before multiLive.open runs.
        if (hasCheckPlugin) {
            pgLibJNINode.Clean();
        }
        return hasCheckPlugin;
    }

    private boolean handleDevIdChanged(String newDevId) {
        if (devId != null && devId == newDevId) {
            return true;
        }
        // On a new id the value is stored and any live session is stopped, and false is returned.
        devId = newDevId;
        stop();
        return false;
    }

    private void initOKHttpClient() {
        // Connection attempts give up after 10 seconds, reads and writes after 30.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private static class LogInterceptor implements Interceptor {
        /**
         * Logs the request line and, for POST form bodies, each field; e.g. fields a=1 and b=2 are
         * joined as "a=1,b=2," and the trailing comma is then removed.
         */
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            //打印请求消息
            Log.i("LogUtils--> ", "request:" + request.toString());
            if ("POST".equals(request.method())) {
                StringBuilder sb = new StringBuilder();
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    for (int i = 0; i < body.size(); i++) {
                        sb.append(body.name(i) + "=" + body.value(i) + ",");
                    }
                    sb.delete(sb.length() - 1, sb.length());
                    Log.i("LogUtils--> ", "RequestParams:{" + sb.toString() + "}");
                }
            }
            /*获取响应消息
             *
             * 响应体只能读取一次，读取内容后需新建一个响应体返回*/
            Response response = chain.proceed(chain.request());
            // The content type is captured before the body is consumed so the rebuilt body keeps
            // it.
            MediaType mediaType = response.body().contentType();
            byte[] content = response.body().bytes();


            Log.i("LogUtils--> ", "response body:" + new String(content, "utf-8"));
            if (response.body() != null) {
                ResponseBody body = ResponseBody.create(mediaType, content);
                response = response.newBuilder().body(body).build();
            }
            return response;
        }

    }

    // Request signature: parameters sorted by key, joined as key=value with '&', then MD5-hashed
    private String getKey(String equipmentNo, String phoneNo, String password, String vi) {

        HashMap<String, String> stringObjectHashMap = new HashMap<String, String>();
        stringObjectHashMap.put("phoneNo", phoneNo);
        stringObjectHashMap.put("password", password);
        stringObjectHashMap.put("equipmentno", equipmentNo);
        stringObjectHashMap.put("vi", vi);
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(stringObjectHashMap.keySet());
        // Case is ignored when sorting, so the order is equipmentno, password, phoneNo, vi and the
        // signed text reads "equipmentno=E&password=P&phoneNo=N&vi=1".
        Collections.sort(list, new Comparator<String>() {

            public int compare(String arg0, String arg1) {
                return arg0.compareToIgnoreCase(arg1);
            }
        });


        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {

            String key = list.get(i);
            String value = stringObjectHashMap.get(list.get(i));
            if (i != 0) {
                sBuilder.append("&");
            }
            // A null argument is appended as the text "null" rather than being skipped.
            sBuilder.append(key).append("=").append(value);

        }

        String message = sBuilder.toString();

        return MD5_32(message);
    }

    /**
     * Each digest byte becomes two hex digits, high nibble then low, giving 32 characters; the
     * string bytes use the platform default charset, and null is returned if the digest cannot be
     * obtained.
     */
    private static String MD5_32(String str) {
        String reStr = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes());
            byte[] bytes = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Integer.toHexString((b >> 4) & 0xf));
                sb.append(Integer.toHexString(b & 0xf));
            }
            reStr = sb.toString().toLowerCase(Locale.getDefault());
        } catch (Exception e) {
            Log.d(TAG, "获取MD5失败." + "原因为" + e.getMessage());
        }
        return reStr;
    }

    /**
     * Actions are trimmed before matching, and unmatched actions are ignored; every callback is
     * skipped when no listener is set.
     */
    private LiveMultiNode.EventListener mDefaultEvent = new LiveMultiNode.EventListener() {
        @Override
        public void event(String action, String data, String sPeer) {

            Log.e(TAG, "Go GO GO OnEvent: Act=" + action + ", Data=" + data + ", sPeer=" + sPeer);
            if (action.trim().equals("VideoStatus")) {

            } else if (action.trim().equals("Notify")) {
                if (onEvent == null) {
                    return;
                }
                onEvent.onNotify(data);
            } else if (action.trim().equals("RenderJoin")) {

            } else if (action.trim().equals("RenderLeave")) {

            } else if (action.trim().equals("Message")) {

                if (onEvent == null) {
                    return;
                }
                onEvent.onNotify(data);
            } else if (action.trim().equals("Login")) {
                if (TextUtils.isEmpty(data)) {
                    isLogined = true;
                } else {
                    Log.e(TAG, "empty data:" + isLogined);
                }
                // The login flag is set to true whether or not data is empty; the preceding branch
                // only affects logging.
                isLogined = true;
                if (onEvent != null) {
                    Log.e(TAG, "onEvent.onLogin();;1");
                    onEvent.onLogin();
                    Log.e(TAG, "onEvent.onLogin();;2");
                }
                Log.e(TAG, "event isLogined:" + isLogined);
            } else if (action.trim().equals("Logout")) {
                isLogined = false;
                if (onEvent != null) {
                    onEvent.onLogout();
                }
            } else if (action.trim().equals("Connect")) {
                if (onEvent != null) {
                    onEvent.onConnect();
                }
            } else if (action.trim().equals("Disconnect")) {
                if (onEvent != null) {
                    onEvent.onDisconnected();
                }
            } else if (action.trim().equals("Offline")) {
                if (onEvent != null) {
                    onEvent.onOffLine();
                }
            } else if (action.trim().equals("LanScanResult")) {

            } else if (action.trim().equals("ForwardAllocReply")) {

                Log.d("pgLiveRender", "ForwardAllocReply: " + data);

            } else if (action.trim().equals("ForwardFreeReply")) {

                Log.d("pgLiveRender", "ForwardFreeReply: " + data);
            } else if (action.trim().equals("FilePutRequest")) {
                // The sender is remembered before dispatch so later acceptFile, cancelFile and
                // transfer requests target that peer.
                peer = sPeer;
                FilePutRequest(data);
            } else if (action.trim().equals("FileAccept")) {
                FileAccept();
            } else if (action.trim().equals("FileReject")) {
                FileReject();
            } else if (action.trim().equals("FileAbort")) {
                FileAbort(data);
            } else if (action.trim().equals("FileFinish")) {
                FileFinish();
            } else if (action.trim().equals("FileProgress")) {
                FileProgress(data);
            } else if (action.trim().equals("VideoCamera")) {
                VideoCamera(data);
            }
        }
    };

    private void FilePutRequest(String data) {
        // Incoming put requests carry the remote file name under the "peerpath" key, not "path".
        String filePath = getcontent(data, "peerpath");
        if (onEvent != null) {
            onEvent.onFilePutRequest(filePath);
        }
    }


    private void FileReject() {
        if (onEvent != null) {
            onEvent.onFileReject();
        }
    }

    private void FileAccept() {
        if (onEvent != null) {
            onEvent.onFileAccept();
        }
    }

    private void FileAbort(String data) {
        String filePath = getcontent(data, "path");
        File file = new File(filePath);
        // Only a file whose canonical path equals receivingPath is deleted, so aborting a file
        // being sent leaves the local source untouched.
        if (isReceivingFile(file) && file.exists()) {
            file.delete();
        }
        if (onEvent != null) {
            onEvent.onFileAbort();
        }
    }

    private boolean isReceivingFile(File file) {
        // Empty paths never match, and an IOException while resolving canonical paths is treated
        // as no match.
        if (TextUtils.isEmpty(receivingPath) || file.getPath().isEmpty()) {
            return false;
        }
        try {
            return file.getCanonicalPath().equals(new File(receivingPath).getCanonicalPath());
        } catch (IOException e) {
            return false;
        }
    }

    private void FileFinish() {
        if (onEvent != null) {
            onEvent.onFileFinish();
        }
    }

    private void FileProgress(String data) {
        String filePath = getcontent(data, "path");
        String total = getcontent(data, "total");
        String position = getcontent(data, "position");
        // A missing total or position gives an empty string, which Integer.parseInt rejects with
        // NumberFormatException.
        int fileTotal = Integer.parseInt(total);
        int filePos = Integer.parseInt(position);
        if (onEvent != null) {
            onEvent.onFileProgress(filePath, fileTotal, filePos);
        }
    }

    private void VideoCamera(String data) {
        if (onEvent != null) {
            onEvent.onSnapShot(data);
        }
    }

    /**
     * Splits data on '&' and each pair on '='; the first pair whose key equals val wins, e.g.
     * "path=/a&total=10" with "total" gives "10". Only the text up to the next '=' is returned,
     * and an absent key gives "".
     */
    public String getcontent(String Data, String val) {

        String strstr = Data;
        String strgrpy[] = strstr.split("&");
        for (int i = 0; i < strgrpy.length; i++) {
            String strgroupy[] = strgrpy[i].split("=");
            if (strgroupy[0].equals(val)) {
                return strgroupy[1];
            }
        }
        return "";
    }

    /**
     * Empty until a FilePutRequest event arrives; the file methods pass it to the node as the
     * peer.
     */
    private String peer = "";

    /**
     * Set whenever this side is about to receive a file, so FileAbort can tell a partial download
     * from a file being sent.
     */
    private String receivingPath = "";

    @Override
    public int acceptFile(String localPath) {
        // Stored before the node call so an abort arriving during the transfer can already match
        // the path.
        receivingPath = localPath;
        return multiLive.acceptFile(peer, localPath);
    }

    @Override
    public void rejectFile() {
        multiLive.rejectFile(devId, 0x0100);
    }

    @Override
    public void cancelFile() {
        multiLive.cancelFile(peer);
    }

    @Override
    public int requestGetFile(String peerPath, String localPath) {
        receivingPath = localPath;
        int res = multiLive.requestGetFile(peer, localPath, peerPath);
        // Negative codes are folded into 0, so only positive codes are logged and returned as
        // failures; e.g. -1 is returned as 0.
        if (res < 0) {
            res = 0;
        }
        if (res != 0) {
            Log.e("RecoLive", "File get request failed code:" + res);
        }
        return res;
    }

    @Override
    public int requestPutFile(String localFilePath, String peerPath) {
        // The node takes the peer path before the local path, the reverse of this method's
        // parameter order.
        int res = multiLive.requestPutFile(peer, peerPath, localFilePath);
        if (res < 0) {
            res = 0;
        }
        if (res != 0) {
            Log.e("RecoLive", "File put request failed code:" + res);
        }
        return res;
    }

    public RecoLive.RecoLiveEvent getOnEvent() {
        return onEvent;
    }

    @Override
    public boolean isConnected() {
        int code = multiLive.isConnected(devId);

        // The node reports 0 for a connected device; any other code means not connected.
        return code == 0;
    }

    @Override
    public void clean() {
        // Video is stopped before the live session and both before the node is released, and both
        // flags are cleared afterwards.
        Log.e(TAG, "clean");
        stopVideo();
        stop();
        multiLive.release();
        isLogined = false;
        isInitSuccess = false;

    }

    @Override
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    @Override
    public boolean isLogined() {
        return isLogined;
    }

    @Deprecated
    @Override
    public boolean start() {
        // A second call returns true without calling startLive again; the flag is set only when
        // startLive returns 0.
        if (isStartLive) {
            return true;
        }
        int code = multiLive.startLive(devId);
        boolean success = (code == 0);
        if (!success) {
            isStartLive = false;
        } else {
            isStartLive = true;
        }
        Log.d("RecoLive", "LiveStart: start:" + success);
        return success;
    }

    @Override
    public void stop() {
        Log.e(TAG, "stop");
        // The node's stop is called only for a started session, but the flag is cleared every
        // time.
        if (isStartLive) {
            multiLive.stop(devId);
        }
        isStartLive = false;
    }

    @Override
    public boolean startVideo() {
        // Renders into the view held in window, so createWnd should have been called first.
        int code = multiLive.startVideo(devId, 0, "(MaxStream){0}", window);
        return code == 0;
    }

    @Override
    public void stopVideo() {
        multiLive.stopVideo(devId, 0);
    }

    @Override
    public boolean startAudio() {
        int code = multiLive.startAudio(devId, 0, "(SpeechSelf){0}(RenderSpeech){0}");
        return code == 0;
    }

    @Override
    public void stopAudio() {
        multiLive.stopAudio(devId, 0);
    }

    @Override
    public boolean sendMessage(String message) {

        int code = multiLive.sendMessage(message, "LIVE");
        return code == 0;
    }

    @Override
    public boolean snapShot(String pictureName) {
        int code = multiLive.snapShot(devId, 0, pictureName);
        return code == 0;
    }

    @Override
    public void serverNetMode(int mode) {
    }

    public void setSingleMode(boolean singleMode) {
        // Takes effect at the next init, when the option string passed to open is built.
        this.singleMode = singleMode;
    }

    public void setIsInitSuccess(boolean isInitSuccess) {
        // Overrides the flag only; the node's state is not changed.
        this.isInitSuccess = isInitSuccess;
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }
}
