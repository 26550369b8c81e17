/*
 * Sends the Wi-Fi name and password the user enters to a device, then watches the server until
 * that device reports itself online. startWifiConfig checks the input and Wi-Fi state, then starts
 * ConnectWifiTask, which calls Cooee.a in a loop on a background thread. Meanwhile timeoutHandler
 * polls queryDeviceState, which sets the shared connected flag when the server reports the device
 * with state "1". The loop stops on connected, on cancelled (set by dismissing the loading dialog
 * or by onDestroy) or after 90 seconds, and onPostExecute then opens the result screen.
 * handleActivityResult closes this screen unless the result screen asked to continue.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.Manifest;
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

import com.broadcom.cooee.Cooee;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.util.WifiConnector;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.SafeProgressDialog;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

public class FPConnectDeviceActivity2 extends FPBaseActivity {

    TextView tvSubmit;
    TextView tvCancel;
    EditText jketSSID;
    EditText jketPwd;

    String deviceId = "";
    /**
     * Message code that timeoutHandler both handles and re-posts to keep the polling going.
     */
    private final int queryMessageId = 2;
    /**
     * Upper bound for the broadcast loop: 90000 ms is 90 seconds, measured from the start of
     * doInBackground.
     */
    private final int timeoutMillis = 90000;
    private String ssid = "";
    /**
     * Set only by queryDeviceState's success callback; the background loop reads it as a stop
     * condition and returns it as the task result.
     */
    private boolean connected = false;
    /**
     * Set when the loading dialog is dismissed or the activity is destroyed, and cleared in
     * onPreExecute; both the loop and onConfigFinished check it.
     */
    private boolean cancelled = false;
    /**
     * Request code for the result screen; it matches case 1 in the subclass's onActivityResult,
     * which routes the answer to handleActivityResult.
     */
    private final int resultCode = 1;

    void exitScreen() {
        finish();
    }

    // Polls the device state every 10 seconds while the configuration is running
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each query re-posts itself 10000 ms later (1*10*1000), so polling repeats until
            // removeCallbacksAndMessages clears the queue.
            switch (msg.what) {
                case queryMessageId:
                    queryDeviceState();
                    timeoutHandler.sendEmptyMessageDelayed(queryMessageId, 1 * 10 * 1000);
                    break;
            }
        }
    };

    void fillCurrentSsid() {
        // Location permission is requested first because Android withholds the current SSID from
        // apps without it.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            String ssid = WifiConnector.getWifiSsid(FPConnectDeviceActivity2.this);
                            // Android reports "<unknown ssid>" when it cannot or will not give the
                            // name, so such values leave the field empty for the user to type.
                            if (ssid != null && !ssid.isEmpty() && !ssid.contains("unknown ssid")) {
                                jketSSID.setText(ssid);
                            }
                        }
                    }
                });
    }

    void startWifiConfig() {
        // Stored in the field as well as passed to the task.
        ssid = jketSSID.getText().toString();

        if (ssid.equals("")) {
            Toast.makeText(this,"wifi名称为空", Toast.LENGTH_LONG).show();
            return;
        }

        // 检查wifi是否开启
        WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // With Wi-Fi off the phone has no network IP to pass along, so configuration is not
        // started.
        if (!wifimanager.isWifiEnabled()) {
            ToastUtils2.showToast("请连接一个WiFi", Toast.LENGTH_LONG);
            return;
        }
        WifiInfo wifiinfo = wifimanager.getConnectionInfo();
        String password = jketPwd.getText().toString();
        // The int IP address is passed as a decimal string because all AsyncTask params are
        // Strings; doInBackground parses it back with Integer.parseInt.
        int ip = wifiinfo.getIpAddress();
        new ConnectWifiTask().execute(ssid, password, "" + ip);

        JKSystem.CloseKeyboard();

    }

    /**
     * DEVICE "DANKI" picks the indicator-light instructions on the result screen's failure path,
     * and request code 1 brings its Continue answer back here.
     */
    private void startResultActivity(boolean success) {
        Intent intent = new Intent(this, FPConnectResultActivity_.class);
        intent.putExtra("SUCCESS", success);
        intent.putExtra("DEVICE", "DANKI");
        startActivityForResultIfAllowed(intent, resultCode);
    }


    private class ConnectWifiTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            showLoading("正在配置WiFi，请稍等2分钟。。。", true);
            // The first status query runs 20 s (2*10*1000) after the start, then every 10 s
            // through the handler's re-posting.
            timeoutHandler.sendEmptyMessageDelayed(queryMessageId,2*10*1000);
            // Cleared so that a dialog dismissed during an earlier run does not stop this one at
            // once.
            cancelled = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String ssid = params[0];
            String password = params[1];
            int ip = Integer.parseInt(params[2]);
            Cooee.SetPacketInterval(10);
            long startTime = System.currentTimeMillis();
            // Keep broadcasting until the device reports online, the user cancels or the time runs out
            while (System.currentTimeMillis() - startTime < timeoutMillis && !connected && !cancelled) {
                // The return value is only logged; the loop keeps calling with the same arguments
                // until a stop condition holds.
                int retval = Cooee.a(ssid, password, ip);
                LogUtils.debug("ConnectDeviceActivity2", "Cooee-" + retval);
            }
            // True only if a status poll saw the device online before the loop ended; a timeout or
            // cancellation with no such poll gives false.
            return connected;
        }

        protected void onConfigFinished(Boolean result) {
            // Polling stops whatever the outcome, so no query outlives the attempt.
            timeoutHandler.removeCallbacksAndMessages(null);
            // A user-cancelled run or a closing activity shows no result screen.
            if (cancelled || isFinishing()) {
                return;
            }

            hideLoading();
            // On success this screen closes with RESULT_OK behind the result screen; on failure it
            // stays open so the user's choice there returns to handleActivityResult.
            if (result) {
                startResultActivity(true);
                setResult(RESULT_OK);
                finish();
            } else {
                startResultActivity(false);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onConfigFinished(result);
        }
    }
    @Override
    protected SafeProgressDialog createLoadingDialog() {
        SafeProgressDialog progressDialog = new SafeProgressDialog(this);
        // Dismissing the progress dialog, for example with Back, is how the user cancels: the flag
        // ends the loop at its next check.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideLoading();
                cancelled = true;
            }
        });
        return progressDialog;
    }

    private void queryDeviceState() {
        ApiRequestFactory.buildEquipmentDetailedRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> header, String content, byte[] bytes) {
                ArrayList<FPDeviceData1> devices = new ArrayList<>();
                // connected is set only when parsing reports no error, at least one device came
                // back, and the first one has state "1"; anything else leaves the flag unchanged.
                if (ResponseParser.parseDeviceDetail(content, devices).equals("") && devices.size() > 0
                        && devices.get(0).state.equals("1"))
                    connected = true;
            }

            @Override
            public void onFailure(int i) {
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), deviceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background loop and the pending polls once the activity is gone.
        cancelled = true;
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("FPDeviceScanActivity" , "onCreate");
        super.onCreate(savedInstanceState);
    }

    void handleActivityResult(int resultCode, Intent data) {
        // A non-OK result or missing data leaves this screen open unchanged.
        if (resultCode == RESULT_OK && data != null) {
            boolean result = data.getBooleanExtra("Continue", false);
            // Continue false (the result screen's cancel button) closes this screen with
            // RESULT_OK; true keeps it open for another attempt.
            if (!result) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
