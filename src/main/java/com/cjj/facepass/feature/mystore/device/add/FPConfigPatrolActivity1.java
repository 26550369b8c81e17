/*
 * Guides WiFi setup for a device by finding the saved network the phone is on and passing its SSID
 * and network ID, with the device ID, to FPConfigPatrolActivity2_. onCreate tries to find the
 * current network once location permission is granted, and connectWifi looks it up again at tap
 * time. A RESULT_OK from the next screen is passed up with its data before this screen finishes.
 * The cancel button opens the system WiFi settings instead.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.util.WifiConnector;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class FPConfigPatrolActivity1 extends FPBaseActivity {
    TextView titleView;
    TextView messageView1;
    TextView messageView2;
    TextView submitView;
    TextView cancelView;
    // 传入设备ID
    String deviceId = "";
    // 请求结果码
    private final int requestCodeConnect = 1;
    // WiFi管理器
    private WifiManager wifiManager;
    // 当前连接的WiFi的配置
    private WifiConfiguration currentConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // With WiFi off nothing is looked up here; connectWifi repeats the lookup later anyway.
        if (wifiManager.isWifiEnabled()) {
            // The lookup runs only when both location permissions are granted; on Android, reading
            // the current SSID depends on location permission.
            new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        // 开启了WiFi, 获取当前连接的WiFi SSID
                        String ssid = WifiConnector.getWifiSsid(FPConfigPatrolActivity1.this);
                        currentConfig = findNetworkBySsid(ssid);
                    }
                }
            });
        }
    }

    /**
     * Returns the first saved network whose SSID equals the given one either bare or wrapped in
     * double quotes, or null if none matches. WifiConfiguration usually stores SSIDs quoted, so
     * for ssid Office both Office and "Office" match.
     */
    private WifiConfiguration findNetworkBySsid(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();

        for (int i = 0; i < configs.size(); ++i) {
            if (configs.get(i).SSID.equals(ssid) || configs.get(i).SSID.equals("\"" + ssid + "\"")) {
                return configs.get(i);
            }
        }

        return null;
    }

    /**
     * Only asks for the permissions; the result is not used.
     */
    private void requestWifiPermissions() {
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.CHANGE_NETWORK_STATE,
                        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)
                .subscribe();
    }

    void onConnectResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The next screen's data is passed up unchanged along with RESULT_OK.
            setResult(RESULT_OK, data);
        }

        finish();
    }

    void connectWifi() {
        Intent intent = new Intent(FPConfigPatrolActivity1.this, FPConfigPatrolActivity2_.class);

        intent.putExtra("DeviceID", deviceId);

        // The user may have switched or turned on WiFi in the settings since this screen opened.
        currentConfig = wifiManager.isWifiEnabled() && checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ? findNetworkBySsid(WifiConnector.getWifiSsid(this)) : null;
        if (currentConfig != null) {
            String ssid = currentConfig.SSID;

            // ssid是带引号的形式
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }

            intent.putExtra("SSID", ssid);
            intent.putExtra("NetworkId", currentConfig.networkId);
        }

        startActivityForResultIfAllowed(intent, requestCodeConnect);
    }

    void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    void closeActivity() {
        finish();
    }

    void resetViews() {
        titleView.setText("");
        messageView1.setVisibility(View.GONE);
        messageView2.setText("");
        submitView.setText("下一步");
        cancelView.setText("去WiFi设置");
        requestWifiPermissions();
    }
}
