/*
 * Plays one patrol device's camera through HikVideoPlayer on a TextureView, either live for today
 * or as recorded footage for one of the six previous days, and turns snapshots taken from the
 * stream into a submitted inspection problem. initViews parses the device from the deviceJson
 * extra, then fetches the live URL and the selected day's recording segments; the segments fill
 * playbackItems and are drawn on the RulerView. Date tabs, the play button and ruler drags set
 * playMode and selectedTime, then call startLivePlay or startPlayback, which set playState to
 * LOADING and start the player on a worker thread. Player and talk results come back through
 * onPlayerStatus and onTalkStatus, which switch to the UI thread and update playState, the tip
 * text, the ruler and the play button. Captured JPEGs live in the app cache directory and are
 * deleted after a successful submission and when the page is destroyed.
 */
package com.cjj.facepass.feature.patrol.patrol;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.DividerItemDecoration;
import com.cjj.facepass.feature.patrol.base.FPEditPhotoActivity_;
import com.cjj.facepass.feature.patrol.base.FPSelectPersonActivity_;
import com.cjj.facepass.feature.patrol.base.FPSelectTemplateActivity_;
import com.cjj.facepass.feature.patrol.bean.FPHikPlayBackItemData;
import com.cjj.facepass.feature.patrol.bean.FPHikPlayBackParentData;
import com.cjj.facepass.feature.patrol.bean.FPHikVideoData;
import com.cjj.facepass.feature.patrol.bean.FPTemplateData;
import com.cjj.facepass.feature.patrol.bean.FPTemplateListData;
import com.cjj.facepass.feature.patrol.bean.PatrolDeviceData;
import com.cjj.facepass.util.DateUtils;
import com.d.a.b.d_2;
import com.google.gson.Gson;
import com.hdl.ruler.RulerView;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.weltarix.hiksdk.CalendarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import hik.common.isms.hpsclient.AbsTime;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@EActivity(com.cjj.facepass.R.layout.facepass_beike_patrol_video_activity)
public class FPHikVideoActivity extends FPBaseActivity implements TextureView.SurfaceTextureListener, HikVideoPlayerCallback, HikVideoPlayerCallback.VoiceTalkCallback {

    /**
     * Decides what onPlayClick restarts and how a SUCCESS callback moves the ruler. VIDEO_LIVE is
     * used for today's tab, and VIDEO_REPLAY for earlier days and after any ruler drag.
     */
    enum PlayMode {
        VIDEO_LIVE, VIDEO_REPLAY
    }

    /**
     * @see HikVideoPlayerCallback
     */
    enum PlayState {
        /**
         * 空闲状态
         */
        IDLE,
        /**
         * 加载中状态
         */
        LOADING,
        /**
         * 成功状态
         */
        SUCCESS,
        /**
         * 正在停止状态
         */
        STOPPING,
        /**
         * 失败状态
         */
        FAILED,
        /**
         * 异常状态
         */
        EXCEPTION,
        /**
         * 播放结束状态
         */
        FINISH,
    }

    /**
     * The generated subclass fills these after the layout is set, so they are null in onCreate;
     * code that touches them runs from initViews onward.
     */
    @ViewById
    TabLayout dateTabs;
    @ViewById
    RulerView ruler;
    @ViewById
    ImageView playButton;
    @ViewById
    TextureView videoView;
    @ViewById
    RecyclerView photoList;
    @ViewById
    TextView deviceNameText;
    @ViewById
    TextView templateNameText;
    @ViewById
    TextView personNameText;
    @ViewById
    TextView timeText;
    @ViewById
    TextView tipText;
    @ViewById
    Button actionButton;
    @ViewById
    LinearLayout bottomBar;

    /**
     * Built in initPhotoList, which hands it the photoPaths list; capturePhoto and
     * onPhotoEditResult work with it afterwards.
     */
    PhotoAdapter photoAdapter;

    /**
     * JSON of a PatrolDeviceData that initViews parses into device. When the extra is empty,
     * device stays null, yet requestLiveUrl, requestPlaybackInfo and submitInspection all read
     * fields of device.
     */
    @Extra
    String deviceJson = "";

    private PatrolDeviceData device;
    /**
     * Problem category, handler name and handler id, all chosen in the picker activities.
     * submitInspection requires template and personId, and clearPhotos resets all three after a
     * successful upload.
     */
    FPTemplateListData template;
    String personName;
    String personId;

    /**
     * Ends with a file separator, so a capture path is this string plus the current millis and
     * ".jpg"; PhotoNameComparator can parse that name back into a number.
     */
    private String cacheDir;
    /**
     * Holds one "yyyy-MM-dd" string per tab at the same index: index 0 is today and index 6 is six
     * days earlier. selectedTab is the index that requestPlaybackInfo and the ruler callbacks use
     * to find the current day.
     */
    private ArrayList<String> dateList = new ArrayList<>();
    private int selectedTab = 0;
    /**
     * Millisecond moment to play. It is the current time when today's tab is picked, midnight of
     * the day for other tabs, and the bar position after a ruler drag; startPlayback starts at it
     * or seeks to it.
     */
    private long selectedTime = 0L;
    /**
     * Capture paths, which capturePhoto keeps sorted newest first and trims to at most six
     * entries.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Request codes passed to startActivityForResult; onTemplateResult, onPersonResult,
     * onRestartResult and onPhotoEditResult handle the matching results.
     */
    private final int requestTemplate = 1;
    private final int requestPerson = 2;
    private final int requestRestart = 3;
    private final int requestSdcardReset = 4;
    private final int requestEditPhoto = 5;

