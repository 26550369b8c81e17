/*
 * Settings screen for a device reached through the shared P2pCommand instance: it shows free and
 * total card space and offers a card format and a device reboot. initDevice installs a callback on
 * that instance and asks for the card size. A format or restart runs only after a confirmation
 * dialog; it then sends its command, shows a loading state, and schedules a timeout message on
 * timeoutHandler. The matching callbacks cancel that timeout. finishWithResult hands the outcome
 * back to the caller as extras.
 */
package com.cjj.facepass.feature.patrol.patrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FileInfo;
import com.cjj.facepass.config.P2pCommand;
import com.cjj.facepass.control.MessageDialog;
import com.dalbeto.control.ToastUtils2;

import java.util.List;

/**
 * P2P设置页面
 */
public class FPP2PSettingActivity extends FPBaseActivity {
    /**
     * Bound by the generated subclass; memoryText shows the card space and is written by
     * onSdcardSize.
     */
    TextView memoryText, resetSdcardText, restartText;

    String deviceId = "";
    private P2pCommand deviceManager;

    /**
     * Set to 1 when the device goes offline or disconnects during a restart, and back to 0 once it
     * reconnects.
     */
    private int restartState = 0;
    /**
     * True only after onConnected arrives during a restart; the restart timeout sets it to false.
     */
    private boolean restartSuccess = false;

    /**
     * Set when a restart is confirmed. The connection callbacks act only while it is true, and it
     * decides whether RestartSuccess is returned.
     */
    private boolean restarting = false;
    private boolean sdcardReset = false;
    /**
     * Taken from the latest size report; until a report with size above 0 arrives, confirmFormat
     * refuses to run.
     */
    private boolean sdcardExists = false;

    /**
     * These what codes let timeoutHandler tell the format timeout from the restart timeout.
     */
    private final int formatMessage = 1;
    private final int restartMessage = 2;

    /**
     * 2 × 60 × 1000 = 120000 ms, which matches the two minutes shown to the user; the format
     * timeout works out to 10000 ms.
     */
    private final long restartTimeout = 2 * 60 * 1000;
    private final long formatTimeout = 1 * 10 * 1000;

    /**
     * Rounds half up to two decimals: 1.234 becomes 123.4, which rounds to 123, giving 1.23.
     */
    private float roundToTwoDecimals(float value) {
        return (Math.round(value * 100)) / 100f;
    }

    /**
     * Called by the generated subclass after the views are bound, because onSdcardSize writes
     * memoryText. It replaces the callback on the shared P2pCommand instance and then requests the
     * size.
     */
    void initDevice() {
        deviceManager = P2pCommand.getInstance();
        deviceManager.setCallback(new P2pCommand.Callback() {
            @Override
            public void onCommandResult(String cmd, int result, String op) {

            }

            @Override
            public void onFormatResult(int result) {
                hideLoading();
                // Both timeouts share this handler, so this clears any pending restart timeout as
                // well as the format one.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (result == 0) {
                    ToastUtils2.showToast("存储卡格式化成功", 1);
                    sdcardReset = true;
                    // Requests the size again so the label shows the card after formatting.
                    deviceManager.showSdcardSize();
                } else {
                    ToastUtils2.showToast("存储卡格式化失败：" + result, 1);
                }
            }

            @Override
            public void onFileList(List<FileInfo> files) {

            }

            @Override
            public void onDisconnected2() {
                // A disconnect is expected during a restart, so this only updates the loading
                // text.
                if (restarting) {
                    showLoadingNotCancelable("设备重启中。。。");
                    restartState = 1;
                }
            }

            @Override
            public void onInit2(boolean success, String msg) {
                if (restarting) {
                    if (success)
                        showLoadingNotCancelable("初始化成功!!!!");
                    else {
                        hideLoading();
                        ToastUtils2.showToast("连接失败：" + msg, 1);
                    }
                }
            }

            @Override
            public void onConnected() {
                if (restarting) {
                    hideLoading();
                    timeoutHandler.removeCallbacksAndMessages(null);
                    ToastUtils2.showToast("设备重启成功", 1);
                    restartState = 0;
                    restartSuccess = true;
                }
            }

            @Override
            public void onLogin2() {
                // After login during a restart, this shows a waiting message and starts
                // getRecoLive(); the restart ends when onConnected arrives.
                if (restarting) {
                    showLoadingNotCancelable("正在连接，请等待。。");
                    deviceManager.getRecoLive().start();
                }
            }

            @Override
            public void onOffline() {
                if (restarting) {
                    showLoadingNotCancelable("设备重启中。。。");
                    restartState = 1;
                }
            }

            @Override
            public void onSdcardSize(int size, int used) {
                // A size of 0 marks the card as missing.
                sdcardExists = size > 0;
                // Both values are divided by 1024 for the GB label, e.g. size 30720 and used 10240
                // give 20.0 free and 30.0.
                float gLeft = roundToTwoDecimals((float) (size - used) / 1024);
                float gTotal = roundToTwoDecimals((float) (size) / 1024);
                memoryText.setText("可用" + gLeft + "GB,总共" + gTotal + "GB");
            }
        });
        deviceManager.showSdcardSize();
    }

    void reconnect() {
        deviceManager.showSdcardSize();
    }

    void confirmFormat() {
        if (!sdcardExists) {
            ToastUtils2.showToast("存储卡不存在", 1);
            return;
        }
        MessageDialog dialog = new MessageDialog(this, "注意", "是否格式化存储卡？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onFormatResult cancels the 10 s timeout; otherwise the handler hides the
                // loading state and shows a timeout toast.
                deviceManager.formatSdcard();
                showLoadingNotCancelable("正在格式化存储卡。。");
                timeoutHandler.sendEmptyMessageDelayed(formatMessage, formatTimeout);
            }
        });
        dialog.show();
    }

    void confirmRestart() {
        MessageDialog dialog = new MessageDialog(this, "注意", "是否要重启设备？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingNotCancelable("正在重启设备，请稍等2分钟。。。");
                // Set before the reboot command so that the disconnect and reconnect callbacks it
                // causes are treated as part of the restart.
                restarting = true;
                deviceManager.deviceReboot();
                timeoutHandler.sendEmptyMessageDelayed(restartMessage, restartTimeout);

            }
        });
        dialog.show();
    }


    /**
     * Always returns RESULT_OK. ResetSdcard is always included; RestartSuccess is added only after
     * a restart was started.
     */
    void finishWithResult() {
        Intent intent = new Intent();
        if (restarting)
            intent.putExtra("RestartSuccess", restartSuccess);
        intent.putExtra("ResetSdcard", sdcardReset);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the activity.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A restart timeout closes the screen with RestartSuccess false, while a format
            // timeout leaves the screen open.
            if (msg.what == restartMessage) {
                hideLoading();
                ToastUtils2.showToast("重启超时", 1);
                restartSuccess = false;
                finishWithResult();
            } else if (msg.what == formatMessage) {
                hideLoading();
                ToastUtils2.showToast("格式化存储卡超时", 1);
            }
        }
    };
}
