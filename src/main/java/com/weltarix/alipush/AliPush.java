/*
 * Keeps one process-wide wrapper around the Alibaba Cloud push CloudPushService. register must run
 * first: it initialises the SDK, stores the listener that MyMessageIntentService reads back, and
 * registers the device asynchronously. On success it routes messages to MyMessageIntentService. It
 * also creates an Android 8+ notification channel and installs a custom notification style under
 * BASIC_CUSTOM_NOTIF_ID. The binding, alias and channel methods all use pushService, so calling
 * them before register throws NullPointerException. The vendor register methods hand their
 * arguments straight to the SDK's registrars and do not touch pushService.
 */
package com.weltarix.alipush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.alibaba.sdk.android.push.register.GcmRegister;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.dalbeto.callback.push.PushCallback;
import com.dalbeto.core.AppContext;
import com.dalbeto.debug.LogUtils;

public class AliPush {
    public static final String TAG = "AliPush";
    /**
     * Created on the first getInstance call; the message service reaches the listener through this
     * instance.
     */
    private static AliPush aliPush = null;
    private CloudPushService pushService = null;
    /**
     * Used as the channel name and description, read when register runs, so setAppName only takes
     * effect if it is called before register.
     */
    private String appName = "店客云及";
    /**
     * Set by register and cleared by unRegister. While it is null, MyMessageIntentService drops
     * every event.
     */
    private PushCallback mPushListener;

    /**
     * Key under which the custom style is stored in CustomNotificationBuilder; every remind-type
     * getter and setter looks the style up by this key.
     */
    final int BASIC_CUSTOM_NOTIF_ID = 1;

    public static AliPush getInstance() {
        if (aliPush == null) {
            aliPush = new AliPush();
        }
        return aliPush;
    }

    /**
     * A style is created only if none is stored yet, so a second register keeps any remind type
     * changed earlier and the first icon. 3 turns on both the sound bit and the vibrate bit.
     */
    private void setBasicCusNotif(int smallIconResId) {
        //先判断是否存在
        if (CustomNotificationBuilder.getInstance().a(BASIC_CUSTOM_NOTIF_ID) == null) {
            //自定义样式
            BasicCustomPushNotification notification = new BasicCustomPushNotification();
            //设置响铃
            notification.setRemindType(3);
            notification.setStatusBarDrawable((smallIconResId));
            CustomNotificationBuilder.getInstance().setCustomNotification(BASIC_CUSTOM_NOTIF_ID, notification);
        }
    }

    private void setIntentService() {
        pushService.setPushIntentService(MyMessageIntentService.class);
    }

