/*
 * Second step of device setup: takes a Wi-Fi name and password and broadcasts them to the device
 * with an Esptouch task, while the server is polled for the device coming online. startConfig
 * checks the input and Wi-Fi, then runs EsptouchConfigTask. Its onPreExecute arms timeoutHandler,
 * which polls through checkFromServer. The cancelled flag, configTask and timeoutHandler are
 * shared by the task, the loading dialog's dismiss listener and onDestroy, and each of those stops
 * the polling. Outcomes open the result page with request code 1, and its answer decides whether
 * this page closes.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.util.WifiConnector;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.SafeProgressDialog;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

public class FPConnectXKDeviceActivity2 extends FPBaseActivity {
    TextView submitView;
    TextView cancelView;
    EditText ssidEdit;
    EditText pwdEdit;
    /**
     * Set from the DeviceID extra before onCreate runs. It is passed to both the Esptouch task and
     * the server query.
     */
    String deviceId = "";

    private final int requestCode = 2;
    /**
     * Milliseconds the Esptouch task may run.
     */
    private final int configTimeout = 90000;
    private EsptouchConfigTask configTask;
    /**
     * Set when the run is dropped by the dialog or the page. onPostExecute checks it so that a
     * late result shows nothing.
     */
    private boolean cancelled = false;
    private String ssid = "";
    private String extraInfo = "";
    /**
     * Request code of the result page; onActivityResult routes 1 to handleConnectResult.
     */
    private final int successRequestCode = 1;

    void closePage(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("FPDeviceScanActivity", "onCreate");

        super.onCreate(savedInstanceState);
    }

    /**
     * Asks for location permissions. If they are granted, it prefills the name field with the
     * current SSID, unless that is null, empty or contains "unknown ssid". A denied request leaves
     * the field for the user to type.
     */
    void fillCurrentSsid(){
        RxPermissions rxPermissions = new RxPermissions(FPConnectXKDeviceActivity2.this);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            String wifiSSID = WifiConnector.getWifiSsid(FPConnectXKDeviceActivity2.this);
                            if(wifiSSID != null && !wifiSSID.isEmpty() && !wifiSSID.contains("unknown ssid")){
                                ssidEdit.setText(wifiSSID);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before interrupting, so an onPostExecute that still runs returns early.
        cancelled = true;
        if (configTask != null) {
            configTask.cancelConfig();
        }
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected SafeProgressDialog createLoadingDialog(){
        SafeProgressDialog dialog = new SafeProgressDialog(this);
        // Dismissing the loading dialog, for whatever reason, marks the run cancelled, stops
        // polling and interrupts the Esptouch task.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoading();

                cancelled =true;
                // No poll outlives the run: a poll that opened the result page also ends here.
                timeoutHandler.removeCallbacksAndMessages(null);

                if (configTask != null) {
                    configTask.cancelConfig();
                }
            }
        });

        return dialog;
    }

    /**
     * Reads the fields and refuses, with a toast, an empty name or Wi-Fi switched off. It then
     * takes the BSSID of the current connection and starts the task. Without a BSSID the task is
     * not started.
     */
    void startConfig(){
        ssid = ssidEdit.getText().toString();
        if(ssid.equals("")){
            Toast.makeText(FPConnectXKDeviceActivity2.this, "wifi名称为空", Toast.LENGTH_LONG).show();

            return;
        }

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()){
            ToastUtils2.showToast("请连接一个WiFi", Toast.LENGTH_LONG);

            return;
        }
        WifiInfo info = wifiManager.getConnectionInfo();

        String password = pwdEdit.getText().toString();
        String bssid = info.getBSSID();

        LogUtils.info("ConnectXKActivity2", "mBtnConfirm is clicked, mEdtApSsid = " + ssid);

        JKSystem.CloseKeyboard();

        if (bssid != null) {

            configTask = new EsptouchConfigTask();
            // doInBackground reads these by index: ssid, bssid, password, deviceId, extraInfo and
            // a hidden-SSID flag. The flag is given as the string YES, which makes it true.
            configTask.execute(ssid, bssid, password, deviceId, extraInfo, "YES");
        } else {
            ToastUtils2.showToast("错误：获取BSSID失败！！", Toast.LENGTH_LONG);
            hideLoading();
        }
    }

    private IEsptouchListener esptouchListener = new IEsptouchListener() {

        @Override
        public void onEsptouchResultAdded(IEsptouchResult result) {
            notifyResult(result);
        }
    };

    /**
     * One setup attempt. A new instance is made for each tap of submit and stored in configTask so
     * that the dialog and onDestroy can interrupt it.
     */
    private class EsptouchConfigTask extends AsyncTask<String, Void, IEsptouchResult> {
        private final Object lock = new Object();
        private IEsptouchTask esptouchTask;

        @Override
        protected void onPreExecute() {
            showLoading("正在配置WiFi，请稍等2分钟。。。", true);

            // The first server poll comes after 45 s and then repeats every 10 s: for example at
            // 45, 55, 65, 75 and 85 s, five polls while the task runs for up to 90 s.
            timeoutHandler.sendEmptyMessageDelayed(2, 45000);

            // Reset here so that a previous cancelled run does not cause this run's result to be
            // ignored.
            cancelled = false;
        }

        @Override
        protected IEsptouchResult doInBackground(String... params) {
            // The lock guards only the creation of esptouchTask; the blocking executeForResult
            // runs outside it.
            synchronized (lock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                String deviceId = params[3];
                String extraInfo = params[4];
                boolean isSsidHiddenStr = params[5].equals("YES");

                esptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, deviceId, extraInfo, isSsidHiddenStr, configTimeout, FPConnectXKDeviceActivity2.this);
            }
            IEsptouchResult result = esptouchTask.executeForResult();

            return result;
        }

        /**
         * cancel the esptouch task
         */
        public void cancelConfig() {
            // Skips a task that is not yet created or is already cancelled.
            if (esptouchTask != null && !esptouchTask.isCancelled()) {
                esptouchTask.interrupt();
            }
        }

        @Override
        protected void onPostExecute(IEsptouchResult result) {
            // Stops polling. A poll reply still in flight then finds no pending message and is
            // dropped by checkFromServer's guard.
            timeoutHandler.removeCallbacksAndMessages(null);

            if (cancelled || isFinishing() ) {
                return;
            }

            // A failed or cancelled broadcast is not final. The server is asked once more with
            // refresh true, which opens a result page either way.
            if (result.isCancelled() || !result.isSuc()) {
                showLoadingNotCancelable("正在检查设备状态。。。");

                checkFromServer(true);
            } else {
                hideLoading();

                openResultPage(true);

                // The page finishes at once with RESULT_OK, right after the success page has been
                // started.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Finishes with RESULT_OK only when the result page returned OK without a true Continue extra.
     * Otherwise this page stays open for another try.
     */
    void handleConnectResult(int resultCode, Intent data){
        if(resultCode == Activity.RESULT_OK && data != null && !data.getBooleanExtra("Continue" , false)){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    // Polls the server while the Wi-Fi configuration is still running
    Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                // Message 2 is the only one handled. Polls pass refresh false, so they can open
                // only the success page.
                case 2:{
                    checkFromServer(false);

                    // Re-arms itself. Only removeCallbacksAndMessages in onPostExecute, onDestroy or
                    // the loading dialog's dismissal ends the chain.
                    timeoutHandler.sendEmptyMessageDelayed(2, 10000);

                    break;
                }
            }
        }
    };

    private void notifyResult(IEsptouchResult result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Passes the outcome as SUCCESS along with a fixed device type string. The answer comes back
     * under request code 1.
     */
    private void openResultPage(boolean result){
        Intent intent = new Intent(FPConnectXKDeviceActivity2.this, FPConnectResultActivity_.class);
        intent.putExtra("SUCCESS", result);
        intent.putExtra("DEVICE", "CKER");
        startActivityForResultIfAllowed(intent, successRequestCode);
    }

    /**
     * Asks the server for the device's state. State "1" opens the success page in either mode.
     * With refresh true, used after an unsuccessful task, every other outcome (another state, no
     * record, a parse error or a failed request) closes loading and opens the failure page. With
     * refresh false, used by polls, those outcomes are ignored and polling goes on.
     */
    private void checkFromServer(final boolean refresh){
        LogUtils.debug("ConnectXKActivity2", "checkFromServer");

        ApiRequestFactory.buildEquipmentDetailedRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] bodyBytes) {
                // A poll reply that comes after polling has stopped opens no second result page.
                if (!refresh && !timeoutHandler.hasMessages(2)) {
                    return;
                }

                String errorMsg = "";

                ArrayList<FPDeviceData1> datas = new ArrayList<>();
                errorMsg = ResponseParser.parseDeviceDetail(body, datas);
                if(errorMsg.equals("")){
                    if(datas.size() > 0){
                        // Example: a poll at 55 s that finds state "1" opens the success page
                        // while the Esptouch task is still running.
                        if(datas.get(0).state.equals("1")){
                            hideLoading();

                            openResultPage(true);
                        }else{
                            if(refresh){
                                hideLoading();

                                openResultPage(false);
                            }
                        }
                    }else{
                        if(refresh){
                            hideLoading();

                            openResultPage(false);
                        }
                    }
                }else{
                    if(refresh){
                        hideLoading();

                        openResultPage(false);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if(refresh){
                    hideLoading();

                    openResultPage(false);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), deviceId);
    }
}
