/*
 * Holds a wifi connection watcher and a static SSID lookup. wifiStateReceiver watches network
 * state broadcasts and, on a CONNECTED state, sets connected, unregisters itself from
 * AppContext.context and calls listener.onConnected. timeoutHandler handles message what 1 by
 * unregistering the same receiver and calling listener.onConnectFailed, so the two report opposite
 * outcomes through the shared listener field. getWifiSsid reads the current SSID by a different
 * route depending on the platform version.
 */
package com.cjj.facepass.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dalbeto.core.AppContext;
import com.dalbeto.debug.LogUtils;

public class WifiConnector {


    private WifiConnectListener listener;
    private final int retryCount = 1;
    private final int timeoutMillis = 10000;
    private boolean connected = false;//是否连接上
    /**
     * The no-argument Handler constructor uses the looper of the thread that creates this object,
     * so messages are handled on that thread.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AppContext.context.unregisterReceiver(wifiStateReceiver);
                    if (listener != null) {
                        listener.onConnectFailed();
                    }
                    break;
            }
        }
    };
    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                LogUtils.log("WifiPreference", "");
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = networkInfo.getState();
                // DISCONNECTED only logs; states other than DISCONNECTED and CONNECTED are
                // ignored.
                if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                    LogUtils.log("WifiPreference", "wifi网络连接断开");
                } else if (state.equals(NetworkInfo.State.CONNECTED)) {
                    WifiManager wifiManager = (WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    LogUtils.log("WifiPreference",
                            "" + connectionInfo.getSSID());

                    connected = true;
                    AppContext.context.unregisterReceiver(wifiStateReceiver);
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            }
        }

    };

    interface WifiConnectListener {
        void onConnected();//连接成功

        void onConnectFailed();//连接失败
    }

    public static String getWifiSsid(Activity act) {
        String ssid = "<unknown ssid>";
        // API 27 takes the ConnectivityManager branch; all other levels read the WifiManager
        // connection info.
        if (Build.VERSION.SDK_INT <= 26 || Build.VERSION.SDK_INT >= 28) {
            WifiManager wifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            assert wifiManager != null;
            WifiInfo info = wifiManager.getConnectionInfo();
            if (Build.VERSION.SDK_INT < 19) {
                return info.getSSID();
            } else {
                // From API 19 the surrounding double quotes are stripped, so a quoted SSID such as
                // "home" comes back as home.
                return info.getSSID().replace("\"", "");
            }
        } else if (Build.VERSION.SDK_INT == 27) {
            ConnectivityManager manager = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            assert manager != null;
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getExtraInfo() != null) {
                return info.getExtraInfo().replace("\"", "");
            }
        }
        // Reached only on API 27 when there is no connected active network carrying extra info.
        return ssid;
    }



}