    //日志回放结束时间
    private Calendar playbackEndCalendar;

    //日志回放开始时间
    private Calendar playbackStartCalendar;
    /**
     * selectedTab is set first because everything below, requestPlaybackInfo included, reads the
     * day from dateList at that index.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectedTab = tab.getPosition();
            // Skips tab positions that have no date string behind them.
            if (dateList.size() > selectedTab ) {
                // Today's tab starts the live stream right away with the current time. Any other
                // day switches to replay and only stops what is playing, leaving playback to a
                // play tap or a ruler drag.
                if (dateList.get(selectedTab).equals(DateUtils.getToday())) {
                    playMode = PlayMode.VIDEO_LIVE;
                    selectedTime = System.currentTimeMillis();
                    tipText.setText("");
                    startLivePlay(videoView.getSurfaceTexture());
                } else {
                    playMode = PlayMode.VIDEO_REPLAY;
                    String template = dateList.get(selectedTab) + "";
                    selectedTime = DateUtils.parseToMillis(template, "yyyy-MM-dd");
                    if (playState == PlayState.SUCCESS) {
                        // performClick runs onPlayClick, whose first branch stops the stream while
                        // playState is SUCCESS.
                        playButton.performClick();
                    }
                }
                ruler.setCurrentTimeMillis(selectedTime);
                // The old day's segments are dropped and the ruler gets an empty slot list. This
                // keeps startPlayback and the ruler from showing the previous day while the new
                // list is requested.
                playbackItems.clear();
                ArrayList<com.hdl.ruler.a.d> bars = new ArrayList<>();
                ruler.setVedioTimeSlot(bars);
                requestPlaybackInfo();
            }
        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Created in onCreate. Every start call runs on a worker thread, and the player reports back
     * through the callback methods this activity implements.
     */
    private HikVideoPlayer player;
    /**
     * URLs from the server: liveUrl and voiceUrl come from requestLiveUrl, and playbackUrl from
     * requestPlaybackInfo.
     */
    private String liveUrl;
    private String playbackUrl;
    private String voiceUrl;
    private boolean audioReady = false;
    private boolean soundEnabled = false;
    private boolean voiceTalking = false;
    private boolean capturing = false;

    /**
     * True only after a replay stream reports SUCCESS, and cleared by any stop or failure.
     * startPlayback uses it to seek inside the running replay instead of opening a new one.
     */
    private boolean playing = false;

    //日志回放对象集合
    private ArrayList<FPHikPlayBackItemData> playbackItems = new ArrayList<>();

    //定位时间对象
    private Calendar currentCalendar = Calendar.getInstance();
    //监控日志取流的基准时间
    private long playbackBaseTime = 0;

    /**
     * Starts as live, matching today's tab, which initViews selects.
     */
    private PlayMode playMode = PlayMode.VIDEO_LIVE;

    //实时、回放也状态
    private PlayState playState = PlayState.IDLE;

    /**
     * 显示隐藏播放停止按钮的标记状态：
     * 当调用成功，显示隐藏；
     * 调用失败，显示；
     * 调用停止播放成功，显示。
     */
    private void updatePlayButton() {
        // The button is hidden while a stream is loading or running and shown otherwise; its
        // selected flag tracks the same condition.
        if (playState == PlayState.SUCCESS || playState == PlayState.LOADING) {
            playButton.setVisibility(View.GONE);
            playButton.setSelected(true);
        } else {
            playButton.setVisibility(View.VISIBLE);
            playButton.setSelected(false);
        }
    }

    /**
     * 预览音频开启和关闭
     */
    @Click
    void onSoundClick() {
        toggleSound();
    }

