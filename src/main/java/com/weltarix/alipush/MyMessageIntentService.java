/*
 * Receives push events from the Alibaba Cloud push SDK and forwards them to the PushCallback that
 * AliPush holds. Each handler logs first, then drops the event if AliPush has no listener.
 * Notification extras arrive as a map and are turned into JSON text by mapToJson; click and open
 * extras already arrive as strings. In-app notifications and removals are only logged.
 */
package com.weltarix.alipush;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.dalbeto.callback.push.PushCallback;
import com.dalbeto.debug.LogUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

public class MyMessageIntentService extends AliyunMessageIntentService {
    private static final String REC_TAG = "MyMessageIntentService";

    /**
     * Builds JSON by hand, quoting keys and values with JSONObject.quote and skipping null or
     * empty values. For example, {a="1", b=""} gives {"a":"1"}. An empty map gives {}, a null map
     * throws NullPointerException, and key order follows the map's iteration order.
     */
    private String mapToJson(Map<String, String> map) {
        StringBuffer jsonBuf = new StringBuffer();
        jsonBuf.append("{");
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                jsonBuf.append(JSONObject.quote(entry.getKey()) + ":" + JSONObject.quote(entry.getValue()) + ",");
            }
        }
        // Drop the trailing comma, if any entry was written.
        if (set.size() > 0 && jsonBuf.charAt(jsonBuf.length() - 1) == ',') {
            jsonBuf.deleteCharAt(jsonBuf.length() - 1);
        }
        jsonBuf.append("}");
        return jsonBuf.toString();
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        LogUtils.info(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        PushCallback listener = AliPush.getInstance().getPushListener();
        if (listener != null) {
            // The message content is passed as both the second and the third argument.
            listener.onMessageReceived(cPushMessage.getTitle(), cPushMessage.getContent(), cPushMessage.getContent());
        }
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtils.info(REC_TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
        PushCallback listener = AliPush.getInstance().getPushListener();
        if (listener != null) {
            // Extras are converted to JSON text here, because the listener expects a string.
            listener.onNotificationReceived(title, summary, mapToJson(extraMap));
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtils.info(REC_TAG, "onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extraMap);
        PushCallback listener = AliPush.getInstance().getPushListener();
        if (listener != null) {
            // Both click paths call onNotificationOpened, so the listener cannot tell them apart.
            // extraMap is already a string and is passed unchanged.
            listener.onNotificationOpened(title, summary, extraMap);
        }
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtils.info(REC_TAG, "onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);
        PushCallback listener = AliPush.getInstance().getPushListener();
        if (listener != null) {
            listener.onNotificationOpened(title, summary, extraMap);
        }
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Only logged; not forwarded to the listener.
        LogUtils.info(REC_TAG, "onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        // Only logged; not forwarded to the listener.
        LogUtils.info(REC_TAG, "onNotificationRemoved ： " + messageId);
    }
}
