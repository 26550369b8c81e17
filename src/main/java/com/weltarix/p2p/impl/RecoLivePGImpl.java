/*
 * Implements RecoLiveInterface on top of the live field and the pgLibJNINode plugin. The public
 * init first fetches a token over HTTP with Retrofit and RxJava, then the private init passes that
 * token and the server address to live and registers one event handler. That handler routes each
 * incoming action to the listener set by setLiveEventListener. Login, init and start state are
 * kept in boolean flags that clean and stop reset. File transfers share the peer and transferPath
 * fields, which the FilePutRequest event and the request/accept methods set before later file
 * events read them. Set the listener before init, because onInit and every event are dropped while
 * it is null.
 */
package com.weltarix.p2p.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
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

public class RecoLivePGImpl implements RecoLiveInterface {

    /**
     * 获取token的服务器
     */
    public static final String TOKEN_SERVER_CN = "https://auth-cn.example/";
    public static final String TOKEN_SERVER_COM = "https://auth.example/";
    /**
     * P2P服务器地址
     */
    public static final String P2P_SERVER = "relay.example:7781";
    /**
     * 选择服务器模式，自动
     */
    public static final int SERVER_NET_AUTO = 0;
    /**
     * 选择服务器模式
     */
    public static final int SERVER_NET_REPLY_MODE = 2;
    public static final String TAG = "RecoLivePGImpl";
    /**
     * Every operation below goes through this single instance, so one RecoLivePGImpl handles one
     * session at a time.
     */
    private com.briletor.a.a.a_2 live = new com.briletor.a.a.a_2();
    private Context context;
    private SurfaceView window;
    private RecoLive.RecoLiveEvent onEvent;
    /**
     * Set only after pgLibJNINode.Initialize succeeds, so a failed check is retried on the next
     * init.
     */
    private boolean hasCheckPlugin = false;
    private boolean isInitSuccess = false;
    private boolean isLogined = false;
    private String devId = "";
    /**
     * Guards start and stop so live.d is only called after a successful start and start is not
     * repeated.
     */
    private boolean isStartLive = false;
    private static final String INIT_TO_LOGIN_KEY = "Init to Login";
    private static final String START_TO_CONNECT_KEY = "Start to Connect";
    private LogManager logManager = new LogManager();
    private boolean debug = false;
    private RequestInterface request;
    private OkHttpClient client;
    /**
     * Remote side of the current file transfer; it is taken from the sPeer of the last
     * FilePutRequest event and passed to every file request, accept, reject and cancel call.
     */
    private String peer = "";
    /**
     * Local path of the transfer in progress; FileAbort deletes a file only when its path resolves
     * to this one.
     */
    private String transferPath = "";

