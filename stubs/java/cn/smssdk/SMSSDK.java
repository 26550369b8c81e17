// Stand-in for the MobTech SMSSDK (cloud SMS service, not served): codes are issued by the replacement server's GET <server>/admin/sms?phone=...
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cjj.facepass.api.ApiRequestFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server is the app's own, from ApiRequestFactory.getServerUrl(). Requests run on a worker
 * thread; every registered handler hears the result on the main Looper.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final int RESULT_ERROR = 0;
    private static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * Last code the server issued, by phone number.
     */
    private static final Map<String, String> issuedCodes = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Asks the server to send a code to phone. Success is reported as event 2 with data
     * Boolean.FALSE (no smart verification).
     */
    public static void getVerificationCode(String country, final String phone) {
        // country is ignored and only the phone number goes to the app's own server, where the
        // real SDK sends the code by SMS through MobTech's service for country plus phone.
        final String serverUrl = ApiRequestFactory.getServerUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = get(serverUrl + "admin/sms?phone=" + URLEncoder.encode(phone, "UTF-8"));
                    String code = new JSONObject(body).getString("code");
                    issuedCodes.put(phone, code);
                    Log.i("SMSSDK", "verification code for " + phone + ": " + code);
                    afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
                } catch (Exception e) {
                    afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, e);
                }
            }
        }, "SMSSDK").start();
    }

    /**
     * Checks code against the one last issued for phone; a matched code is used up.
     */
    public static void submitVerificationCode(final String country, final String phone, final String code) {
        // The code is checked against this process's map, so a code issued before a restart never
        // matches; the real SDK checks it with MobTech's server.
        String issued = issuedCodes.get(phone);
        if (issued != null && issued.equals(code)) {
            issuedCodes.remove(phone);
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable(issued == null ? "no code was sent to " + phone : "wrong verification code"));
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Handlers hear every result on the main Looper here; the real SMSSDK calls afterEvent on a
     * worker thread.
     */
    private static void afterEvent(final int event, final int result, final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
