/*
 * Shows the first step of connecting a device to Wi-Fi: a guide text, then, on submit, a server
 * check of the device's state before the Wi-Fi entry page opens. The view fields are bound from
 * outside before showGuide runs, and deviceId comes from the launching intent. The next page is
 * started for a result with request code 1. Whatever that page returns closes this one, and
 * RESULT_OK is passed back only when the next page reported it.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Map;

public class FPConnectXKDeviceActivity1 extends FPBaseActivity {
    TextView titleView;
    TextView messageView;
    TextView detailView;
    TextView submitView;
    TextView cancelView;

    /**
     * Stays empty until the launching intent's DeviceID extra is read. It is sent both to the
     * server query and on to the next page.
     */
    String deviceId = "";

    /**
     * Must match the case handled in onActivityResult so the next page's result reaches
     * handleConnectResult.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void closePage(){
        finish();
    }

    /**
     * Reuses a dialog-style layout: it hides the message line and the cancel button, turns the
     * detail text into a three-step guide and relabels submit. It then asks for the network
     * permissions up front.
     */
    void showGuide(){
        titleView.setText("配置引导");
        messageView.setVisibility(View.GONE);
        detailView.setText("第一步：长按晓客复位键至指示灯熄灭后松手；\n\n第二步：晓客设备将自动重启，重启完成后指示灯红色闪烁；\n\n第三步：点击下一步开始配置Wifi。");

        submitView.setText("下一步");
        cancelView.setVisibility(View.GONE);

        requestNetworkPermissions();
    }

    void startConnect(){
        checkDeviceState(deviceId);
    }

    /**
     * Queries the server for the device's details with the session's user name and password. Only
     * a parsed first record with state "0" moves on. An empty list, a parse error or any other
     * state shows a long toast and stays here. A failed request, by contrast, still opens the next
     * page.
     */
    private void checkDeviceState(final String deviceId){
        showLoadingNotCancelable("正在检查设备状态。。。");

        ApiRequestFactory.buildEquipmentDetailedRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] bodyBytes) {
                String errorMsg = "";

                ArrayList<FPDeviceData1> datas = new ArrayList<>();
                errorMsg = ResponseParser.parseDeviceDetail(body, datas);
                if(errorMsg.equals("")){
                    if(datas.size() > 0){
                        if(datas.get(0).state.equals("0")){
                            Intent intent = new Intent(FPConnectXKDeviceActivity1.this, FPConnectXKDeviceActivity2_.class);
                            intent.putExtra("DeviceID", deviceId);
                            startActivityForResultIfAllowed(intent, requestCode);
                        }else{
                            errorMsg = "设备在线，请等待设备离线才可配置wifi。。。";

                            ToastUtils2.showToast(errorMsg, Toast.LENGTH_LONG);
                        }
                    }else{
                        errorMsg ="查询不到设备状态";

                        ToastUtils2.showToast(errorMsg, Toast.LENGTH_LONG);
                    }
                }else{
                    ToastUtils2.showToast(errorMsg, Toast.LENGTH_LONG);
                }
                // Reached from every success branch, so the non-cancelable loading dialog is
                // closed whichever toast was shown.
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoading();

                Intent intent = new Intent(FPConnectXKDeviceActivity1.this, FPConnectXKDeviceActivity2_.class);
                intent.putExtra("DeviceID", deviceId);
                startActivityForResultIfAllowed(intent, requestCode);
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), deviceId);
    }

    /**
     * Any result closes this page; the data intent is not read.
     */
    void handleConnectResult(int resultCode, Intent intent){
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * The request's outcome is not observed, so the guide continues whether or not the permissions
     * are granted.
     */
    private void requestNetworkPermissions() {
        RxPermissions rxPermissions = new RxPermissions(FPConnectXKDeviceActivity1.this);
        rxPermissions.request(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)
                .subscribe();
    }
}
