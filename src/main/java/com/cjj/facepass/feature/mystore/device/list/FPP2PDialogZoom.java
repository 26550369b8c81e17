/*
 * Runs a live-video dialog for one device that lets the user adjust door, zoom, focus and
 * counting-line settings over a peer-to-peer link. A DeviceLiveController wraps the RecoLive
 * client: connectDevice starts login, onLoggedIn creates the video window and starts the link, and
 * onConnected queries the stored line and starts video. The query result fills the edit fields and
 * the DrawLineCanvasViewZoom overlay. Edits in either place mark the state unsaved until
 * saveSettings sends the current tab's data. The mode and reconnecting fields decide whether
 * closing disconnects at once or waits one second.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPDrawLineData;
import com.cjj.facepass.bean.FPSetDoorData;
import com.cjj.facepass.control.DelayedTextWatcher;
import com.cjj.facepass.control.LongClickButton;
import com.cjj.facepass.control.MessageDialog;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;
import com.weltarix.p2p.RecoLive;

public class FPP2PDialogZoom extends FPBaseActivity {

    /**
     * Device address passed to DeviceLiveController.init by connectDevice; starts empty and
     * nothing in this class assigns it.
     */
    String deviceIp = "";
    String title = "";
    /**
     * Second gate for isZoomAllowed, checked only after the session's cid matches one of the two
     * fixed identifiers.
     */
    boolean featureEnabled = false;

    private RecoLive liveClient = new RecoLive();
    private View videoWnd = null;
    /**
     * True once liveClient.startVideo has reported success; onLoggedIn reads it to decide whether
     * an already-connected client still needs onConnected replayed.
     */
    private boolean videoRunning = false;
    /**
     * False after any point, line-type or text edit; true again after a completed saveSettings or
     * a disconnect, so requestClose only prompts when edits would be lost.
     */
    private boolean settingsSaved = true;
    /**
     * Index 0..3 of the visible settings section, kept by showTab and used by saveSettings to pick
     * what to send.
     */
    private int currentTab = 0;

    private final int TAB_DOOR = 0;
    private final int TAB_LINE = 1;

    /**
     * 1 means idle or disconnected and 0 means a connection was requested; toggleConnection flips
     * between them and setToggleState mirrors it on toggleImage.
     */
    private int mode = 1;
    /**
     * Set in toggleConnection when a connection starts, and cleared by the login, offline, restore
     * and init-failure callbacks; while true, closeActivity defers its teardown.
     */
    private boolean reconnecting = false;
    private boolean stopped = true;

    private void initP2P() {
        // Each callback updates the UI from a device reply, and several of them also drive the
        // next step of the connection sequence.
        p2pController = new DeviceLiveController(liveClient, this, new DeviceLiveController.DeviceCallback() {
            @Override
            public void onNetworkRestored() {
                ToastUtils2.showToast("断开连接", 1);
                // resumeIfWaiting only acts in mode 0, where toggleConnection switches back to
                // mode 1 and disconnects.
                resumeIfWaiting();
                reconnecting = false;
            }

            @Override
            public void onCleanLine(int errCode, String errMsg) {
                ToastUtils2.showToast(errCode == 0 ? "删除划线成功" : "删除划线失败：" + errMsg, 1);
            }

            @Override
            public void onQueryLine(FPDrawLineData lineData) {
                try {
                    // A nonzero errcode leaves every field untouched; the catch below also
                    // swallows null parts of the reply, such as a line with no resolution.
                    if (lineData.getErrcode() == 0) {
                        if (lineData.getDoor() != null) {
                            doorWidthEdit.setText(lineData.getDoor().getWidth());
                            horizontalDistanceEdit.setText(lineData.getDoor().getHorizontal_distance());
                            verticalDistanceEdit.setText(lineData.getDoor().getVertical_distance());
                        }
                        if (lineData.getLine() != null) {
                            Point leftPt = lineData.getLine().getLeft_point();
                            Point rightPt = lineData.getLine().getRight_point();
                            leftXEdit.setText(leftPt.x + "");
                            leftYEdit.setText(leftPt.y + "");
                            rightXEdit.setText(rightPt.x + "");
                            rightYEdit.setText(rightPt.y + "");

                            // Line type 0 selects the body option with a single point style, and
                            // any other value selects head with the second point drawn.
                            if (lineData.getLine().getLine_type() == 0) {
                                lineTypeGroup.check(R.id.rbBody);
                                drawView.setDrawPoint2(false);
                            } else {
                                lineTypeGroup.check(R.id.rbHead);
                                drawView.setDrawPoint2(true);
                            }

                            drawView.setResolution(lineData.getLine().getResolution().getWidth(), lineData.getLine().getResolution().getHeight());
                            // The stored points are in the device resolution, so they are passed
                            // with its width and height to be scaled onto the overlay.
                            drawView.setLeftPointScaled(leftPt, lineData.getLine().getResolution().getWidth(), lineData.getLine().getResolution().getHeight());
                            drawView.setRightPointScaled(rightPt, lineData.getLine().getResolution().getWidth(), lineData.getLine().getResolution().getHeight());

                            // On the door tab the line is shown but stays read-only: no drag mode,
                            // no touch, no second point.
                            if (currentTab == TAB_DOOR) {
                                drawView.setDrawPoint2(false);
                                drawView.setType(DrawLineCanvasViewZoom.MODE_NONE);
                                drawView.setVisibility(View.VISIBLE);
                                drawView.setTouchable(false);
                            }
                            drawView.postInvalidate();
                        }

                        if (isZoomAllowed()) {
                            layoutZoomSettings.setVisibility(View.VISIBLE);
                        }
                        // A zero door_enable hides the door, horizontal, zoom and control rows and
                        // jumps straight to the line-drawing tab.
                        if (lineData.getDoor_enable() == 0) {
                            setToggleState(3);
                            doorRow.setVisibility(View.GONE);
                            horizontalRow.setVisibility(View.GONE);
                            zoomRow.setVisibility(View.GONE);
                            layoutControls.setVisibility(View.GONE);
                            showDrawMode();
                        }
                        if (lineData.getZoom_enable() == 0) {
                            zoomRow.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDoorSettings(FPSetDoorData doorData) {
                ToastUtils2.showToast("设置成功", 1);
                drawView.setVisibility(View.VISIBLE);
                drawView.setType(DrawLineCanvasViewZoom.MODE_NONE);
                drawView.setLeftPoint(doorData.getDoor().getLeft_point());
                drawView.setRightPoint(doorData.getDoor().getRight_point());
                drawView.invalidate();
            }

            @Override
            public void onInit3(boolean success, String errMsg) {
                // On failure the flag is cleared first so closeActivity tears down at once instead
                // of after its one-second delay.
                if (!success) {
                    reconnecting = false;
                    ToastUtils2.showToast("初始化失败," + errMsg, 1);
                    closeActivity();
                } else {
                    ToastUtils2.showToast("初始化成功!!!!", 0);
                }
            }

            @Override
            public void onConnected() {
                LogUtils.info("TAG", "onConnect");
                if (!isFinishing()) {
                    ToastUtils2.showToast("连接成功，正在播放视频。。。", 0);
                    // Queries the stored line, starts local playback and also sends a capture
                    // request through the controller; videoRunning only records the local start.
                    p2pController.queryLine();
                    videoRunning = liveClient.startVideo();
                    LogUtils.info("TAG", p2pController.startVideo() ? "capture send succssfully" : "capture send failed.");
                }
            }

            @Override
            public void onAddLine(int errCode, String errMsg) {
                ToastUtils2.showToast(errCode == 0 ? "保存划线成功" : "保存划线失败：" + errMsg, 1);
            }

            @Override
            public void onLoggedIn() {
                if (!isFinishing()) {
                    // createVideoWindow is a no-op when a window already exists, so repeated
                    // logins reuse it.
                    createVideoWindow();
                    if (liveClient != null && !liveClient.isConnected()) {
                        ToastUtils2.showToast("正在连接，请等待。。", 0);
                        // Starting the client leads to onConnected once the link is up; an
                        // already-connected client with stopped video instead gets onConnected
                        // called directly below.
                        liveClient.start();
                    } else if (!videoRunning) {
                        p2pController.getCallback().onConnected();
                    }
                    reconnecting = false;
                }
            }

            @Override
            public void onZoom(int code, String msg) {
            }

            @Override
            public void onOffline() {
                reconnecting = false;
                ToastUtils2.showToast("设备不在线。。", 1);
                resumeIfWaiting();
            }

            @Override
            public void onResetData(int errCode, String errMsg) {
                // After a reset the line is queried again so the fields and overlay show what the
                // device now holds.
                Log.e("TAG", "onReset:" + errMsg);
                p2pController.queryLine();
            }
        });
    }

    private boolean isZoomAllowed() {
        // Because && binds tighter than ||, this returns false when there is no permission or when
        // cid equals neither identifier; otherwise the result is featureEnabled.
        if (UserSession.getInstance().getPermission() == null || !"e0a77e83-590e-45ef-93f1-cac05e837e94".equals(UserSession.getInstance().getPermission().cid)
                && !"e36700c9-cc0b-4eac-bae6-7e1d4e4609a4".equals(UserSession.getInstance().getPermission().cid)) {
            return false;
        }
        return featureEnabled;
    }

    private void releaseVideo() {
        if (layoutVideo != null) {
            LogUtils.debug("TAG", "layoutVideo.removeView(mWnd)");
            // The window reference is dropped so that the next createVideoWindow builds a new one
            // instead of reusing a destroyed view.
            layoutVideo.removeView(videoWnd);
            if (videoWnd != null) {
                videoWnd = null;
            }
        }
        if (liveClient != null) {
            LogUtils.debug("TAG", "mLive.stop()");
            // Stops the stream before destroying its window and cleaning up the client.
            liveClient.stop();
            LogUtils.debug("TAG", "mLive.destroyWnd()");
            liveClient.destroyWnd();
            LogUtils.debug("TAG", "mLive.clean()");
            liveClient.clean();
        }
    }

    private void createVideoWindow() {
        if (videoWnd == null && liveClient != null) {
            // The client window is created at 320 by 240, then stretched to fill layoutVideo
            // through MATCH_PARENT parameters.
            videoWnd = liveClient.createWnd(320, 240);
            layoutVideo.removeAllViews();
            layoutVideo.addView(videoWnd, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layoutVideo.setVisibility(View.VISIBLE);
            videoWnd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * State 1 shows the toggle image unselected; every other state hides it and marks it selected.
     */
    private void setToggleState(int state) {
        if (state == 1) {
            toggleImage.setVisibility(View.VISIBLE);
        } else {
            toggleImage.setVisibility(View.GONE);
        }
        toggleImage.setSelected(state != 1);
    }

    private DeviceLiveController p2pController;
    ImageView toggleImage;
    LinearLayout layoutVideo;
    ImageView closeButton;
    TextView titleText;
    RadioButton radioBody;
    DrawLineCanvasViewZoom drawView;
    EditText doorWidthEdit;
    EditText horizontalDistanceEdit;
    EditText verticalDistanceEdit;
    LongClickButton btnDoorUp;
    TextView tabDoorText;
    LongClickButton btnDoorDown;
    TextView tabLineText;
    LongClickButton btnHorizontalLeft;
    TextView tabZoomText;
    LongClickButton btnHorizontalRight;
    TextView tabAdjustText;
    LongClickButton btnVerticalUp;
    RelativeLayout doorRow;
    LongClickButton btnVerticalDown;
    RelativeLayout horizontalRow;
    LinearLayout layoutDoorSetup;
    RelativeLayout zoomRow;
    LinearLayout layoutLineSetup;
    RelativeLayout extraRow;
    LinearLayout layoutZoomSetup;
    JKEditText leftXEdit;
    LinearLayout layoutAdjust;
    JKEditText leftYEdit;
    EditText rightXEdit;
    EditText rightYEdit;
    LinearLayout layoutZoomSettings;
    LinearLayout layoutControls;
    RadioButton radioHead;
    RadioButton radioClear;
    RadioGroup lineTypeGroup;

    void showTab(int index) {
        // Sections and tab labels share positions 0..3 (door, line, zoom, adjust); an index
        // outside that range hides every section but is still stored in currentTab.
        LinearLayout[] sections = new LinearLayout[]{layoutDoorSetup, layoutLineSetup, layoutZoomSetup, layoutAdjust};

        for (int i = 0; i < sections.length; ++i) {
            if (index == i) {
                sections[i].setVisibility(View.VISIBLE);
            } else {
                sections[i].setVisibility(View.GONE);
            }
        }
        currentTab = index;

        TextView[] tabs = new TextView[]{tabDoorText, tabLineText, tabZoomText, tabAdjustText};
        for (int i = 0; i < tabs.length; ++i) {
            if (i == currentTab) {
                tabs[i].setVisibility(View.VISIBLE);
            } else {
                tabs[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener binders run before initP2P, and the controller exists before the simulated
     * toggle tap and before the first tab is shown.
     */
    void initView() {
        titleText.setText(title);
        layoutZoomSettings.setVisibility(View.GONE);

        bindButtons();
        bindLineListeners();
        bindTextWatchers();
        initP2P();
        // Fires the toggle image's click handler once during setup, as if the user had tapped it.
        toggleImage.performClick();
        showTab(0);
    }

    /**
     * In mode 1 the toggle is tapped through its click handler; in any other mode only the
     * toggle's look is reset with state 0.
     */
    void showPreviewMode() {
        if (mode == 1) {
            toggleImage.performClick();
        } else {
            setToggleState(0);
        }
        showTab(0);
        drawView.setVisibility(View.VISIBLE);
        drawView.setTouchable(false);
        drawView.setType(DrawLineCanvasViewZoom.MODE_NONE);
        drawView.setDrawPoint2(false);
        drawView.invalidate();
    }

    @Override
    public void finish() {
        super.finishWithTransition(R.anim.null_enter_200, R.anim.scalesmall_exit_200);
    }

    void showHorizontalMode() {
        if (mode == 1) {
            toggleImage.performClick();
        } else {
            setToggleState(0);
        }
        showTab(1);
        drawView.setVisibility(View.VISIBLE);
        drawView.setTouchable(false);
        drawView.setType(DrawLineCanvasViewZoom.MODE_NONE);
        drawView.setDrawPoint2(false);
        drawView.invalidate();
    }

    void showZoomMode() {
        if (mode == 1) {
            toggleImage.performClick();
        } else {
            setToggleState(0);
        }
        showTab(2);
        drawView.setVisibility(View.VISIBLE);
        drawView.setTouchable(false);
        drawView.setType(DrawLineCanvasViewZoom.MODE_NONE);
        drawView.setDrawPoint2(false);
        drawView.invalidate();
    }

    void showDrawMode() {
        if (mode == 1) {
            toggleImage.performClick();
        } else {
            setToggleState(0);
        }

        showTab(3);
        drawView.setVisibility(View.VISIBLE);
        drawView.setTouchable(true);
        // The adjust tab is the only one that makes the overlay touchable and draggable, with the
        // point style taken from the checked radio button.
        drawView.setType(DrawLineCanvasViewZoom.MODE_DRAG);
        if (radioHead.isChecked()) {
            drawView.setDrawPoint2(true);
        } else if (radioBody.isChecked()) {
            drawView.setDrawPoint2(false);
        }
        drawView.invalidate();
    }

    void bindButtons() {
        btnDoorUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direction 0 and 1 are the two senses of each control: angle here, zoom and focus
                // below.
                p2pController.sendAngle(0);
            }
        });
        btnDoorDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p2pController.sendAngle(1);
            }
        });
        btnHorizontalLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p2pController.sendZoom(0);
            }
        });
        btnHorizontalRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p2pController.sendZoom(1);
            }
        });
        btnVerticalUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p2pController.sendFocus(0);
            }
        });
        btnVerticalDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p2pController.sendFocus(1);
            }
        });
    }

    void bindLineListeners() {
        drawView.setOnDrawListener(new DrawLineCanvasViewZoom.DrawPointListener() {
            @Override
            public void onZoomPointChanged(Point point) {
            }

            @Override
            public void onLeftPointChanged(Point point) {
                // These writes fire the text watchers, which see that the point already holds the
                // value and skip setting it back, so no loop forms.
                leftXEdit.setText(point.x + "");
                leftYEdit.setText(point.y + "");
                settingsSaved = false;
            }

            @Override
            public void onRightPointChanged(Point point) {
                rightXEdit.setText(point.x + "");
                rightYEdit.setText(point.y + "");
                settingsSaved = false;
            }
        });

        lineTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtils.debug("TAG", "rgType CheckedChange");
                // Body draws a single green point style and head draws yellow with the second
                // point; any other id, including -1 after clearCheck in confirmReset, clears both
                // points and disables touch.
                if(checkedId==R.id.rbBody){
                    drawView.setDrawPoint2(false);
                    drawView.setLineColor(Color.GREEN);
                    drawView.setTouchable(true);
                }else if(checkedId==R.id.rbHead){
                    drawView.setDrawPoint2(true);
                    drawView.setLineColor(Color.YELLOW);
                    drawView.setTouchable(true);
                }else{
                    drawView.clearRightPoints();
                    drawView.clearLeftPoints();
                    drawView.setTouchable(false);
                }
                settingsSaved = false;
            }
        });

        // These run alongside the group listener above when a button becomes checked, so each
        // change is applied twice with the same result.
        radioBody.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    drawView.setDrawPoint2(false);
                    drawView.setLineColor(Color.GREEN);
                    settingsSaved = false;
                }
            }
        });

        radioHead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    drawView.setDrawPoint2(true);
                    drawView.setLineColor(Color.YELLOW);
                    settingsSaved = false;
                }
            }
        });

        radioClear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    drawView.clearRightPoints();
                    drawView.clearLeftPoints();
                    // Empty text is ignored by the text watchers, so clearing the fields does not
                    // try to move the removed points.
                    leftXEdit.setText("");
                    leftYEdit.setText("");
                    rightXEdit.setText("");
                    rightYEdit.setText("");
                    settingsSaved = false;
                }
            }
        });
    }

    void bindTextWatchers() {
        // Each watcher parses its field as an integer and moves the matching overlay coordinate
        // only when the value differs; the delay passed is 0 ms.
        leftXEdit.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
            @Override
            public void onDelayFinished() {
                if (!TextUtils.isEmpty(leftXEdit.getTextString())) {
                    try {
                        int val = Integer.parseInt(leftXEdit.getTextString());
                        if (drawView.getLeftPoint().x != val) {
                            drawView.setLeftPointX(val);
                            drawView.postInvalidate();
                            settingsSaved = false;
                        }
                    } catch (Exception ex) {
                        ToastUtils2.showToast("请输入有效参数", 1);
                    }
                }
            }
        }, 0L));
        leftYEdit.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
            @Override
            public void onDelayFinished() {
                if (!TextUtils.isEmpty(leftYEdit.getTextString())) {
                    try {
                        int val = Integer.parseInt(leftYEdit.getTextString());
                        if (drawView.getLeftPoint().y != val) {
                            drawView.setLeftPointY(val);
                            drawView.postInvalidate();
                            settingsSaved = false;
                        }
                    } catch (Exception ex) {
                        ToastUtils2.showToast("请输入有效参数", 1);
                    }
                }
            }
        }, 0L));
        rightXEdit.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
            @Override
            public void onDelayFinished() {
                if (!TextUtils.isEmpty(rightXEdit.getText().toString())) {
                    try {
                        int val = Integer.parseInt(rightXEdit.getText().toString());
                        if (drawView.getRightPoint().x != val) {
                            drawView.setRightPointX(val);
                            drawView.postInvalidate();
                            settingsSaved = false;
                        }
                    } catch (Exception ex) {
                        ToastUtils2.showToast("请输入有效参数", 1);
                    }
                }
            }
        }, 0L));
        rightYEdit.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
            @Override
            public void onDelayFinished() {
                if (!TextUtils.isEmpty(rightYEdit.getText().toString())) {
                    try {
                        int val = Integer.parseInt(rightYEdit.getText().toString());
                        if (drawView.getRightPoint().y != val) {
                            drawView.setRightPointY(val);
                            drawView.postInvalidate();
                            settingsSaved = false;
                        }
                    } catch (Exception ex) {
                        ToastUtils2.showToast("请输入有效参数", 1);
                    }
                }
            }
        }, 0L));
    }

    void saveSettings() {
        int lineType;
        // Only paths that reach the end set settingsSaved; tabs 1 and 2 send nothing but still
        // count as saved.
        switch (currentTab) {
            case TAB_DOOR:
                // Door width and the two distances are sent as raw text, without parsing.
                p2pController.sendDoor(doorWidthEdit.getText().toString(), horizontalDistanceEdit.getText().toString(), verticalDistanceEdit.getText().toString());
                break;
            case 1:
            case 2:
                break;
            case 3:
                // Two points send the line with the overlay resolution, zero points delete the
                // stored line, and one point asks for both; for example, one point shows a toast
                // and returns, leaving settingsSaved false.
                if (drawView.getPointCount() == 2) {
                    if (lineTypeGroup.getCheckedRadioButtonId() == R.id.rbBody) {
                        lineType = 0;
                    } else {
                        if (lineTypeGroup.getCheckedRadioButtonId() == R.id.rbHead) {
                            lineType = 1;
                        } else {
                            ToastUtils2.showToast("请选择划线类型", 1);
                            return;
                        }
                    }
                    p2pController.sendAddLine(drawView.getLeftPoint(), drawView.getRightPoint(), drawView.getResolution(), lineType);
                } else {
                    if (drawView.getPointCount() == 0) {
                        p2pController.cleanLine();
                    } else {
                        if (drawView.getPointCount() == 1) {
                            ToastUtils2.showToast("请确定两个坐标点", 1);
                        }
                        return;
                    }
                }
                break;
            default:
                return;
        }

        settingsSaved = true;
    }

    void confirmReset() {
        new MessageDialog(this,
                "确定重置所有设置？",
                "",
                "取消",
                null,
                "确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clearCheck reports -1 to the group listener, which clears the points and
                        // turns off touch before they are cleared again here.
                        lineTypeGroup.clearCheck();

                        drawView.clearLeftPoints();
                        drawView.clearRightPoints();
                        leftXEdit.setText("");
                        leftYEdit.setText("");
                        rightYEdit.setText("");
                        rightXEdit.setText("");

                        drawView.postInvalidate();
                        // The device reply arrives in onResetData, which queries the line again.
                        p2pController.resetData();
                    }
                }).show();
    }

    void requestClose() {
        // The prompt appears only when there are unsaved edits and zoom settings are allowed for
        // this session; otherwise the dialog closes straight away.
        if (!settingsSaved && isZoomAllowed()) {
            new MessageDialog(this,
                    "状态未保存，确认放弃编辑？",
                    "",
                    "取消",
                    null,
                    "确认",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeActivity();
                        }
                    }).show();
        } else {
            closeActivity();
        }
    }

    void closeActivity() {
        drawView.setVisibility(View.GONE);
        // With a connection attempt in progress, the same teardown runs one second later on the
        // toggle view's message queue.
        if (!reconnecting) {
            mode = 1;
            // Forcing mode to 1 first keeps later stop handling from toggling again.
            disconnectDevice();
            if (p2pController != null) {
                p2pController.unregisterReceivers();
            }
            finish();
        } else {
            toggleImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mode = 1;
                    disconnectDevice();
                    if (p2pController != null) {
                        p2pController.unregisterReceivers();
                    }
                    finish();
                }
            }, 1000L);
        }
    }

    /**
     * Called when the device goes offline or the network callback fires, so an open connection in
     * mode 0 is shut down and the toggle returns to idle.
     */
    void resumeIfWaiting() {
        if (mode == 0) {
            toggleConnection();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate and content setup, because window features cannot be
        // requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog window is stretched to the x size returned for orientation argument 1, drawn
        // translucent, and kept open when touched outside.
        Point screenSize = JKSystem.GetScreenOrientation(1);
        layoutParams.width = screenSize.x;
        getWindow().setAttributes(layoutParams);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        if (p2pController != null) {
            // The controller is released before both references are cleared, so any later callback
            // would find them null.
            p2pController.release();
        }
        p2pController = null;
        liveClient = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen while in mode 0 disconnects and switches back to mode 1.
        if (mode == 0) {
            toggleConnection();
        }
        if (p2pController != null) {
            p2pController.unregisterReceivers();
        }
    }

    void toggleVisibility() {
        toggleImage.setVisibility(toggleImage.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    void toggleConnection() {
        if (mode == 1) {
            mode = 0;
            reconnecting = true;
            // In mode 0, setToggleState hides the toggle image while connecting; mode 1 shows it
            // again.
            setToggleState(mode);
            connectDevice();
        } else {
            mode = 1;
            reconnecting = false;
            setToggleState(mode);
            disconnectDevice();
        }
    }

    void connectDevice() {
        if (videoWnd != null) {
            // Any existing window is released first so that the next onLoggedIn creates a fresh
            // one.
            releaseVideo();
        }
        ToastUtils2.showToast("正在连接，请等待。。", 1);
        // Login uses the session's user name and password; completion arrives in onLoggedIn,
        // onOffline or onInit3.
        p2pController.init(deviceIp, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
    }

    void disconnectDevice() {
        // Stop requests are sent only while the client reports a connection, but the window and
        // client cleanup below runs in every case.
        if (liveClient != null && liveClient.isConnected()) {
            liveClient.stopVideo();
            videoRunning = false;
            LogUtils.info("TAG", p2pController.stopVideo() ? "stop_cap send succssfully." : "stop_cap send failed.");
        }
        releaseVideo();
        drawView.setVisibility(View.GONE);
        stopped = true;
        // Disconnecting also clears the unsaved state, so a later requestClose will not prompt.
        settingsSaved = true;
    }
}