    /**
     * initOKHttpClient must run before the Retrofit builder, since the builder reads the client
     * field. A null or empty baseUrl falls back to TOKEN_SERVER_COM.
     */
    public RecoLivePGImpl(String baseUrl, boolean debug) {
        this.debug = debug;
        initOKHttpClient();
        request = new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(baseUrl) ? TOKEN_SERVER_COM : baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RequestInterface.class);
    }

    /**
     * Registered with live in the private init; dispatches on the trimmed action name, and unknown
     * actions fall through with no effect.
     */
    private com.briletor.a.a.a_2.b_2 mDefaultEvent = new com.briletor.a.a.a_2.b_2() {
        @Override
        public void event(final String sAct, final String sData, final String sPeer) {
            Log.e(TAG, "Go GO GO OnEvent: Act=" + sAct + ", Data=" + sData + ", sPeer=" + sPeer);
            String act = sAct.trim();
            // VideoStatus is checked before logging is acted on so these frequent events return
            // immediately.
            if (sAct.trim().equals("VideoStatus")) {
                return;
            }
            // Notify and Message both reach the listener through onNotify with the raw data
            // string.
            if (act.equals("Notify")) {
                if (onEvent == null) return;
                onEvent.onNotify(sData);
            } else if (act.equals("RenderJoin") || act.equals("RenderLeave")) {
                // ignored
            } else if (act.equals("Message")) {
                if (onEvent == null) return;
                onEvent.onNotify(sData);
            } else if (act.equals("Login")) {
                if (TextUtils.isEmpty(sData)) {
                    isLogined = true;
                } else {
                    Log.e(TAG, "empty data:" + isLogined);
                }
                isLogined = true;
                if (onEvent != null) {
                    Log.e(TAG, "onEvent.onLogin();;1");
                    onEvent.onLogin();
                    Log.e(TAG, "onEvent.onLogin();;2");
                }
                Log.e(TAG, "event isLogined:" + isLogined);
            } else if (act.equals("Logout")) {
                isLogined = false;
                if (onEvent != null) {
                    onEvent.onLogout();
                }
            } else if (sAct.trim().equals("Connect")) {
                if (onEvent != null) {
                    onEvent.onConnect();
                }
            } else if (act.equals("Disconnect")) {
                if (onEvent != null) {
                    onEvent.onDisconnected();
                }
            } else if (act.equals("Offline")) {
                if (onEvent != null) onEvent.onOffLine();
            } else if (act.equals("LanScanResult")) {
                // ignored
            } else if (act.equals("ForwardAllocReply")) {
                Log.d("pgLiveRender", "ForwardAllocReply: " + sData);
            } else if (act.equals("ForwardFreeReply")) {
                Log.d("pgLiveRender", "ForwardFreeReply: " + sData);
            } else if (act.equals("FilePutRequest")) {
                // The sender must be stored before the listener runs, because the listener may
                // answer through acceptFile or rejectFile, which send to peer.
                peer = sPeer;
                FilePutRequest(sData);
            } else if (act.equals("FileAccept")) {
                FileAccept();
            } else if (act.equals("FileReject")) {
                FileReject();
            } else if (act.equals("FileAbort")) {
                FileAbort(sData);
            } else if (act.equals("FileFinish")) {
                FileFinish();
            } else if (act.equals("FileProgress")) {
                FileProgress(sData);
            } else if (act.equals("VideoCamera")) {
                VideoCamera(sData);
            }
        }
    };

    /**
     * Pulls the remote file path out of an "a=b&c=d" style payload and hands it to the listener to
     * decide on accepting.
     */
    private void FilePutRequest(String sData) {
        String peerPath = getcontent(sData, "peerpath");
        if (onEvent != null) onEvent.onFilePutRequest(peerPath);
    }

    private void FileAccept() {
        if (onEvent != null) onEvent.onFileAccept();
    }

    private void FileReject() {
        if (onEvent != null) onEvent.onFileReject();
    }

    /**
     * The local file is removed only when the aborted path matches the one this object started, so
     * an abort naming another path never deletes it.
     */
    private void FileAbort(String sData) {
        String path = getcontent(sData, "path");
        if (isTransferPath(path)) {
            File file = new File(path);
            if (file.exists()) file.delete();
        }

        if (onEvent != null) onEvent.onFileAbort();
    }

    /**
     * Compares canonical forms, so "dir/../dir/f" and "dir/f" match; an empty path, no current
     * transfer, or an IOException while resolving all give false.
     */
    private boolean isTransferPath(String path) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(transferPath)) return false;
        try {
            return new File(path).getCanonicalPath().equals(new File(transferPath).getCanonicalPath());
        } catch (IOException e) {
            return false;
        }
    }

    private void FileFinish() {
        if (onEvent != null) onEvent.onFileFinish();
    }

    /**
     * Reads path, total and position from the payload; for "path=/f&total=100&position=40" the
     * listener gets (/f, 100, 40).
     */
    private void FileProgress(String sData) {
        String path = this.getcontent(sData, "path");
        String strTotal = this.getcontent(sData, "total");
        String strPosition = this.getcontent(sData, "position");
        int total = Integer.parseInt(strTotal);
        int position = Integer.parseInt(strPosition);
        if (onEvent != null) onEvent.onFileProgress(path, total, position);
    }

    private void VideoCamera(String sData) {
        if (onEvent != null) onEvent.onSnapShot(sData);
    }

    @Override
    public void checkDeviceIsOnline(String deviceId) {
    }

    /**
     * Creates a temporary video object, sends one request with the mode in its value field, and
     * deletes the object again; with nMode 2 the request string is "(Item){10}(Value){2}". Nothing
     * happens when the node or the object cannot be created.
     */
    private void VideoShowMode(int nMode) {
        pgLibJNINode myBrileTorNode = live.b();
        if (myBrileTorNode != null && myBrileTorNode.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0)) {  //创建视频对象
            String sLocal = "(Item){10}(Value){" + nMode + "}";
            myBrileTorNode.ObjectRequest("_vTemp", 2, sLocal, "");
            myBrileTorNode.ObjectDelete("_vTemp");
        }
    }

    /**
     * The plugin is initialized and cleaned at once, only to test that it loads; a true result is
     * cached for later calls.
     */
    private boolean checkPlugin() {
        if (hasCheckPlugin) return hasCheckPlugin;
        boolean result = pgLibJNINode.Initialize(context);
        if (result) {
            pgLibJNINode.Clean();
        }
        hasCheckPlugin = result;
        return result;
    }

    /**
     * Runs once a token is known. The handler is registered and clean resets earlier state before
     * live is started, so a repeated init begins from stopped video and cleared flags.
     */
    private boolean init(Context context, String serverAddr, String token) {
        this.context = context;
        this.checkPlugin();
        live.a(mDefaultEvent);
        clean();
        // Debug mode adds "(Debug){1}" to the option string; otherwise it is left empty.
        if (!live.a(0, token, "XXXX",
                serverAddr,
                "", 3, debug ? "(Debug){1}" : "",
                "(MaxStream){0}",
                "(SpeechSelf){0}(RenderSpeech){0}",
                context)) {
            // On failure, clean runs again so the flags stay false and the caller gets false
            // through onInit.
            isInitSuccess = false;
            clean();
            Log.e("RecoLive", "init failed...init failed...init failed...init failed...init failed...:" + serverAddr);
            return false;
        } else {
            Log.e("RecoLive", "init success...init success...init success...init success...init success...");
        }

        // The video mode and the automatic server mode are applied only after a successful start,
        // and isInitSuccess is set last.
        VideoShowMode(2);
        serverNetMode(SERVER_NET_AUTO);//设置服务器
        isInitSuccess = true;
        return true;
    }

    @Override
    public void clean() {
        // Stops video first, then the live session, then resets live, and only after that clears
        // the login and init flags.
        Log.e(TAG, "clean");
        stopVideo();
        stop();
        live.a();
        isLogined = false;
        isInitSuccess = false;
    }

    @Override
    @Deprecated
    public boolean start() {
        // A repeated call returns true without touching live again; the flag is set only when
        // live.a reports success.
        if (isStartLive) return true;
        boolean result = live.a(devId);
        isStartLive = !result ? false : true;
        Log.d("RecoLive", "LiveStart: start:" + result);
        return result;
    }

    @Override
    public void stop() {
        Log.e(TAG, "stop");
        if (isStartLive) live.d();
        isStartLive = false;
    }

    @Override
    public View createWnd(int width, int height) {
        // The window is created once; later calls return the same view and ignore the new width
        // and height until destroyWnd clears it.
        if (window == null) window = live.a(0, 0, width, height);
        return window;
    }

    @Override
    public View createWnd() {
        return createWnd(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void destroyWnd() {
        // Only acts when a window exists, so calling it twice is harmless.
        if (window != null) {
            live.c();
            window = null;
        }
    }

    @Override
    public boolean startVideo() {
        return live.f();
    }

    @Override
    public void stopVideo() {
        live.g();
    }

    @Override
    public boolean startAudio() {
        return live.h();
    }

    @Override
    public void stopAudio() {
        live.i();
    }

    @Override
    public boolean snapShot(final String path) {
        return live.b(path);
    }

    @Override
    public int requestPutFile(String abPath, String peerPath) {
        // Recorded before the request so a FileAbort for this path can delete the partial file.
        transferPath = abPath;
        int nRet = live.b(peer, peerPath, abPath);

        // Negative results are turned into 0, so only positive codes are logged and returned as
        // failures.
        if ((nRet < 0)) {
            nRet = 0;
        }

        if (nRet != 0) {
            Log.e("RecoLive", "File put request failed code:" + nRet);
        }
        return nRet;
    }

    @Override
    public int requestGetFile(String abPath, String peerPath) {
        transferPath = abPath;
        // Same handling as requestPutFile: the path is recorded first, and negative codes become
        // 0.
        int nRet = live.a(peer, peerPath, abPath);

        if ((nRet < 0)) {
            nRet = 0;
        }

        if (nRet != 0) {
            Log.e("RecoLive", "File get request failed code:" + nRet);
        }
        return nRet;

    }

    @Override
    public int acceptFile(String filePath) {
        // Accepting also records the local path, so a later abort of this incoming file deletes
        // it.
        transferPath = filePath;
        return live.b(peer, filePath);
    }

    @Override
    public void rejectFile() {
        live.c(peer);
    }

    @Override
    public void cancelFile() {
        live.d(peer);
    }

    /**
     * Splits on "&", then on "=", and returns the value of the first pair whose name equals
     * target, or "" when none does; for "path=/a&total=9" and "total" it returns "9".
     */
    public String getcontent(String content, String target) {
        String temp = "";
        for (int i = 0; i < content.split("&").length; i++) {
            if (content.split("&")[i].split("=")[0].equals(target)) {
                temp = content.split("&")[i].split("=")[1];
                break;
            }
        }
        return temp;
    }

    @Override
    public void init(Context context, String equipmentNo, String server, String uniqueId) {
        init(context, null, equipmentNo, server, uniqueId);
    }

    @Override
    public void init(final Context context, final String serverAddr, final String equipmentNo, String server, final String uniqueId) {
        // If the device id changed, stop ends the running session before the new token is
        // requested.
        handleDevIdChanged(equipmentNo);
        String key = getKey(equipmentNo, server, uniqueId, "1");
        // The token request runs on the io scheduler and its result is delivered on the Android
        // main thread, so listener callbacks and the private init run there. success stays false
        // unless the response's success field is 1.
        request.getToken(server, uniqueId, equipmentNo, key, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetTokenBean>() {
                    @Override
                    public void accept(GetTokenBean getTokenBean) throws Exception {
                        boolean success = false;
                        if (getTokenBean.getSuccess() == 1) {
                            success = init(context, serverAddr, getTokenBean.getData().getToken());
                        }
                        if (onEvent != null) {
                            onEvent.onInit(success, getTokenBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A network failure reaches the listener as onInit(false) with a fixed
                        // message instead of an exception.
                        Log.d("RecoLive", "网络请求失败:" + e.toString());
                        if (onEvent != null) {
                            onEvent.onInit(false, "网络请求失败");
                        }
                    }
                });
    }

    /**
     * Returns true when the id is unchanged; otherwise it stores the new id and stops any running
     * session before returning false.
     */
    private boolean handleDevIdChanged(String equipmentNo) {
        if (devId != null && devId.equals(equipmentNo)){
            return true;
        }
        devId = equipmentNo;
        stop();
        return false;
    }

    /**
     * Builds the request signature. The four pairs are sorted by name ignoring case, joined as
     * "equipmentno=E&password=U&phoneNo=S&vi=1", and hashed with MD5_32.
     */
    private String getKey(String equipmentNo, String server, String uniqueId, String vi) {

        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNo", server);
        map.put("password", uniqueId);
        map.put("equipmentno", equipmentNo);
        map.put("vi", vi);

        //获取map的key，并放到集合中做排序
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.addAll(map.keySet());
        //对key键值按字典升序排序
        Collections.sort(arrayList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            String key = arrayList.get(i);
            String value = map.get(arrayList.get(i));
            if (i != 0) {
                stringBuilder.append("&");
            }
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(value);
        }
        String key = MD5_32(stringBuilder.toString());
        return key;
    }

    private void initOKHttpClient() {
        // Sets a 10 second connect timeout and 30 second read and write timeouts; it serves only
        // the token requests made through Retrofit.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or null if
     * hashing throws.
     */
    private static String MD5_32(String md5) {
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing with 0x100 always yields three hex digits, so substring(1, 3) keeps a
                // leading zero: byte 0x0A becomes "10a" and then "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
                        .substring(1, 3));
            }
            return sb.toString().toLowerCase(Locale.getDefault());
        } catch (Exception e) {
            Log.d(TAG, "获取MD5失败.原因为" + e.getMessage());
        }

        return null;
    }

    private static class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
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
            Response response = chain.proceed(chain.request());
            MediaType mediaType = response.body().contentType();
            // Reading the body consumes it, so a new body with the same media type is built from
            // the saved bytes before returning.
            byte[] content = response.body().bytes();
            Log.i("LogUtils--> ", "response body:" + new String(content, "utf-8"));
            if (response.body() != null) {
                response = response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
            }
            return response;
        }
    }

    @Override
    public boolean sendMessage(String content) {
        return live.a(content, "LIVE");
    }

    @Override
    public boolean isConnected() {
        return live.e();
    }

    @Override
    public boolean isLogined() {
        return isLogined;
    }

    @Override
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    @Override
    public void setLiveEventListener(RecoLive.RecoLiveEvent onEvent) {
        this.onEvent = onEvent;
    }

    @Override
    public void serverNetMode(int nMode) {
        // Checks for null before delegating the mode to live; init calls this with
        // SERVER_NET_AUTO.
        if (live == null) {
            return;
        }
        live.a(nMode);
    }

    public RecoLive.RecoLiveEvent getOnEvent() {
        return onEvent;
    }

    /**
     * Lets outside code override the flag that the Login and Logout events and clean otherwise
     * maintain.
     */
    public void setIsLogined(boolean isLogined){
        this.isLogined = isLogined;
    }

    public void setIsInitSuccess(boolean isInitSuccess){
        this.isInitSuccess = isInitSuccess;
    }
}