    private void toggleSound() {
        // Sound can only be switched while playState is SUCCESS.
        if (playState != PlayState.SUCCESS) {
            tipText.setText("没有视频在播放");
            return;
        }
        if (!soundEnabled) {
            // soundEnabled flips only when enableSound returns true, so after a failed call the
            // flag still matches the player.
            if (player.enableSound(true)) {
                soundEnabled = true;
                tipText.setText("");
                // The tip text is cleared again after two seconds.
                tipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipText.setText("");
                    }
                }, 2000);
            }
        } else {
            if (player.enableSound(false)) {
                soundEnabled = false;
                tipText.setText("");
                tipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipText.setText("");
                    }
                }, 2000);
            }
        }
    }

    @Click
    void onVoiceClick() {
        toggleVoiceTalk();
    }

    private void toggleVoiceTalk() {
        // Starting needs the RECORD_AUDIO permission through RxPermissions; if it is denied,
        // nothing happens. Stopping resets playState to IDLE, the same field the video uses, so
        // the play button is shown again.
        if (!voiceTalking) {
            new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        startVoiceTalk();
                    }
                }
            });
        } else {
            voiceTalking = false;
            playState = PlayState.IDLE;
            player.stopVoiceTalk();
            updatePlayButton();
            tipText.setText("");
        }
    }

    private void startVoiceTalk() {
        // With no voice URL yet, requestLiveUrl fetches it. Its success path starts live video
        // rather than the talk, so the user has to tap again to talk.
        if (voiceUrl == null || TextUtils.isEmpty(voiceUrl)) {
            requestLiveUrl();
        } else {
            playState = PlayState.LOADING;
            updatePlayButton();
            // 在子线程中开启对讲
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The player's startVoiceTalk runs on this worker thread. Its result goes
                    // through onTalkStatus, which moves back to the UI thread.
                    if (voiceUrl == null || TextUtils.isEmpty(voiceUrl) || !player.startVoiceTalk(voiceUrl, FPHikVideoActivity.this)) {
                        onTalkStatus(Status.FAILED, player.getLastError());
                    } else {
                        // The error code is not read on success; -1 only fills the parameter.
                        onTalkStatus(Status.SUCCESS, -1);
                    }
                }
            }).start();
        }
    }

    @Click
    void onBackClick() {
        finish();
    }

    @Click
    void onPlayClick() {
        // A tap during LOADING or SUCCESS stops the stream. Clearing playing here makes the next
        // startPlayback open a new replay instead of seeking.
        if (playState == PlayState.SUCCESS || playState == PlayState.LOADING) {
            playState = PlayState.IDLE;
            playing = false;
            player.stopPlay();
            ruler.D();
            updatePlayButton();
            return;
        }

        // With no URL, live mode fetches one and starts playing when it arrives. Replay mode only
        // refreshes the segments and playbackUrl, so a second tap is needed to play.
        if (playMode == PlayMode.VIDEO_REPLAY) {
            if (hasPlaybackUrl()) {
                startPlayback(videoView.getSurfaceTexture());
            } else {
                requestPlaybackInfo();
            }
        } else if (playMode == PlayMode.VIDEO_LIVE) {
            if (hasLiveUrl()) {
                startLivePlay(videoView.getSurfaceTexture());
                tipText.setText("");
            } else {
                requestLiveUrl();
            }
        }
    }

    @Click
    void capturePhoto() {
        // Snapshots are taken only from a stream in SUCCESS state.
        if (playState != PlayState.SUCCESS) {
            tipText.setText("没有视频在播放");
            return;
        }

        // For example, a capture at currentTimeMillis 1000 goes to cacheDir + "1000.jpg".
        final String path = cacheDir+System.currentTimeMillis() + ".jpg";
        if(player.capturePicture(path)) {
            this.photoPaths.add(path);
            // After sorting newest first, the loop removes from the end while the size is 7 or
            // more, so at most six paths remain. With six stored, a seventh capture drops the
            // oldest one.
            Collections.sort(this.photoPaths,new PhotoNameComparator());
            while (this.photoPaths.size() >= 7){
                this.photoPaths.remove(this.photoPaths.size()-1);
            }
            // The adapter call waits 500 ms and runs only if the file exists by then.
            tipText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    File file = new File(path);
                    if(file.exists()){
                        photoAdapter.c();
                    }
                }
            },500);

        }

    }

    @Click
    void toggleControlsVisibility() {
        // Flips the play button directly; the next updatePlayButton call sets it from playState
        // again.
        if (playButton.getVisibility() == View.GONE) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 1 is Window.FEATURE_NO_TITLE. Window features have to be requested before the content
        // view is set, and the generated subclass sets the layout only after this method returns.
        requestWindowFeature(1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // The window width is set to the x value JKSystem returns, the format becomes translucent,
        // and touches outside the window do not close it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = JKSystem.GetScreenOrientation(1).x;
        getWindow().setAttributes(layoutParams);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setFinishOnTouchOutside(false);
        // capturePhoto relies on this trailing separator when it appends a file name.
        cacheDir = getCacheDir().getAbsolutePath() + File.separator;
        // The player is created here, so it exists before any view callback can use it.
        player = HikVideoPlayerFactory.provideHikVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        // The intercom and the stream end with the page.
        if (voiceTalking) {
            player.stopVoiceTalk();
            voiceTalking = false;
        }
        player.stopPlay();
        //清除图片缓存
        d_2.a().c();
        d_2.a().b();

        // Deletes every .jpg that JKFile lists under cacheDir, so captures that were never
        // submitted do not stay on disk; clearPhotos does the same after an upload.
        List<String> listFiles = JKFile.GetFiles(cacheDir,false);
        for(String strFile:listFiles){
            if(strFile.endsWith(".jpg")){
                JKFile.DeleteFile(strFile);
            }

        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing reuses the destroyed-surface handler, which stops a stream only once it has
        // reached SUCCESS; a stream still LOADING is not stopped here.
        if (videoView.isAvailable()) {
            Log.e("TAG", "onPause: onSurfaceTextureDestroyed" );
            onSurfaceTextureDestroyed(videoView.getSurfaceTexture());
        }
    }

    @Override
    public void onPlayerStatus(final Status status, final int errorCode) {
        // The player calls this from its own threads, and this class calls it from worker threads
        // and directly, so all state and view updates are moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case SUCCESS:
                        playState = PlayState.SUCCESS;

                        //保持屏幕常亮
                        videoView.setKeepScreenOn(true);


                        tipText.setText("");
                        updatePlayButton();

                        // For replay, the ruler jumps to selectedTime. Four seconds later it moves
                        // to the player's OSD time, unless that time is earlier than midnight of
                        // the selected day.
                        if (playMode == PlayMode.VIDEO_REPLAY) {
                            playing = true;
                            ruler.setCurrentTimeMillis(selectedTime);
                            ruler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String template = dateList.get(selectedTab) + "";
                                    long  nowTime = player.getOSDTime();
                                    if (nowTime < DateUtils.parseToMillis(template, "yyyy-MM-dd")) {
                                        return;
                                    }
                                    ruler.setCurrentTimeMillis(nowTime);
                                }
                            }, 4000);
                            if (playbackBaseTime > selectedTime) {
                                ruler.C();
                            } else if (playbackBaseTime == selectedTime) {
                                ruler.C();
                            } else {
                                ruler.C();
                            }
                        } else if (playMode == PlayMode.VIDEO_LIVE) {
                            // Live play sets playing false, so a later ruler drag starts a fresh
                            // replay rather than seeking in the live stream.
                            playing = false;
                            ruler.setCurrentTimeMillis(System.currentTimeMillis());
                            ruler.C();
                        }
                        break;
                    case FAILED:
                        // FAILED and EXCEPTION both stop the player and clear playing.
                        playState = PlayState.FAILED;
                        playing = false;
                        player.stopPlay();
                        // -2 and -1 come from startPlayback: -2 when selectedTime lies in no
                        // segment, -1 when there is no playback URL. Other codes are the player's
                        // last error, shown in hex.
                        if (errorCode == -2) {
                            tipText.setText("");
                        } else if (errorCode == -1) {
                            tipText.setText("");
                        } else {
                            tipText.setText(MessageFormat.format("", Integer.toHexString(errorCode)));
                        }
                        updatePlayButton();
                        ruler.D();
                        break;
                    case EXCEPTION:
                        playState = PlayState.EXCEPTION;
                        playing = false;
                        player.stopPlay();
                        tipText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                        updatePlayButton();
                        ruler.D();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onTalkStatus(final Status status, final int errorCode) {
        // Runs on the UI thread like onPlayerStatus. A talk success also sets the shared playState
        // to SUCCESS, which hides the play button.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case SUCCESS:
                        playState = PlayState.SUCCESS;
                        tipText.setText("开启对讲成功...");
                        tipText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipText.setText("");
                            }
                        }, 2000);
                        updatePlayButton();
                        voiceTalking = true;
                        break;
                    case FAILED:
                        // A failed or broken talk is stopped on the player and voiceTalking is
                        // cleared, so the next onVoiceClick tries to start the talk again.
                        playState = PlayState.FAILED;
                        player.stopVoiceTalk();
                        voiceTalking = false;
                        tipText.setText(MessageFormat.format("开启对讲失败，错误码：{0}", Integer.toHexString(errorCode)));
                        tipText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipText.setText("");
                            }
                        }, 2000);
                        break;
                    case EXCEPTION:
                        playState = PlayState.EXCEPTION;
                        player.stopVoiceTalk();
                        voiceTalking = false;
                        tipText.setText(MessageFormat.format("对讲发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                        tipText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipText.setText("");
                            }
                        }, 2000);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume calls the empty onSurfaceTextureAvailable, so a stream stopped in onPause is
        // not restarted automatically; the user has to tap play.
        if (videoView.isAvailable()) {
            Log.e("TAG", "onResume: onSurfaceTextureAvailable" );
            onSurfaceTextureAvailable(videoView.getSurfaceTexture(), videoView.getWidth(), videoView.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        //释放surface
        if (playState == PlayState.SUCCESS) {
            // Only a SUCCESS stream is stopped. The state passes to STOPPING, which shows the play
            // button again.
            playState = PlayState.STOPPING;
            updatePlayButton();
            player.stopPlay();
            playing = false;
            Log.d("TAG", "onSurfaceTextureDestroyed: stopPlay");
        }
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Estimates in dp the horizontal offset of tab index from the full date strings before it: 14
     * per character plus 12 per tab. For example, index 2 after two "yyyy-MM-dd" strings of 10
     * characters gives 14 × 20 + 12 × 2 = 304, which scrollToTab multiplies by the screen density.
     */
    private int selectedTabMeasure(int index) {
        String s = "";
        for (int i = 0; i < index; i++) {
            s+=dateList.get(i);
        }
        return 14 * s.length() + 12 * index;
    }

    private void startLivePlay(SurfaceTexture surface) {
        // Without a URL, requestLiveUrl fetches one and calls back into this method on success; a
        // failed fetch ends with a toast.
        if (!hasLiveUrl()) {
            requestLiveUrl();
            return;
        }
        // State and surface are set on the UI thread before the worker starts, so the play button
        // hides at once.
        playState = PlayState.LOADING;
        updatePlayButton();
        player.setSurfaceTexture(surface);

        // 在子线程中开启预览
        new Thread(new Runnable() {
            @Override
            public void run() {
                 // Only failure is reported from here; success arrives from the player through
                 // onPlayerStatus.
                 if (liveUrl == null || TextUtils.isEmpty(liveUrl) || !player.startRealPlay(liveUrl, FPHikVideoActivity.this)) {
                    onPlayerStatus(Status.FAILED, player.getLastError());
                }
            }
        }).start();
    }


    /**
     * 创建日期Tab
     */
    private void initDateTabs(String beginDate) {
        // Rebuilds seven tabs from beginDate backwards. Tab 0 is beginDate and is added as
        // selected, followed by six tabs, one for each previous day from DateUtils.getPreviousDay.
        // Labels drop everything up to the first '-', so "yyyy-MM-dd" shows as "MM-dd".
        dateTabs.removeAllTabs();
        dateList.clear();
        // Reset to match tab 0, which is added as selected.
        selectedTab = 0;
        dateList.add(beginDate);

        dateTabs.addTab(dateTabs.newTab().setText(beginDate.substring(beginDate.indexOf("-") + 1)), true);

        String date1 = beginDate;
        for (int i = 0; i < 6; i++) {
            date1 = DateUtils.getPreviousDay(date1);
            dateList.add(date1);
            dateTabs.addTab(dateTabs.newTab().setText(date1.substring(date1.indexOf("-") + 1)));
        }

        // On the first call the listener is set only after the tabs exist, so building them does
        // not start playback.
        dateTabs.setOnTabSelectedListener(tabSelectedListener);

        scrollToTab(0);
    }

    private void scrollToTab(int index) {
        // Selects the tab when it exists, then scrolls in a posted runnable, after the tab strip
        // has laid out.
        if (dateTabs.getTabAt(index) != null)
            dateTabs.getTabAt(index).select();
        final int offset = (int) (selectedTabMeasure(index) * getResources().getDisplayMetrics().density);
        dateTabs.post(new Runnable() {
            @Override
            public void run() {
                dateTabs.smoothScrollTo(offset, 0);
            }
        });
    }

    private void startPlayback(SurfaceTexture surface) {
        // Without a playback URL, the segments and URL are requested again and the attempt is
        // reported as failed with -1.
        if (!hasPlaybackUrl()) {
            requestPlaybackInfo();
            onPlayerStatus(Status.FAILED, -1);
            return;
        }

        // A call while a stream is loading is dropped, so fast ruler drags do not start several
        // streams at once.
        if (playState == PlayState.LOADING){
            return;
        }

        playState = PlayState.LOADING;

        updatePlayButton();

        player.setSurfaceTexture(surface);

        playbackStartCalendar = Calendar.getInstance();
        playbackEndCalendar = Calendar.getInstance();
        playbackStartCalendar.setTimeInMillis(selectedTime);
        playbackEndCalendar.setTimeInMillis(selectedTime);

        //判断点击的时间是否在日志回放的时间内
        boolean isFind = false;
        // Segments are half-open, so a time equal to a segment's end does not match it. For
        // example, with segments 08:00–09:00 and 10:00–11:00, 08:30 matches, while 09:00 and 09:30
        // do not and fail with -2.
        for (FPHikPlayBackItemData item : playbackItems) {
            long playbackStartTime = DateUtils.parseDateTimeToMillis(item.beginTime);
            long playbackEndTime = DateUtils.parseDateTimeToMillis(item.endTime);

            if (selectedTime >= playbackStartTime && selectedTime < playbackEndTime) {
                isFind = true;
                break;
            }
        }

        if (!isFind) {
            onPlayerStatus(Status.FAILED, -2);
            return;
        }

        // playbackItems is non-empty here because a match was found. The range runs from
        // selectedTime to the end of the last segment; with the segments above and 08:30 selected,
        // it covers 08:30 to 11:00, including the gap.
        long month = DateUtils.parseDateTimeToMillis(playbackItems.get(0).beginTime);

        //获取日志回放的结束时间
        long time1 = DateUtils.parseDateTimeToMillis(playbackItems.get(playbackItems.size()-1).endTime);

        // The base time is the first segment's begin here, and becomes selectedTime after a
        // successful seek in the worker below.
        playbackBaseTime = month;
        playbackStartCalendar.setTimeInMillis(selectedTime);
        playbackEndCalendar.setTimeInMillis(time1);

        currentCalendar.setTimeInMillis(selectedTime);
        // AbsTime转换
        final AbsTime absBegin = CalendarUtil.calendarToABS(playbackStartCalendar);
        final AbsTime absEnd = CalendarUtil.calendarToABS(playbackEndCalendar);
        final AbsTime currentAbsTime = CalendarUtil.calendarToABS(currentCalendar);

        // When a replay has already reached SUCCESS, the player seeks to selectedTime inside it;
        // otherwise a new playback opens over the range. Either player call runs on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    if (playMode == PlayMode.VIDEO_REPLAY && playing) {
                        try {
                            if (!hasPlaybackUrl() || !player.seekAbsPlayback(currentAbsTime, FPHikVideoActivity.this)) {
                                onPlayerStatus(Status.FAILED, player.getLastError());
                            } else {
                                playbackBaseTime = selectedTime;
                                Log.e("TAG", "seekAbsPlayback:"+currentAbsTime.toString());
                            }
                        } catch (Exception e) {
                            // An exception from the seek counts as a failure.
                            onPlayerStatus(Status.FAILED, player.getLastError());
                        }
                    } else {
                        if (!hasPlaybackUrl() || !player.startPlayback(playbackUrl, absBegin, absEnd, FPHikVideoActivity.this)) {
                            onPlayerStatus(Status.FAILED, player.getLastError());
                        } else {
                            Log.e("TAG", "startPlayback:"+absBegin.toString());
                        }
                    }
            }
        }).start();
    }

    /**
     * Checked before any live start or play tap; when it is false, startLivePlay and onPlayClick
     * request a new URL.
     */
    private boolean hasLiveUrl() {
        return !(liveUrl == null || TextUtils.isEmpty(liveUrl) || !liveUrl.contains(""));
    }

    private boolean hasPlaybackUrl() {
        return !(playbackUrl == null || TextUtils.isEmpty(playbackUrl) || !playbackUrl.contains(""));

    }

    /**
     * Needs device, because equipmentno goes into the request together with the session's user
     * name and password.
     */
    private void requestLiveUrl() {
        ApiRequestFactory.buildRealtimeVvRequest(new RequestCallback() {
            @Override
            public void onFailure(int code) {
                ToastUtils2.showToast("",1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String res, byte[] data) {
                ArrayList<FPHikVideoData> devList = new ArrayList<>();
                String strMsg = ResponseParser.parseHikVideoList(res,devList);
                if(strMsg.equals("")){
                    // Only the first entry's URLs are used, and an empty list leaves both URLs
                    // unchanged and starts nothing. startLivePlay runs whatever playMode is set at
                    // that moment.
                    if(!devList.isEmpty()){
                        liveUrl=devList.get(0).videourl;
                        voiceUrl=devList.get(0).voiceurl;
                        startLivePlay(videoView.getSurfaceTexture());
                    }
                }else{
                    ToastUtils2.showToast(strMsg,1);
                }
            }
        }, UserSession.getInstance().getUserName(),UserSession.getInstance().getPassword(),device.equipmentno);
    }

    /**
     * Called after a successful upload. It deletes the cached JPEGs, empties photoPaths, and
     * clears the category and handler, so the next submission has to choose them again.
     */
    private void clearPhotos() {

        List<String> listFiles = JKFile.GetFiles(cacheDir,false);
        for(String strFile:listFiles){
            if(strFile.endsWith(".jpg")){
                JKFile.DeleteFile(strFile);
            }
        }
        photoPaths.clear();
        photoAdapter.c();

        personName = null;
        personId = null;
        template = null;

        personNameText.setText("");
        templateNameText.setText("");
    }

    @Click
    void switchToLive() {
        // A tap while live video is already in SUCCESS does nothing; otherwise the mode becomes
        // live and the tabs are rebuilt from today.
        if (playMode == PlayMode.VIDEO_LIVE) {
            if (playState == PlayState.SUCCESS) {
                return;
            }
        }
        playMode = PlayMode.VIDEO_LIVE;
        initDateTabs(DateUtils.getToday());
    }

    @AfterViews
    void initViews() {
        // A session without a permission object is given the same value as an empty cid, which
        // hides the action button and the bottom bar.
        String userType = UserSession.getInstance().getPermission() == null ? "" : UserSession.getInstance().getPermission().cid;
        if (userType.equals("")) {
            actionButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }

        // Tabs come first because requestPlaybackInfo below reads today from dateList. The ruler
        // and photo list are set up before any response can reach them.
        initDateTabs(DateUtils.getToday());

        initRuler();
        initPhotoList();

        // Without a deviceJson extra, no request is made and device stays null.
        if (!TextUtils.isEmpty(deviceJson)) {
            device = new Gson().fromJson(deviceJson, PatrolDeviceData.class);
            deviceNameText.setText(device.nodename);
            requestLiveUrl();
            requestPlaybackInfo();
        }
    }

    @Click
    void submitInspection() {
        // The checks run in order, so the first missing item is the one reported: photos, then
        // category, then handler.
        if (photoPaths.size() <= 0) {
            ToastUtils2.showToast("",1);
            return;
        }
        if (template == null) {
            ToastUtils2.showToast("问题分类不能为空",1);
            return;
        }
        if (TextUtils.isEmpty(personId)) {
            ToastUtils2.showToast("请选择一个处理人",1);
            return;
        }

        // Only the checked template entries are sent, by name.
        ArrayList<FPTemplateData> contentList = new ArrayList<>();
        for (FPTemplateData item : template.templatecontent) {
            if (item.checked) {
                contentList.add(item);
            }
        }
        String[] contentArray = new String[contentList.size()];
        for (int i = 0; i < contentList.size(); i++) {
            contentArray[i] = contentList.get(i).name;
        }

        final String[] photoArray = new String[photoPaths.size()];
        for (int i = 0; i < photoPaths.size(); i++) {
            photoArray[i] = photoPaths.get(i);
        }

        showLoading("");
        ApiRequestFactory.buildAddProblemUpload(new UploadCallback() {
            @Override
            public void onFailure(int code) {
                // Codes 0 and -5 are passed over here, which leaves the loading indicator up; any
                // other failure hides it and shows a toast.
                if (code != 0 && code != -5) {
                    ToastUtils2.showToast("",1);
                    FPHikVideoActivity.this.hideLoading();
                }
            }

            @Override
            public void onProgress(int code, int percent) {
            }

            @Override
            public void onSuccess(Map<String, String> map, String res, byte[] data) {
                String strMsg = ResponseParser.parseNormalResult(res,"");
                // On success a toast is shown and the photos and choices are cleared. Otherwise
                // the parser's message is shown and the photos are kept.
                if(strMsg.equals("")){
                    FPHikVideoActivity.this.hideLoading();
                    ToastUtils2.showToast("",1);
                    FPHikVideoActivity.this.clearPhotos();
                }else{
                    FPHikVideoActivity.this.hideLoading();
                    ToastUtils2.showToast(strMsg,1);
                }
            }
        }, UserSession.getInstance().getUserName(),UserSession.getInstance().getPassword(),device.areacode,
                device.gatewaycode,template.templateid,template.templatename,personName,personId,"",
                contentArray, photoArray);

    }

    /**
     * The current category goes to the picker as JSON under "TemplateData", and onTemplateResult
     * reads the result back under the same key.
     */
    void openTemplateSelect() {
        Intent intent = new Intent(this, FPSelectTemplateActivity_.class);
        if (template != null) {
            intent.putExtra("TemplateData", new Gson().toJson(template));
        }
        startActivityForResult(intent, requestTemplate);
    }

    /**
     * The device's area code is sent as "StoreID" with the ShowStoreManagerFirst flag. A handler
     * already chosen is passed as "PersonId".
     */
    void openPersonSelect() {
        Intent intent = new Intent(this, FPSelectPersonActivity_.class);
        if (device != null) {
            //区域ID
            intent.putExtra("StoreID", device.areacode);
            intent.putExtra("ShowStoreManagerFirst", true);
        }
        if (!TextUtils.isEmpty(personId)) {
            intent.putExtra("PersonId", personId);
        }
        startActivityForResult(intent, requestPerson);
    }

    void onTemplateResult(int resultCode, Intent data) {
        // A cancelled picker keeps the previous choice; on RESULT_OK the template is replaced from
        // the returned JSON.
        if (resultCode == Activity.RESULT_OK) {
            String json = data.getStringExtra("TemplateData");
            template = new Gson().fromJson(json, FPTemplateListData.class);
            templateNameText.setText(template.templatename);
        }
    }

    void onPersonResult(int resultCode, Intent data) {
        // As in onTemplateResult, only RESULT_OK replaces the name and id.
        if (resultCode == Activity.RESULT_OK) {
            personName = data.getStringExtra("PersonName");
            personId = data.getStringExtra("PersonId");
            personNameText.setText(personName);
        }
    }

    void onRestartResult(int resultCode, Intent data) {
        // resultCode is not checked here. RestartSuccess defaults to true, so only an explicit
        // false finishes the page. finish does not return, so the ResetSdcard check still runs
        // and, when true, drops and refetches the day's segments.
        if (data != null) {
            boolean result = data.getBooleanExtra("RestartSuccess", true);
            if(!result)
                finish();
            if(data.getBooleanExtra("ResetSdcard", false)){
                playbackItems.clear();
                requestPlaybackInfo();
            }
        }
    }

    void onPhotoEditResult(int resultCode, Intent data) {
        // Runs only on RESULT_OK and hands the same photoPaths list to the adapter again.
        if (resultCode == Activity.RESULT_OK) {
            d_2.a().c();
            d_2.a().b();
            photoAdapter.a(photoPaths);
        }
    }

    void onEmptyAction() {

    }

    /**
     * Binds one capture path per item. The delete icon is shown when showDelete is set, and a
     * delete tap calls g with the position from holder.d(). An image tap opens
     * FPEditPhotoActivity_ with the path.
     */
    class PhotoAdapter extends com.a.a.a.a.b_2<String, com.a.a.a.a.c_2> {

        boolean showDelete;

        public PhotoAdapter(boolean showDelete) {
            super(com.cjj.facepass.R.layout.facepass_taskitem_image_holder, null);
            this.showDelete = showDelete;
        }

        @Override
        protected void a(final com.a.a.a.a.c_2 holder, final String imagePath) {
            if (showDelete)
                holder.c(com.cjj.facepass.R.id.ivDelete).setVisibility(View.VISIBLE);

            holder.c(com.cjj.facepass.R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.d();
                    PhotoAdapter.this.g(position);
                }
            });
            ((JKImageView) holder.c(com.cjj.facepass.R.id.ivTaskImage)).setImageDrawable(null);
            ((JKImageView) holder.c(com.cjj.facepass.R.id.ivTaskImage)).setImageHttp(null);
            ((JKImageView) holder.c(com.cjj.facepass.R.id.ivTaskImage)).loadImage(imagePath,false);
            // The edit result returns to onPhotoEditResult under requestEditPhoto.
            holder.c(com.cjj.facepass.R.id.ivTaskImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FPHikVideoActivity.this, FPEditPhotoActivity_.class);
                    intent.putExtra("ImagePath", imagePath);
                    startActivityForResult(intent, requestEditPhoto);
                }
            });
        }
    }

    private void initPhotoList() {
        // Lays the thumbnails out in one horizontal row, because the staggered grid has a single
        // span.
        photoList.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        photoList.addItemDecoration(new DividerItemDecoration(0, getResources().getDimensionPixelSize(com.cjj.facepass.R.dimen.divider_height)));
        photoAdapter = new PhotoAdapter(true);
        photoAdapter.a(false);
        photoAdapter.a(photoPaths);
        photoList.setAdapter(photoAdapter);
        photoList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
    }

    private void initRuler() {
        ruler.setVedioTimeSlotColor(getResources().getColor(com.cjj.facepass.R.color.light_green));
        ruler.setCenterLineColor(getResources().getColor(com.cjj.facepass.R.color.default_green));
        // The ruler starts at the current time, before any segments are loaded.
        ruler.setCurrentTimeMillis(System.currentTimeMillis());
        // The overrides below reset, stop or start playback around selectedTime, and each one
        // reads the current day from dateList at selectedTab.
        ruler.setOnBarMoveListener(new com.hdl.ruler.a.a_2() {
            @Override
            public void a(boolean state, final long currentTimeMillis) {

            }

            @Override
            public void b() {
                LogUtils.log("RulerView", "onMoveExceedEndTime:");
                // Resets to the selected day's midnight, moves the ruler there, and stops the
                // player with playing cleared, so the next start opens a new replay.
                playMode = PlayMode.VIDEO_REPLAY;
                String template = dateList.get(selectedTab) + "";
                selectedTime = DateUtils.parseToMillis(template, "yyyy-MM-dd");
                ruler.setCurrentTimeMillis(selectedTime);

                player.stopPlay();
                playing = false;
            }

            //到头了
            @Override
            public void a() {
                LogUtils.log("RulerView", "onMoveExceedStartTime:");
                // Resets to the day's midnight and starts playback from there; startPlayback fails
                // with -2 when midnight lies in no segment.
                playMode = PlayMode.VIDEO_REPLAY;
                String template = dateList.get(selectedTab) + "";
                selectedTime = DateUtils.parseToMillis(template, "yyyy-MM-dd");
                ruler.setCurrentTimeMillis(selectedTime);
                startPlayback(videoView.getSurfaceTexture());
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

            /**
             * 移动过程中
             * @param barMovingTime
             */
            @Override
            public void a(final long barMovingTime) {
                //移动时间免于0小时的时刻
                if(barMovingTime < DateUtils.parseToMillis(dateList.get(selectedTab) + "", "yyyy-MM-dd")){
                    return;
                }
                // Times before the selected day's midnight return above, so a drag never moves
                // selectedTime into the previous day.
                selectedTime = barMovingTime;
            }

            /**
             * 手指离开后回调
             * @param barMovedTime
             */
            @Override
            public void b(final long barMovedTime) {
                // Uses the same lower bound as while moving. After it, the drop point becomes
                // selectedTime in replay mode, and startPlayback either seeks in a running replay
                // or opens a new one.
                LogUtils.log("RulerView", "onBarMoveFinish:" + barMovedTime);
                //免于0小时的时刻
                if(barMovedTime < DateUtils.parseToMillis(dateList.get(selectedTab) + "", "yyyy-MM-dd")){
                    return;
                }
                playMode = PlayMode.VIDEO_REPLAY;

                selectedTime = barMovedTime;
                startPlayback(videoView.getSurfaceTexture());
            }
        });
    }

    /**
     * Asks for one day of recordings: both date parameters are the selected tab's date, read when
     * the request is made. Needs device for equipmentno.
     */
    private void requestPlaybackInfo() {
        //获取录像列表
        ApiRequestFactory.buildPatrolPlaybackRequest(new RequestCallback() {
            @Override
            public void onFailure(int code) {
                ToastUtils2.showToast("",1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String res, byte[] data) {
                FPHikPlayBackParentData item = new FPHikPlayBackParentData();
                String strMsg = ResponseParser.parseHikPlayBack(res,item);
                if(strMsg.equals("")){
                    // The segments, kept in server order, and the playback URL are replaced as a
                    // whole. A null list leaves the ruler with no slots.
                    playbackItems.clear();
                    if(item.list!=null){
                        playbackItems.addAll(item.list);
                    }
                    playbackUrl = item.url;

                    List<com.hdl.ruler.a.d> list = new ArrayList<>();
                    String index = dateList.get(selectedTab) + "";
                    // Every slot carries midnight of the selected day along with its segment's
                    // begin and end millis.
                    long mm = DateUtils.parseToMillis(index, "yyyy-MM-dd");
                    for (FPHikPlayBackItemData item11 : playbackItems) {
                        long start = DateUtils.parseDateTimeToMillis(item11.beginTime);
                        long end = DateUtils.parseDateTimeToMillis(item11.endTime);
                        list.add(new com.hdl.ruler.a.d(mm, start, end));
                    }
                    ruler.setVedioTimeSlot(list);

                }else{
                    ToastUtils2.showToast(strMsg,1);
                }
            }
        }, UserSession.getInstance().getUserName(),UserSession.getInstance().getPassword(),device.equipmentno, dateList.get(selectedTab) + "", dateList.get(selectedTab) + "");
    }

    /**
     * Orders capture paths newest first. The file name between the last '/' and ".jpg" is read as
     * a long, and the result is pic2 - pic1 cast to int. For example, ".../1000.jpg" against
     * ".../2000.jpg" returns 1000, so the 2000 file sorts first; a name that is not a number makes
     * the pair compare equal.
     */
    class PhotoNameComparator implements Comparator
    {
        public int comparePhotoNames(String str1, String str2){

            long pic1=0,pic2=0;
            try{
                String filename1 = str1.substring(str1.lastIndexOf("/")+1).replace(".jpg","");
                String filename2 = str2.substring(str2.lastIndexOf("/")+1).replace(".jpg","");
                pic1 = Long.parseLong(filename1);
                pic2 = Long.parseLong(filename2);
            }catch (Exception e){
                return 0;
            }
            return (int)(pic2-pic1);
        }
        /**
         * Implements the raw Comparator, so both elements are cast to String.
         */
        @Override
        public int compare(Object o1, Object o2) {
            String str1 = (String) o1;
            String str2 = (String) o2;
            return comparePhotoNames(str1,str2);
        }
    }
}
