/*
 * Runs the screen that sends a Wi-Fi name and password to a patrol device and then waits for that
 * device to come online. submitConfig posts the credentials through ApiRequestFactory. When that
 * request succeeds, the phone joins the network itself, either by building a new WifiConfiguration
 * (connectWifi, buildWifiConfiguration) or by enabling a known network id (connectNetwork). The
 * handler then polls the device detail endpoint on a timer. The polling flag, retryCount and the
 * pending patrolMessage are shared by submitConfig, the handler, the status callback and the
 * loading dialog's dismiss listener. Every outcome ends in finishWithResult, which opens the
 * result screen; its answer comes back through handleResult.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.SafeProgressDialog;
import com.dalbeto.debug.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FPConfigPatrolActivity2 extends FPBaseActivity {

    TextView tvSubmit;

    TextView tvCancel;

    TextView tvInfo;
    EditText jketSSID;

    EditText jketPwd;

    /**
     * The subclass fills deviceId, ssid and networkId from the launching Intent's extras before
     * the views are bound. A networkId of 0 makes submitConfig build a new configuration; any
     * other value is enabled as an existing saved network.
     */
    String deviceId = "";

    String ssid = "";
    int networkId = 0;

    private WifiManager wifiManager;
    /**
     * Request code for the result screen. The subclass's onActivityResult routes code 1 to
     * handleResult, so the two values must stay equal.
     */
    private final int intentRequestCode=1;
    private final int patrolMessage=2;//巡更

    /**
     * Gap between status queries once polling has started.
     */
    private final int connectTimeoutMs = 10*1000;
    private final int totalTimeoutMs = 90*1000;

    /**
     * Set in submitConfig and cleared when the loading dialog is dismissed. The handler drops any
     * tick that arrives while it is false, which is how dismissing the dialog stops polling.
     */
    private boolean polling=false;

    private String wifiName="";
    private int retryCount=0;

    private boolean configPending=true;

    private final int statusOk=1;//正常


    /**
     * Each patrolMessage tick queries the device status once and schedules the next tick. This
     * repeats until the device reports online or the retry limit is reached.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what!=patrolMessage) return;
            if (isFinishing()) return;
            if (!polling) return;

            // Trace: retryCount is reset to 0 and the first tick comes after 5 s. Ticks that see 0
            // through 6 query, giving seven queries at 5, 15, ..., 65 s. The eighth tick, at 75 s,
            // sees 7 > 6 and reports failure.
            if (retryCount++ > 6)
            {
                finishWithResult(false);
                return;
            }
            queryDeviceStatus();
            handler.sendEmptyMessageDelayed(patrolMessage,connectTimeoutMs);
        }
    };

    /**
     * Only logs Wi-Fi connection changes and feeds nothing into the polling or the result. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver wifiStateReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 这个监听wifi的连接状态即是否连上了一个有效无线路由
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                LogUtils.debug("WifiPreference", "网络状态改变");
                // 获取联网状态的NetworkInfo对象
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
                    LogUtils.debug("WifiPreference", "wifi网络连接断开");
                } else if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    LogUtils.debug("WifiPreference", "连接到网络 " + connectionInfo.getSSID());
                }
            }

        }
    };


    /**
     * Maps a saved configuration to 0 open, 1 WEP, 2 WPA-PSK or 3 enterprise. PSK is tested first,
     * so a configuration allowing both PSK and EAP counts as 2. WEP is inferred only from a
     * non-null first WEP key.
     */
    static int getSecurityType(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 2;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 3;
        }
        return (config.wepKeys[0] != null) ? 1 : 0;
    }


    /**
     * Searches the last scan results for the SSID, accepting either the bare name or the quoted
     * form, and returns null when nothing matches. No new scan is started here, so a network
     * missing from the last scan counts as not found.
     */
    private ScanResult findScanResult(String ssid) {
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult result : scanResults) {
            LogUtils.debug("ConnectDeviceActivity2", "ssid:" + result.SSID);
            if (result.SSID.equals(ssid) || result.SSID.equals("\"" + ssid + "\"")) {
                return result;
            }
        }
        return null;
    }

    /**
     * Ends both the success and the failure paths. It removes pending poll ticks so no further
     * query runs, then opens the result screen with the SUCCESS and DEVICE extras under
     * intentRequestCode.
     */
    private void finishWithResult(boolean ok) {
        hideLoading();
        handler.removeMessages(patrolMessage);
        Intent intent = new Intent(FPConfigPatrolActivity2.this, FPConnectResultActivity_.class);
        intent.putExtra("SUCCESS", ok);
        intent.putExtra("DEVICE", "PATROL");
        startActivityForResultIfAllowed(intent, intentRequestCode);

    }

    /**
     * Joins an already saved network by id. enableNetwork with true disables the other saved
     * networks so this one is tried. On success the list is saved and a reconnect is requested. A
     * toast and false follow when Wi-Fi is off or enabling fails.
     */
    private boolean connectNetwork(int networkId) {
        if (!wifiManager.isWifiEnabled()) {
            ToastUtils.show(this, "请打开WiFi开关");
            return false;
        }
        boolean ok = wifiManager.enableNetwork(networkId, true);
        if (ok) {
            LogUtils.info("WifiPreference", "enableNetwork returned " + ok);
            wifiManager.saveConfiguration();
            wifiManager.reconnect();
            return ok;
        } else {
            ToastUtils.show(this, "该Wifi没有网络，请手动连上有网络的Wifi");
            return false;
        }
    }

    /**
     * Replaces any saved network of the same name with a fresh configuration and connects to it.
     * The old entry is removed first so its credentials do not stay in place of the new ones; if
     * that removal fails, the method stops. addNetwork returns -1 when the configuration is
     * rejected, which is reported as a wrong name or password.
     */
    private boolean connectWifi(String wifiName, String pwd)
    {

        if (!wifiManager.isWifiEnabled()) {
            ToastUtils.show(this, "请打开WiFi开关");
            return false;
        }

        boolean ok=true;

        WifiConfiguration existConfig = findConfiguredNetwork(wifiName);
        if (existConfig != null) {
            ok = wifiManager.removeNetwork(existConfig.networkId);
            LogUtils.info("ConnectDeviceActivity2", "remove Network returned " + ok);
        }

        if (!ok) {
            ToastUtils.show(this, "该Wifi没有网络，请手动连上有网络的Wifi");
            return false;
        }

        WifiConfiguration config = (WifiConfiguration)buildWifiConfiguration(wifiName,pwd);


        int netId = wifiManager.addNetwork(config);
        LogUtils.info("WifiPreference", "add Network returned " + netId);

        if (netId == -1) {
            ToastUtils.show(this, "WiFi用户名或密码错误");
            return false;
        }

        ok = wifiManager.enableNetwork(netId, true);
        if (ok) {
            LogUtils.info("WifiPreference", "enableNetwork returned " + ok);
            wifiManager.saveConfiguration();
            wifiManager.reconnect();
            return ok;
        } else {
            ToastUtils.show(this, "该Wifi没有网络，请手动连上有网络的Wifi");
            return false;
        }
    }


    /**
     * Picks the security type from the latest scan, falls back to a saved network of the same
     * name, and otherwise uses WPA-PSK. The SSID is always wrapped in quotes, the form the
     * platform expects for a plain name.
     */
    private WifiConfiguration buildWifiConfiguration(String ssid, String pwd) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = '"' + ssid + '"';

        ScanResult result = findScanResult(ssid);
        if (result != null) {
            String capabilities = result.capabilities;
            LogUtils.debug("WifiPreference","capabilities="+capabilities);

            // With empty capabilities the configuration carries only the SSID, with no key
            // management or key.
            if (TextUtils.isEmpty(capabilities)) {
                return config;
            }

            if (capabilities.contains("WPA") || capabilities.contains("wpa")) {

                // A 64-character password is used raw as a hex PSK; any other is quoted as a
                // passphrase. For example, the 8-character abc12345 is stored with quotes around
                // it.
                if (pwd.length() == 64)// hex format password
                {
                    config.preSharedKey = pwd;
                } else
                    config.preSharedKey = '"' + pwd + '"';
                return config;
            } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {

                if (pwd.length() != 0) {
                    int length = pwd.length();
                    // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
                    if ((length == 10 || length == 26 || length == 58) &&
                            pwd.matches("[0-9A-Fa-f]*")) {
                        config.wepKeys[0] = pwd;
                    } else {
                        config.wepKeys[0] = '"' + pwd + '"';
                    }
                }

                // WEP uses no WPA key management. Both open and shared authentication are allowed,
                // so either association mode can succeed.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);


                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

                return config;
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                return config;
            }
        }

        // With no scan match the network is marked hidden, so the platform probes for it by name.
        config.hiddenSSID = true;
        WifiConfiguration existConfig = findConfiguredNetwork(ssid);
        // A network that is neither scanned nor saved defaults to WPA-PSK, with the same
        // hex-or-quoted password rule.
        if (existConfig == null) {
            if (pwd.length() == 64)// hex format password
            {
                config.preSharedKey = pwd;
            } else {
                config.preSharedKey = '"' + pwd + '"';
            }
            return config;
        }

        int security = getSecurityType(existConfig);

        if (security == 0) {
            LogUtils.debug("WifiPreference", "getSecurity=SECURITY_NONE");
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            return config;
        } else if (security == 1) {
            LogUtils.debug("WifiPreference", "getSecurity=SECURITY_WEP");
            if (pwd.length() != 0) {
                int length = pwd.length();
                // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
                if ((length == 10 || length == 26 || length == 58) &&
                        pwd.matches("[0-9A-Fa-f]*")) {
                    config.wepKeys[0] = pwd;
                } else {
                    config.wepKeys[0] = '"' + pwd + '"';
                }
            }

            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);


            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

            return config;
        } else if (security == 2) {

            LogUtils.debug("WifiPreference", "getSecurity=SECURITY_PSK");
            if (pwd.length() == 64)// hex format password
            {
                config.preSharedKey = pwd;
            } else {
                config.preSharedKey = '"' + pwd + '"';
            }
            return config;
        } else {

            // Enterprise (3) and any other type are returned with no credentials set.
            return config;
        }
    }


    /**
     * Linear search of the saved networks by bare or quoted SSID. The first match wins, and null
     * means none was found.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> confgihuredList = wifiManager.getConfiguredNetworks();
        for (int i = 0; i < confgihuredList.size(); i++) {
            if (confgihuredList.get(i).SSID.equals(ssid) || confgihuredList.get(i).SSID.equals("\"" + ssid + "\""))
                return confgihuredList.get(i);
        }

        return null;
    }

    /**
     * Sends one device-detail request for deviceId. A parse error, an empty list, a state other
     * than "1" or a network failure all leave the next handler tick to try again. Only state "1"
     * ends polling, with success.
     */
    private void queryDeviceStatus()
    {

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> map, String body, byte[] bytes) {
                ArrayList<FPDeviceData1> arrayList = new ArrayList<>();
                String parseResult = ResponseParser.parseDeviceDetail(body, arrayList);

                if(!parseResult.equals(""))return;
                if(arrayList.size()<=0)return;

                FPDeviceData1 deviceData=arrayList.get(0);

                if(deviceData.state.equals("1"))
                {
                    //巡更点上线后停止轮询
                    handler.removeMessages(patrolMessage);
                    finishWithResult(true);
                }

            }

            @Override
            public void onFailure(int httperror) {
            }
        };

        ApiRequestFactory.buildEquipmentDetailedRequest(callback, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), deviceId);

    }


    /**
     * Passes the result screen's answer up only when it is RESULT_OK with data. Any other answer
     * leaves this screen open.
     */
    void handleResult(int resultCode, Intent data) {

        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }

    }

    /**
     * Copies the SSID extra into the name field unless it is empty or starts with IPCAM-, then
     * shows the setup hint.
     */
    void showSetupHint() {

        if(!TextUtils.isEmpty(ssid)&&!ssid.startsWith("IPCAM-"))
        {
            jketSSID.setText(ssid);
        }

        String str = "该功能必须在手机连接设备热点的情况下使用，请在下方输入设备要连接的无线网络，只支持2.4G无线网络\n";
        tvInfo.setText(str);
    }

    /**
     * An empty name stops here with a toast. Otherwise polling is armed before the request goes
     * out, so the first handler tick is not dropped. The password is captured as final for use in
     * the callback.
     */
    void submitConfig() {

        wifiName = jketSSID.getText().toString();
        if (wifiName.equals("")) {
            ToastUtils.show(this, "wifi名称为空");
            return;
        }

        final String pwd = jketPwd.getText().toString();
        polling=true;

        configPending=true;

        RequestCallback callback=new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> map, String body, byte[] bytes) {
                LogUtils.debug("ConnectDeviceActivity2", "tBody====" + body);

                boolean rslt = false;
                // On success the phone joins the target network itself. If joining fails, the flow
                // ends as a failure at once; otherwise the counter is reset and the first status
                // check is scheduled 5 s later.
                if (networkId == 0) {
                    rslt = connectWifi(wifiName, pwd);
                } else {
                    rslt = connectNetwork(networkId);
                }
                if (!rslt) finishWithResult(false);
                else {
                    retryCount = 0;
                    handler.sendEmptyMessageDelayed(patrolMessage, 5*1000);
                }

            }

            @Override
            public void onFailure(int httperror) {
                //try to connect to wifi
                LogUtils.debug("ConnectDeviceActivity2", "ReciveFaild====" + httperror);
                // Even when the request fails, the phone still tries to join the network, but the
                // result is reported as a failure whatever that attempt returns.
                if (networkId == 0) {
                    connectWifi(wifiName, pwd);
                } else {
                    connectNetwork(networkId);
                }
                finishWithResult(false);
            }
        };

        ApiRequestFactory.buildWifiConfigRequest(callback,wifiName,pwd);

        JKSystem.CloseKeyboard();

        showLoading("正在配置WiFi，请稍等2分钟。。。",true);
    }

    void closeActivity() {
        finish();
    }

    /**
     * Dismissing the loading dialog by any path clears the polling flag and removes pending ticks,
     * which ends the status loop.
     */
    @Override
    protected SafeProgressDialog createLoadingDialog() {
        SafeProgressDialog dialog=new SafeProgressDialog(this);

        //dialog消失后停止轮询
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                polling=false;
                if(handler!=null)
                {
                    handler.removeMessages(patrolMessage);
                }
            }
        });

        return  dialog;
    }

    /**
     * The Wi-Fi service is looked up here before any method uses it. The receiver registered here
     * is unregistered in onDestroy, so the two calls must stay paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("FPDeviceScanActivity", "onCreate");
        super.onCreate(savedInstanceState);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wifiStateReceiver);
    }
}
