/*
 * Shows a guide for putting a device into setup mode, then checks the device's status before
 * letting the user go on. startCheck queries the device detail endpoint. An offline state, or a
 * failed request, opens FPConnectDeviceActivity2_ for the device. An online device, a parse error
 * or an empty answer only shows a toast. The next screen's result comes back through handleResult,
 * which closes this screen.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Map;

public class FPConnectDeviceActivity1 extends FPBaseActivity {

    TextView tvTitle;

    TextView tvMessage1;

    TextView tvMessage2;

    TextView tvSubmit;

    TextView tvCancel;

    /**
     * Filled from the DeviceID extra by the subclass; stays empty if the key is absent.
     */
    String deviceId = "";


    /**
     * Request code for the next screen; the subclass routes code 1 to handleResult.
     */
    private final int requestCode=1;

    private void checkDeviceStatus(final String deviceCode)
    {
        // The non-cancelable dialog is hidden on every callback path: after the toast or
        // navigation in onSuccess, and first thing in onFailure.
        showLoadingNotCancelable("正在检查设备状态。。。");

        RequestCallback detilCallback=new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> map, String body, byte[] bytes) {
                ArrayList<FPDeviceData1> arrayList = new ArrayList<>();

                String parseResult = ResponseParser.parseDeviceDetail(body, arrayList);

                if (!parseResult.equals("")) {
                    ToastUtils2.showToast(parseResult, Toast.LENGTH_LONG);
                } else {
                    if (arrayList.size() > 0) {
                        String status = arrayList.get(0).state;

                        // Only state "0" allows configuration. Any other value, including "1", is
                        // blocked with a toast.
                        if (status.equals("0")) {
                            Intent intent = new Intent(FPConnectDeviceActivity1.this, FPConnectDeviceActivity2_.class);
                            intent.putExtra("DeviceID", deviceCode);
                            startActivityForResultIfAllowed(intent, requestCode);

                        } else {
                            ToastUtils2.showToast("设备在线，请等待设备离线才可配置wifi。。。", Toast.LENGTH_LONG);
                        }

                    } else {
                        ToastUtils2.showToast("查询不到设备状态", Toast.LENGTH_LONG);
                    }

                }
                hideLoading();
            }

            @Override
            public void onFailure(int httperror) {

                hideLoading();
                // a failed status request still lets the user continue
                Intent intent = new Intent(FPConnectDeviceActivity1.this, FPConnectDeviceActivity2_.class);
                intent.putExtra("DeviceID", deviceCode);
                startActivityForResultIfAllowed(intent, requestCode);
            }
        };

        ApiRequestFactory.buildEquipmentDetailedRequest(detilCallback, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), deviceCode);

    }

    /**
     * Asks for the network and Wi-Fi permissions. subscribe() with no observer only starts the
     * request, and nothing here waits for or checks the outcome.
     */
    private void requestWifiPermissions()
    {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.CHANGE_NETWORK_STATE,Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)
                .subscribe();
    }


    /**
     * Passes RESULT_OK up without data, and closes this screen whatever the result.
     */
    void handleResult(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        finish();
    }

    void onBackClicked() {
        finish();
    }

    /**
     * Fills the guide text, hides the first message and the cancel button, then requests the
     * permissions once the views exist.
     */
    void showGuide() {
        tvTitle.setText("配置引导");
        tvMessage1.setVisibility(View.GONE);

        String guidStr="\n第一步：戳一下设备背面的按钮；\n\n第二步：设备网络指示灯（靠近网口侧的指示灯）红绿灯交替闪烁；\n\n第三步：点击下一步开始配置Wifi。";
        tvMessage2.setText(guidStr);

        tvCancel.setVisibility(View.GONE);

        requestWifiPermissions();
    }



    void startCheck()
    {
        checkDeviceStatus(deviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
