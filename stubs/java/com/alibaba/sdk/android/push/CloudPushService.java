// Stand-in for the Aliyun push SDK (device/cloud service, not served): delivers messages handed to it; no network.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Every call answers its callback on the main Looper, in call order. Until register has answered,
 * the other calls fail with NOT_REGISTERED. Pushes come in through the static deliver hooks, which
 * reach the service class given to setPushIntentService while the push channel is on.
 */
public class CloudPushService {
    private static final String NOT_REGISTERED = "-1";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String deviceId = "";
    private volatile Class<? extends AliyunMessageIntentService> intentService;
    private volatile boolean channelOn = true;
    private String account = "";
    private String phoneNumber = "";
    private final Set<String> aliases = new LinkedHashSet<>();

    public void register(Context context, final CommonCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // context is ignored and nothing goes over the network: the first register makes a
                // random 32-hex-digit ID that lives only as long as this object, where the real
                // SDK registers with Aliyun's server and keeps one ID for the device.
                if (deviceId.isEmpty()) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The SDK counts app starts for its statistics; there are none here.
     */
    public void onAppStart() {
    }

    /**
     * The stand-in writes no log of its own.
     */
    public void setLogLevel(int logLevel) {
    }

    public void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass) {
        intentService = serviceClass;
    }

    /**
     * Account, phone and alias bindings live only in this object's fields; the real SDK sends them
     * to Aliyun's server so that pushes can target them.
     */
    public void bindAccount(final String account, CommonCallback callback) {
        answer(callback, () -> {
            this.account = account;
            return "success";
        });
    }

    public void unbindAccount(CommonCallback callback) {
        answer(callback, () -> {
            account = "";
            return "success";
        });
    }

    public void bindPhoneNumber(final String phoneNumber, CommonCallback callback) {
        answer(callback, () -> {
            this.phoneNumber = phoneNumber;
            return "success";
        });
    }

    public void unbindPhoneNumber(CommonCallback callback) {
        answer(callback, () -> {
            phoneNumber = "";
            return "success";
        });
    }

    public void addAlias(final String alias, CommonCallback callback) {
        answer(callback, () -> {
            aliases.add(alias);
            return "success";
        });
    }

    /**
     * A null alias removes them all.
     */
    public void removeAlias(final String alias, CommonCallback callback) {
        answer(callback, () -> {
            if (alias == null) {
                aliases.clear();
            } else {
                aliases.remove(alias);
            }
            return "success";
        });
    }

    /**
     * The flag only gates the deliver hooks below; in the real SDK, turning the channel off stops
     * the cloud from pushing to the device.
     */
    public void turnOnPushChannel(CommonCallback callback) {
        answer(callback, () -> {
            channelOn = true;
            return "success";
        });
    }

    public void turnOffPushChannel(CommonCallback callback) {
        answer(callback, () -> {
            channelOn = false;
            return "success";
        });
    }

    /**
     * Answers "on" or "off".
     */
    public void checkPushChannelStatus(CommonCallback callback) {
        answer(callback, () -> channelOn ? "on" : "off");
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized String getPhoneNumber() {
        return phoneNumber;
    }

    public synchronized List<String> getAliases() {
        return new ArrayList<>(aliases);
    }

    private void answer(final CommonCallback callback, final Supplier<String> change) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceId.isEmpty()) {
                    if (callback != null) {
                        callback.onFailed(NOT_REGISTERED, "push service not registered");
                    }
                    return;
                }
                String response;
                synchronized (CloudPushService.this) {
                    response = change.get();
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Test hook: a message pushed from the cloud. Runs on the calling thread; false when nothing
     * receives it (not registered, no service class set, or the push channel is off).
     */
    public static boolean deliverMessage(Context context, String title, String content) {
        AliyunMessageIntentService receiver = receiver();
        if (receiver == null) {
            return false;
        }
        receiver.onMessage(context, new CPushMessage(title, content));
        return true;
    }

    /**
     * Test hook: a notification pushed from the cloud arrives; same rules as deliverMessage.
     */
    public static boolean deliverNotification(Context context, String title, String summary, Map<String, String> extras) {
        AliyunMessageIntentService receiver = receiver();
        if (receiver == null) {
            return false;
        }
        receiver.onNotification(context, title, summary, extras == null ? new HashMap<String, String>() : extras);
        return true;
    }

    /**
     * Test hook: the user opens a delivered notification; the extras reach the service as a JSON
     * object text, as the SDK passes them.
     */
    public static boolean openNotification(Context context, String title, String summary, Map<String, String> extras) {
        AliyunMessageIntentService receiver = receiver();
        if (receiver == null) {
            return false;
        }
        String extraMap = new JSONObject(extras == null ? new HashMap<String, String>() : extras).toString();
        receiver.onNotificationOpened(context, title, summary, extraMap);
        return true;
    }

    private static AliyunMessageIntentService receiver() {
        CloudPushService service = PushServiceFactory.getCloudPushService();
        if (service == null || service.deviceId.isEmpty() || !service.channelOn || service.intentService == null) {
            return null;
        }
        try {
            // Each delivery gets a new instance, called on the caller's thread; the real SDK
            // starts the service as an Android Service instead.
            return service.intentService.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + service.intentService.getName(), e);
        }
    }
}
