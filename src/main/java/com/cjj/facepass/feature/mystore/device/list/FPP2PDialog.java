/*
 * Shows a device's live video in a dialog-styled activity through the P2pCommand singleton.
 * initView runs once the views are bound and calls connect. connect installs a callback and calls
 * init with the device id and the session's user name and password. The callbacks then carry the
 * flow from login, to attaching the video window, to starting the stream. The fields state and
 * connecting are shared by the callbacks, the capture toggle and the exit path, and exitDialog
 * reads connecting to decide whether to tear down at once.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FileInfo;
import com.cjj.facepass.config.P2pCommand;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;

import java.util.List;

public class FPP2PDialog extends FPBaseActivity {

    ImageView liveImage;
    LinearLayout videoLayout;
    ImageView closeButton;
    TextView deviceNameView;

    String deviceName = "";
    String deviceId = "";
    private P2pCommand connection;
    private View videoView = null;
    private boolean videoStarted = false;

    /**
     * stateIdle (0) is the value set while capture is running and stateActive (1) the value set
     * while it is stopped. The activity starts in stateActive.
     */
    private final int stateIdle = 0, stateActive = 1;
    private int state = stateActive;
    /**
     * Set to true by connect and by starting capture, and cleared by the init failure, login,
     * disconnect, offline and stop-capture paths. While it is true, exitDialog waits one second
     * before tearing down.
     */
    private boolean connecting = false;

    /**
     * stateIdle hides the live button and marks it selected, and any other value shows it
     * unselected.
     */
    private void setLiveState(int state) {
        if (state == stateActive) { // not live
            liveImage.setVisibility(View.VISIBLE);
            liveImage.setSelected(false);
        } else {
            liveImage.setVisibility(View.GONE);
            liveImage.setSelected(true);
        }
    }

    private void connect() {
        connection = P2pCommand.getInstance();
        connection.setCallback(new P2pCommand.Callback() {
            @Override
            public void onInit2(boolean code, String msg) {
                // A failed init clears connecting first, so the exitDialog call below finishes at
                // once instead of waiting a second.
                if (code == false) {
                    connecting = false;
                    ToastUtils2.showToast("初始化失败," + msg, Toast.LENGTH_LONG);
                    exitDialog();
                } else {
                    ToastUtils2.showToast("初始化成功!!!!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onDisconnected2() {
                ToastUtils2.showToast("断开连接", Toast.LENGTH_LONG);
                // This call comes before connecting is cleared, but FPP2PDialog_ runs the base
                // method 1000 ms later, so connecting is already false when toggleCapture runs.
                restartIfPlaying();
                connecting = false;
            }

            @Override
            public void onFileList(List<FileInfo> fileinfoList) {

            }

            @Override
            public void onCommandResult(String cmd, int paramInt, String paramString) {

            }

            @Override
            public void onConnected() {
                LogUtils.log("TAG", "onConnect");
                // Once the activity is finishing, no video is started.
                if (isFinishing()) return;
                ToastUtils2.showToast("连接成功，正在播放视频。。。", Toast.LENGTH_SHORT);
                // videoStarted records whether the live link started, which keeps onLogin2 from
                // calling onConnected a second time. The start-capture command follows, and its
                // result is only logged.
                videoStarted = connection.getRecoLive().startVideo();
                LogUtils.log("TAG", connection.startVideoLive() ? "capture send succssfully" : "capture send failed.");
            }

            @Override
            public void onFormatResult(int result) {

            }

            @Override
            public void onSdcardSize(int totalsize, int usedsize) {

            }

            @Override
            public void onOffline() {
                connecting = false;
                ToastUtils2.showToast("设备不在线。。", Toast.LENGTH_LONG);
                restartIfPlaying();
            }

            @Override
            public void onLogin2() {
                if (isFinishing()) return;
                // The video window is attached before the live link is started or onConnected
                // runs.
                attachVideoView();
                // If the live link exists but is not connected, it is started and onConnected is
                // awaited. Otherwise onConnected is called directly, but only while the live link
                // exists and video has not started yet.
                if (connection.getRecoLive() != null && connection.getRecoLive().isConnected() == false) {
                    ToastUtils2.showToast("正在连接，请等待。。", Toast.LENGTH_SHORT);
                    connection.getRecoLive().start();
                } else if (!videoStarted && connection.getRecoLive() != null) {
                    connection.getCallback().onConnected();
                }
                connecting = false;
            }
        });
        // connect enters the running state with the live button hidden, so a later disconnect or
        // offline callback toggles back to stopped and sends the stop command.
        state = stateIdle;
        connecting = true;
        setLiveState(state);
        ToastUtils2.showToast("正在连接，请等待。。", Toast.LENGTH_LONG);
        // init receives the device id taken from the intent.
        String deviceIp = deviceId;
        connection.init(this, deviceIp, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
    }

    private void attachVideoView() {
        // Only the first successful call creates a window, and later logins keep it. The window is
        // requested at 320x240 and then laid out with -1 (MATCH_PARENT) for both width and height.
        if (videoView == null && connection.getRecoLive() != null) {
            videoView = connection.getRecoLive().createWnd(320, 240);
            videoLayout.removeAllViews();
            videoLayout.addView(videoView, new LinearLayout.LayoutParams(-1, -1));
            videoLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    void initView() {
        deviceNameView.setText(deviceName);
        connect();
    }

    /**
     * Stops capture, unregisters receivers and finishes. If connecting is still true, the same
     * three steps run one second later from a runnable posted on liveImage.
     */
    void exitDialog() {
        if (!connecting) {
            state = stateActive;
            sendStopCaptureStatus();
            if (connection != null) {
                connection.unregisterReceivers();
            }
            finish();
        } else {
            liveImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    state = stateActive;
                    sendStopCaptureStatus();
                    if (connection != null) {
                        connection.unregisterReceivers();
                    }
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void finish() {
        // Every finish uses the null-enter and scale-small exit animations, including the ones
        // started from exitDialog.
        super.finishWithTransition(R.anim.null_enter_200, R.anim.scalesmall_exit_200);
    }

    /**
     * Acts only in stateIdle, where it toggles capture off, so a dropped or offline link returns
     * the button and state to stopped.
     */
    void restartIfPlaying() {
        if (state == stateIdle) {
            toggleCapture();
        }
    }

    void toggleLiveVisibility() {
        // Shows or hides the live button without touching state, connecting or the connection.
        liveImage.setVisibility(liveImage.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Starting from stateActive, a tap sets stateIdle, sets connecting, hides the button and sends
     * start. A second tap restores stateActive, clears connecting, shows the button and sends
     * stop.
     */
    void toggleCapture() {
        if (state == stateActive) {
            state = stateIdle;
            connecting = true;
            setLiveState(state);
            sendCaptureStatus();
        } else {
            state = stateActive;
            connecting = false;
            setLiveState(state);
            sendStopCaptureStatus();
        }
    }

    void sendCaptureStatus() {
        // Both send methods do nothing unless the connection and its live link exist and the link
        // reports connected. The send result is only logged, so toggleCapture changes state even
        // when no command goes out.
        if (connection == null || connection.getRecoLive() == null) return;
        if (connection.getRecoLive().isConnected() == false) return;
        boolean result = connection.startVideoLive();
        LogUtils.log("TAG", result ? "capture send succssfully" : "capture send failed.");
    }

    void sendStopCaptureStatus() {
        if (connection == null || connection.getRecoLive() == null) return;
        if (connection.getRecoLive().isConnected() == false) return;
        boolean result = connection.stopVideoLive();
        LogUtils.log("TAG", result ? "stop_cap send succssfully." : "stop_cap send failed.");
    }

    @Override
    public void onBackPressed() {
        exitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before any content is set, and FPP2PDialog_ sets content
        // only after this method returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The x of the returned point becomes the window width, and the height is left as it was.
        Point screenOrientation = JKSystem.GetScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        params.width = screenOrientation.x;
        getWindow().setAttributes(params);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // A touch outside the window does not close the activity.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        if (connection != null) {
            // The connection is released only here, while onStop just unregisters receivers and
            // stops capture.
            connection.release();
        }
        connection = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen turns capture off if it is running, through the same toggle as a tap.
        if (state == stateIdle) {
            toggleCapture();
        }
        if (connection != null) {
            connection.unregisterReceivers();
        }
    }
}