    public void bindAccount(final String userAccount) {
        // A null or empty account unbinds instead of binding.
        if (TextUtils.isEmpty(userAccount)) {
            unbindAccount();
        } else {
            // Only success is logged; a failure is ignored.
            pushService.bindAccount(userAccount, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.info(TAG, "bindAccount " + userAccount + " success");
                }

                @Override
                public void onFailed(String s, String s1) {
                }
            });
        }
    }

    public void bindPhoneNumber(final String phoneNumber) {
        // Unlike bindAccount, an empty number does nothing rather than unbinding, and a null
        // number throws NullPointerException.
        if (!phoneNumber.isEmpty()) {
            pushService.bindPhoneNumber(phoneNumber, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.info(TAG, "bindPhoneNumber " + phoneNumber + " success");
                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
        }
    }

    public void checkConnection(CommonCallback callback) {
        // The channel status is delivered only to the caller's callback.
        pushService.checkPushChannelStatus(callback);
    }

    public String getAppName(){
        return appName;
    }

    public String getGUID() {
        return pushService.getDeviceId();
    }

    public PushCallback getPushListener() {
        return mPushListener;
    }

    public int getRemindType() {
        // Returns 0 when no style is stored, which is the case before register has installed one.
        BasicCustomPushNotification notification = CustomNotificationBuilder.getInstance().a(BASIC_CUSTOM_NOTIF_ID);
        if (notification != null) {
            return notification.getRemindType();
        } else {
            return 0;
        }
    }

    public void register(PushCallback listener, Context applicationContext, int smallIconResId) {
        // The listener is stored before registration starts, so callbacks that arrive right after
        // registration already find it.
        mPushListener = listener;
        PushServiceFactory.init(applicationContext);
        pushService = PushServiceFactory.getCloudPushService();
        // Uses SDK log level 2 when AppContext.debugLevel is nonzero and -1 otherwise.
        pushService.setLogLevel(AppContext.debugLevel != 0 ? 2 : -1);
        // Registration completes asynchronously; onAppStart and the intent service are set only in
        // the success callback.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String responce) {
                LogUtils.info(TAG, "init cloudchannel success, DeviceId:"+ pushService.getDeviceId());
                pushService.onAppStart();
                setIntentService();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.error(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        // Notification channels exist only from API 26. This one always has id "1" and takes its
        // name from appName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建NotificationChannel notificationChannel
            NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            String levelHigh = appName;
            NotificationChannel notificationChannel = null;
            notificationChannel = new NotificationChannel("1", levelHigh, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(levelHigh);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // In Android's pattern format, the first value is the delay before the first
            // vibration; after that the values alternate between on and off durations in
            // milliseconds.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Runs right after register is started, without waiting for the registration result.
        setBasicCusNotif(smallIconResId);
    }

    public void registerGcmPush(Context applicationContext, String custId, String senderId) {
        GcmRegister.register(applicationContext, custId, senderId);
    }

    public void registerHWPush(Application application) {
        HuaWeiRegister.register(application);
    }

    public void registerMeizuPush(Context applicationContext, String appId, String appKey) {
        MeizuRegister.register(applicationContext, appId, appKey);
    }

    public void registerMiPush(Context applicationContext, String appId, String appKey) {
        MiPushRegister.register(applicationContext, appId, appKey);
    }

    public void registerOPPOPush(Context applicationContext, String appId, String appKey) {
        OppoRegister.register(applicationContext, appId, appKey);
    }

    public void registerVivoPush(Context applicationContext) {
        VivoRegister.register(applicationContext);
    }

    /**
     * Every existing alias is removed, with no callback, before the new one is added. An empty or
     * null alias therefore just clears all aliases.
     */
    public void setAlias(final String userAlias) {
        //清除alias
        pushService.removeAlias(null, null);
        if (!TextUtils.isEmpty(userAlias)) {
            //添加userAlias
            pushService.addAlias(userAlias, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.info(TAG, "addAlias " + userAlias + " success");
                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
        }
    }

    public void setAppName(String name) {
        // Only channels created by a later register call pick up the new name.
        appName = name;
    }

    // Remind type: bit value 2 is sound, bit value 1 is vibrate.
    public void setSoundType(boolean enable) {
        BasicCustomPushNotification notification = CustomNotificationBuilder.getInstance().a(BASIC_CUSTOM_NOTIF_ID);
        if (notification != null) {
            // With remind type 1 (vibrate only), enabling sound gives 3, and disabling it on 3
            // gives 1 again. Enabling when the value is already 2 or more changes nothing.
            if (enable && (notification.getRemindType() < 2)) {
                notification.setRemindType(notification.getRemindType() + 2);
            } else if (!enable && (notification.getRemindType() >= 2)) {
                notification.setRemindType(notification.getRemindType() - 2);
            }
            Log.d(TAG, "getRemindType:" + notification.getRemindType());
            // The edited style is stored again under the same id.
            CustomNotificationBuilder.getInstance().setCustomNotification(BASIC_CUSTOM_NOTIF_ID, notification);
        }
    }

    public void setVibrateType(boolean enable) {
        BasicCustomPushNotification notification = CustomNotificationBuilder.getInstance().a(BASIC_CUSTOM_NOTIF_ID);
        if (notification != null) {
            // Remind type 2 with vibrate enabled becomes 3, and 3 with vibrate disabled becomes 2.
            // Values 1 and 3 already have the vibrate bit; 0 and 2 do not.
            if (enable
                    && (notification.getRemindType() != 1)
                    && (notification.getRemindType() != 3)) {
                notification.setRemindType(notification.getRemindType() + 1);
            } else if (!enable
                    && (notification.getRemindType() != 0)
                    && (notification.getRemindType() != 2)) {
                notification.setRemindType(notification.getRemindType() - 1);
            }
            Log.d(TAG, "getRemindType:" + notification.getRemindType());
            CustomNotificationBuilder.getInstance().setCustomNotification(BASIC_CUSTOM_NOTIF_ID, notification);
        }
    }

    public void startPush() {
        // Does nothing until the SDK reports a device id, so calling it before registration
        // succeeds has no effect.
        if (!TextUtils.isEmpty(pushService.getDeviceId())) {
            pushService.turnOnPushChannel(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.info(TAG, "turn on push channel success");
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.error(TAG, "turn on push channel failed.errorCode: " + s + ", errorMsg:" + s1);
                }
            });
        }
    }

    public void stopPush() {
        // Unlike startPush, this does not check for a device id first.
        pushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.info(TAG, "turn off push channel success");
            }

            @Override
            public void onFailed(String s, String s1) {
                LogUtils.error(TAG, "turn off push channel failed.errorCode: " + s + ", errorMsg:" + s1);
            }
        });
    }

    public void unRegister() {
        // Only drops the listener; the SDK stays registered and its channel stays on.
        mPushListener = null;
    }

    public void unbindAccount() {
        // Both the success and the failure result are ignored.
        pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });
    }

    public void unbindPhoneNumber() {
        // Both the success and the failure result are ignored.
        pushService.unbindPhoneNumber(new CommonCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });
    }
}
