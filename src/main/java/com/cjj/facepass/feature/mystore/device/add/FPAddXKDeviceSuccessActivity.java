/*
 * Confirms that a device was added and offers two ways out: finishing with RESULT_OK, or opening
 * the WiFi connection screen for deviceId and finishing once it returns. A subclass binds the
 * views, fills deviceId from the "DeviceID" extra and calls initViews.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cjj.facepass.base.FPBaseActivity;

public class FPAddXKDeviceSuccessActivity extends FPBaseActivity {
    TextView titleView;
    TextView messageView1;
    TextView submitView;
    TextView cancelView;
    // 请求结果码
    private final int requestCodeConnect = 1;
    // 传入设备ID
    String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

     void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    void openConnectDevice() {
        Intent intent = new Intent(FPAddXKDeviceSuccessActivity.this, FPConnectXKDeviceActivity1_.class);
        intent.putExtra("DeviceID", deviceId);
        startActivityForResultIfAllowed(intent, requestCodeConnect);
    }

    void initViews() {
        titleView.setText("设备添加成功");
        messageView1.setText("");
        cancelView.setText("完成");
        submitView.setText("配置WiFi");
    }

    /**
     * 此方法执行在UI Thread
     *
     * @param resultCode
     * @param data
     */
    void onConnectResult(int resultCode, Intent data) {
        // Only a successful connection is reported upward; otherwise the screen closes without
        // setting a result.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }

        finish();
    }

}
