/*
 * Shows the outcome of a Wi-Fi configuration attempt and returns the user's choice to the calling
 * screen. renderResult picks the title, messages and button labels from success and deviceType,
 * which the subclass fills from the launching intent's extras before the texts are rendered. Both
 * buttons end the screen with RESULT_OK and a Continue flag, which the caller reads to decide
 * whether to stay for a retry.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cjj.facepass.base.FPBaseActivity;

public class FPConnectResultActivity extends FPBaseActivity {
    TextView titleView;
    TextView message1View;
    TextView message2View;
    TextView submitButton;
    TextView cancelButton;

    /**
     * Defaults used when the intent has no SUCCESS or DEVICE extra: the success texts are shown.
     */
    boolean success = true;
    String deviceType = null;
    private final int resultCode = 1;

    void renderResult() {
        // 隐藏红绿灯介绍
        message1View.setVisibility(View.GONE);
        // On success only the cancel button stays visible, relabelled as confirm, so closing here
        // answers Continue=false and the caller closes too.
        if (success) {
            titleView.setText("连接成功");
            message2View.setText("设备已经联网成功");
            cancelButton.setText("确定");
            submitButton.setVisibility(View.GONE);
        } else {
            // "DANKI" is the type FPConnectDeviceActivity2 sends; only this branch shows message1
            // again with the indicator-light guidance.
            if (deviceType != null && deviceType.equals("DANKI")){
                message1View.setVisibility(View.VISIBLE);
                message1View.setText("已经开始尝试连接，请观察设备网络指示灯（靠近网口侧的指示灯）状态：\n" +
                        "首先指示灯将由红绿交替闪烁变为绿色闪烁，待设备指示灯绿色常亮，表示设备连接网络成功；\n");
                message2View.setText("其他指示灯状态说明：\n" +
                        "1、指示灯显示为：绿灯常亮，表示设备联网成功；\n" +
                        "2、指示灯显示为绿灯闪烁，表示设备已收到wifi信息，正在尝试连接中；\n" +
                        "3、指示灯显示为：红绿交替闪烁或橙色常亮，表示设备未收到手机经过路由器发送的信息，请确保手机已连接路由器，且设备距离路由器较近；\n" +
                        "4、指示灯显示为：红灯常亮，表示连接路由器失败，请保证WiFi账号密码输入正确，且设备与路由器距离较近；\n" +
                        "5、指示灯显示为：红灯闪烁，表示连接路由器成功，但是连接网络失败，请检查路由器网络设置。");
                titleView.setText("配置中");
                submitButton.setText("重新配置");
                cancelButton.setText("已配置成功");
            }else if (deviceType != null && deviceType.equals("CKER")){
                titleView.setText("配置超时");
                message2View.setText("请查看设备的红绿指示灯状态：\n" +
                        "\n" +
                        "1.若红灯闪烁：设备正在等待配置wifi，即将进入配置。\n" +
                        "\n" +
                        "2.若绿灯闪烁：设备正在连接wifi，请耐心等待，再查看指示灯状态。\n" +
                        "\n" +
                        "3.若绿灯常亮：设备已成功连接wifi，可正常工作。请刷新设备列表，查看设备是否在线。\n" +
                        "\n" +
                        "4.若红灯常亮：设备连接路由失败，请检查wifi账号密码是否正确，保证设备与路由距离较近，否则尝试重新配置。\n" +
                        "\n" +
                        "5.若当前wifi不可用，请长按恢复出厂设置键3-5s，设备将自动重启，指示灯恢复红灯闪烁，此时可重新配置新wifi。");
                submitButton.setText("继续配置");
                cancelButton.setText("退出配置");
            } else if (deviceType != null && deviceType.equals("PATROL")){
                titleView.setText("配置超时");
                message2View.setText("1.请确认设备WiFi天线已正常安装；\n" +
                        "\n" +
                        "2.请确认WiFi账号有效，可以正常接入设备；\n" +
                        "\n" +
                        "3.请确认待连接的WiFi为2.4G；\n" +
                        "\n" +
                        "4.若WiFi账号密码错误，请复位设备，按下复位按钮10s以上，再重新配置。");
                submitButton.setText("继续配置");
                cancelButton.setText("退出配置");
            }
        }
    }

    private void finishWithResult(boolean result) {
        // The incoming intent is reused, so its SUCCESS and DEVICE extras travel back alongside
        // Continue.
        Intent intent = getIntent();
        intent.putExtra("Continue", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    void onSubmitClicked() {
        // Continue true tells the caller to keep its screen open for another attempt.
        finishWithResult(true);
    }

    void onCancelClicked() {
        // Continue false makes the caller close as well.
        finishWithResult(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
