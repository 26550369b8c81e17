/*
 * Builds and posts status-bar notifications through the system NotificationManager, keeping a
 * rolling window of ids. The build methods assemble a NotificationCompat notification, either with
 * a progress bar or with a title and text, and wrap it in a NotificationInfo. show then assigns
 * the next id, posts the notification and cancels the one posted keepCount ids earlier.
 * updateNotification and cancelNotification reuse the id stored in the NotificationInfo, so they
 * only make sense after show has run on it; getInstance must run first, since it is what fetches
 * the manager.
 */
package com.dalbeto.manager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.bean.NotificationInfo;
import com.dalbeto.core.AppContext;

/**
 * {@code NotificationHelper}包含了简易使用通知消息的api。用户可以按照自己的样式也能多个通知自行管理。
 * 此manager默认显示多个通知，超过keepCount的通知编号自动取消。
 */
public class NotificationHelper {

    private static NotificationHelper instance;
    /**
     * Static and set only inside getInstance, together with the instance; it reads
     * AppContext.context, which has to be ready by the first call.
     */
    private static NotificationManager manager;

    /**
     * 用于维护等待发出的通知消息的id
     */
    private int nextId = 1;

    /**
     * 保留通知消息的最大数量。当通知消息超过这个数字时，老的消息将根据{@code nextId}增长
     * 的大小自动清除。
     */
    private int keepCount = 50;

    /**
     * Lazily creates the instance and looks up the notification service once; later calls return
     * the same object.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
            manager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    /**
     * 显示自定义样式的通知消息，该通知消息必须在{@code NotificationInfo}中封装好。
     *
     * @param notificationInfo 该通知消息的封装。
     * @return 通知消息的id。
     */
    public int show(NotificationInfo notificationInfo) {
        // The id is written into the NotificationInfo before posting so later update and cancel
        // calls address the same notification.
        notificationInfo.setId(nextId);
        Notification n = notificationInfo.getNotification();
        manager.notify(nextId, n);
        // Rolling window: with keepCount 50, posting id 51 cancels id 1 and id 52 cancels id 2, so
        // at most the last 50 ids stay shown; ids up to 50 cancel nothing.
        if (nextId - keepCount > 0) {
            manager.cancel(nextId - keepCount);
        }
        // Incremented only after the notify and cancel, so the returned id is the one just posted.
        nextId++;
        return notificationInfo.getId();
    }

    /**
     * 构建一个带进度条的通知消息
     *
     * @param showNotification 若为true，添加“contentIntent”，用户点击该通知后会发送广播给
     *                         {@code NotificationClickReceiver}。
     * @param smallIcon        通知消息上的小图标。
     * @param largeIcon        通知消息上的大图标。
     * @param ticker           当通知还未显示时，在StatusBar上flash的String。
     * @param contentTitle     通知消息的标题。
     * @param maxProgress      最大进度
     * @param progress         当前进度
     * @param sound            是否声音提醒
     * @param vibrate          是否震动
     * @param light            是否闪光
     * @return 根据传入的参数构建的通知消息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public NotificationInfo buildProgressNotification(boolean showNotification, int smallIcon, int largeIcon,
                                                      String ticker, String contentTitle, int maxProgress,
                                                      int progress, boolean sound, boolean vibrate, boolean light) {
        NotificationInfo notificationInfo = new NotificationInfo();
        // Bit mask of Notification default flags; each true argument ORs in its flag, so sound and
        // light alone give DEFAULT_SOUND | DEFAULT_LIGHTS, and all false gives 0, meaning no
        // default sound, vibration or lights.
        int requireDefaults = 0;
        if (sound) {
            requireDefaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            requireDefaults |= Notification.DEFAULT_VIBRATE;
        }
        if (light) {
            requireDefaults |= Notification.DEFAULT_LIGHTS;
        }
        // Auto cancel is off so a progress notification stays after a tap; the progress bar is
        // determinate, filled to progress out of maxProgress.
        android.support.v4.app.NotificationCompat.Builder builder =
                new android.support.v4.app.NotificationCompat.Builder(AppContext.context)
                        .setTicker(ticker)
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(JKPicture.LoadBitmap(largeIcon))
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(false)
                        .setContentTitle(contentTitle)
                        .setProgress(maxProgress, progress, false)
                        .setDefaults(requireDefaults);


        if (showNotification) {
            Intent activityStackCloser = new Intent(AppContext.context, NotificationClickReceiver.class);
            // Request code 0 and a fixed intent to NotificationClickReceiver; FLAG_IMMUTABLE is
            // passed from Android M onward and no flags before it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.context, 0, activityStackCloser,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(pendingIntent);
        }
        // The built Notification is stored in the info but not posted; callers pass the info to
        // show.
        Notification n = builder.build();
        notificationInfo.setNotification(n);
        return notificationInfo;
    }

    /**
     * 构建一个带人类可读的通知消息
     *
     * @param showNotification 若为true，添加“contentIntent”，用户点击该通知后会发送广播给
     *                         {@code NotificationClickReceiver}。
     * @param smallIcon        通知消息上的小图标。
     * @param largeIcon        通知消息上的大图标。
     * @param ticker           当通知还未显示时，在StatusBar上flash的String。
     * @param contentTitle     通知消息的标题。
     * @param contentText      通知消息的main字体部分。
     * @param sound            是否声音提醒
     * @param vibrate          是否震动
     * @param light            是否闪光
     * @param autoCancel       是否自动取消
     * @return 根据传入的参数构建的通知消息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public NotificationInfo buildTextNotification(boolean showNotification, int smallIcon, int largeIcon,
                                                  String ticker, String contentTitle, String contentText,
                                                  boolean sound, boolean vibrate, boolean light, boolean autoCancel) {
        NotificationInfo notificationInfo = new NotificationInfo();

        int requireDefaults = 0;
        if (sound) {
            requireDefaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            requireDefaults |= Notification.DEFAULT_VIBRATE;
        }
        if (light) {
            requireDefaults |= Notification.DEFAULT_LIGHTS;
        }

        // Same setup as the progress builder, but with body text instead of a progress bar, and
        // the caller chooses whether a tap dismisses the notification.
        android.support.v4.app.NotificationCompat.Builder builder =
                new android.support.v4.app.NotificationCompat.Builder(AppContext.context)
                        .setTicker(ticker)
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(JKPicture.LoadBitmap(largeIcon))
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(autoCancel)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setDefaults(requireDefaults);

        if (showNotification) {
            Intent activityStackCloser = new Intent(AppContext.context, NotificationClickReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.context, 0, activityStackCloser,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(pendingIntent);
        }
        Notification n = builder.build();
        notificationInfo.setNotification(n);
        return notificationInfo;
    }

    /**
     * 更新已显示过的通知，用于更新进度条
     *
     * @param notificationInfo 已显示过的通知消息
     */
    public void updateNotification(NotificationInfo notificationInfo) {
        // Posting again under an id already in use replaces that notification, which is how a
        // changed progress value appears; the new Notification has to be stored in the info first.
        manager.notify(notificationInfo.getId(), notificationInfo.getNotification());
    }

    /**
     * 取消某条显示过的通知
     *
     * @param notificationInfo 已显示过的通知消息
     */
    public void cancelNotification(NotificationInfo notificationInfo) {
        // Cancels by the stored id; an id already pushed out by the rolling window is simply no
        // longer shown.
        manager.cancel(notificationInfo.getId());
    }
}
