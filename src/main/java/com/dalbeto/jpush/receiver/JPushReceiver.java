/*
 * Broadcast receiver that routes push broadcasts, by action, to the callback and registration
 * listener held by the push manager singleton. Message, notification and notification-opened
 * broadcasts pass the title, alert text and extras to the callback. A registration broadcast
 * passes the new registration id to the listener. Actions that match none of these are ignored.
 */
package com.dalbeto.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dalbeto.callback.push.PushCallback;
import com.dalbeto.jpush.JPushManager;
import com.dalbeto.jpush.listener.RegistrationListener;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both are fetched on every broadcast, so a callback that is set or replaced later takes
        // effect at once; either may be null, and then its events are dropped.
        PushCallback callBack = JPushManager.getInstance().getPushCallback();
        RegistrationListener registrationListener = JPushManager.getInstance().getRegistrationListener();
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            //收到自定义消息
            if(callBack != null){
                callBack.onMessageReceived(
                        bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                        bundle.getString(JPushInterface.EXTRA_ALERT),
                        bundle.getString(JPushInterface.EXTRA_EXTRA)
                );
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            //收到通知
            if(callBack != null){
                callBack.onNotificationReceived(
                        bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                        bundle.getString(JPushInterface.EXTRA_ALERT),
                        bundle.getString(JPushInterface.EXTRA_EXTRA)
                );
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            //打开了一条通知
            if(callBack != null){
                // After the callback branch, the open is reported with the message id whether or
                // not a callback is set.
                callBack.onNotificationOpened(
                        bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                        bundle.getString(JPushInterface.EXTRA_ALERT),
                        bundle.getString(JPushInterface.EXTRA_EXTRA)
                );
            }

            //send the Message Performance Feedback
            JPushInterface.reportNotificationOpened(com.dalbeto.core.AppContext.context,
                    bundle.getString(JPushInterface.EXTRA_MSG_ID));
        }else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            // 注册成功
            String messageString = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // Without a listener, the registration id is read but not passed on.
            if(registrationListener != null){
                registrationListener.onRegistered(messageString);
            }
        }
    }
}
