/*
 * Shows a patrol device's camera over P2P, either live or as recorded video for one of seven day
 * tabs, and lets the user grab snapshots into a photo list and submit them with a template and a
 * handler as a problem report. initPage parses the device JSON, builds the tabs, ruler and photo
 * list, installs the P2pCommand callback and connects. From then on the callback events (login,
 * connect, file list, command results) drive the shared playState, playbackMode and playbackTime
 * fields, and uiHandler syncs the ruler and tab 1.5 s after each successful command. Recorded
 * files for the selected day are gathered on background threads into recordFiles, with two
 * semaphores that onFileList releases. stopPlayback releases the manager and sets it to null, so
 * initController or connectDevice must run again before any further player call.
 */
package com.cjj.facepass.feature.patrol.patrol;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FileInfo;
import com.cjj.facepass.config.P2pCommand;
import com.cjj.facepass.control.DividerItemDecoration;
import com.cjj.facepass.feature.patrol.base.FPEditPhotoActivity_;
import com.cjj.facepass.feature.patrol.base.FPSelectPersonActivity_;
import com.cjj.facepass.feature.patrol.base.FPSelectTemplateActivity_;
import com.cjj.facepass.feature.patrol.bean.FPTemplateData;
import com.cjj.facepass.feature.patrol.bean.FPTemplateListData;
import com.cjj.facepass.feature.patrol.bean.PatrolDeviceData;
import com.cjj.facepass.util.DateUtils;
import com.d.a.b.d_2;
import com.google.gson.Gson;
import com.hdl.ruler.RulerView;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.c.f;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Only one view of the device is active at a time. Every player call goes through playerManager,
 * which is swapped out whenever playback is torn down.
 */
public class FPPatrolActivity extends FPBaseActivity {

    /**
     * Chooses what a play tap starts: the live stream, or a replay from playbackTime taken from
     * recordFiles.
     */
    enum PlaybackMode {
        VIDEO_LIVE,   // 直播
        VIDEO_REPLAY; // 录像回放
    }

    TabLayout tabLayout;

    RulerView rulerView;

    TextView nodeNameText;

    TextView statusText;

    TextView tipText;

    ImageView playToggle;

    LinearLayout videoLayout;

    RecyclerView photoList;

    TextView templateNameText;

    TextView personNameText;

    LinearLayout bottomBar;

    Button actionButton;

    /**
     * JSON for PatrolDeviceData. initPage parses it only when it is non-empty; otherwise
     * deviceData stays null.
     */
    String deviceJson = "";

    private PatrolDeviceData deviceData;

    PhotoAdapter photoAdapter;

    /**
     * Set from the template picker result, required by actionButton, and reset to null by
     * clearPhotoCache after a successful upload.
     */
    FPTemplateListData template;

    String personName;

    /**
     * Handler id from the person picker. actionButton refuses to submit while it is empty.
     */
    String personId;

    /**
     * Cache directory with a trailing slash, set in onCreate. Snapshots are written here as
     * <millis>.jpg, and both clearPhotoCache and onDestroy delete the .jpg files found here.
     */
    private String cachePath;

    /**
     * Binds each snapshot file path to one image cell. Tapping an image opens the photo editor for
     * that path.
     */
    class PhotoAdapter extends com.a.a.a.a.b_2<String, com.a.a.a.a.c_2> {

        boolean showDelete;

        /**
         * Passes the image-cell layout and no initial data to the base class. showDelete decides
         * whether bind makes the delete icon visible.
         */
        public PhotoAdapter(boolean showDelete) {
            super(com.cjj.facepass.R.layout.facepass_taskitem_image_holder, null);
            this.showDelete = showDelete;
        }

        @Override
        protected void a(final com.a.a.a.a.c_2 holder, final String path) {

            // Visibility is set only when showDelete is true; the false case leaves the icon as
            // the layout defines it.
            if(showDelete){
                holder.c(com.cjj.facepass.R.id.ivDelete).setVisibility(View.VISIBLE);
            }

            holder.c(com.cjj.facepass.R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not at bind time, so the tap acts
                    // on the item's current place after earlier items have been removed.
                    int position = holder.d();
                    g(position);
                }
            });

            ((JKImageView)holder.c(com.cjj.facepass.R.id.ivTaskImage)).setImageDrawable(null);
            ((JKImageView)holder.c(com.cjj.facepass.R.id.ivTaskImage)).setImageHttp(null);
            ((JKImageView)holder.c(com.cjj.facepass.R.id.ivTaskImage)).setImagePath(path);

            // The editor is started with request code requestEditPhoto and receives the file path
            // under the "ImagePath" extra.
            holder.c(com.cjj.facepass.R.id.ivTaskImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FPPatrolActivity.this, FPEditPhotoActivity_.class);
                    intent.putExtra("ImagePath", path);
                    FPPatrolActivity.this.startActivityForResult(intent, requestEditPhoto);
                }
            });
        }
    }

    // P2P
    private P2pCommand playerManager;

    /**
     * Day strings in yyyy-MM-dd form, indexed like the tabs: index 0 is the start day (today in
     * normal use), followed by the six days before it.
     */
    private ArrayList<String> tabNames = new ArrayList<>();

    /**
     * Index into tabNames of the day whose recordings are loaded. Many paths compare it against
     * day strings to detect that the user switched days.
     */
    private int selectedTab = 0;

    /**
     * Time in milliseconds that a replay starts from, or the time live viewing began. uiHandler
     * moves the ruler and the tab to this time.
     */
    private long playbackTime = 0;

    /**
     * The same list object is handed to the adapter in initPhotoList. capturePhoto keeps it
     * newest-first with at most six entries.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Request codes passed to startActivityForResult, so each result can be told apart.
     */
    private final int requestTemplate = 1;
    private final int requestPerson = 2;
    private final int requestRestart = 3;
    private final int requestSettings = 4;
    private final int requestEditPhoto = 5;

    /**
     * Runs when the user picks a day. nextSegmentStart is cleared because it pointed into the
     * previous day's record list.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener(){
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectedTab = tab.getPosition();
            nextSegmentStart = 0;

            if(tabNames.size() > selectedTab){
                // Selecting today's tab switches to live viewing. Any other day switches to replay
                // starting at that day's midnight.
                if(tabNames.get(selectedTab).equals(DateUtils.getToday())){
                    // 🟢 当前是今天，切换到实时
                    playbackMode = PlaybackMode.VIDEO_LIVE;
                    playbackTime = System.currentTimeMillis();

                    // The replay is stopped first so the live stream does not compete with it.
                    playerManager.stopVideoReplay();

                    // While playing, the live stream is started directly. When stopped, a
                    // simulated tap on the play button runs the full login and connection checks
                    // before going live.
                    if(playState != stoppedState) {
                        statusText.setText("");
                        playerManager.startVideoLive();
                    }
                    else{
                        playToggle.performClick();
                    }
                }
                else {
                    // ⚪ 历史日期，进入回看
                    playbackMode = PlaybackMode.VIDEO_REPLAY;
                    // Appending "" gives a separate string; the day is parsed to its local
                    // midnight.
                    String currentDay = tabNames.get(selectedTab) + "";
                    playbackTime = DateUtils.parseToMillis(currentDay, "yyyy-MM-dd");

                    // A running playback is stopped by a simulated tap. The replay then waits for
                    // a ruler move or a play tap.
                    if(playState == playingState) {
                        playToggle.performClick();
                    }
                }

                // The ruler moves to the new position, the old day's records are dropped, and the
                // new day's files are queried.
                rulerView.setCurrentTimeMillis(playbackTime);
                recordFiles.clear();
                fetchVideoSegments();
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
     * On a background thread, queries the selected day's recordings in six windows of 24 h / 6 =
     * 14,400,000 ms each. For example, i = 0 covers 00:00:00 to 03:59:59, because the end is one
     * second short of the next window's start. Before each query it acquires fetchLock, and
     * onFileList releases that lock while fetching is true, so the next query waits for the
     * previous reply.
     */
    private void fetchVideoSegments()
    {
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {

                    // While fetching is true, onFileList releases fetchLock instead of
                    // fileListReady.
                    fetching = true;

                    // A previous run that stopped part-way can leave fetchLock taken. Restoring
                    // its single permit keeps the first acquire below from blocking forever.
                    if(fetchLock.availablePermits() == 0)
                    {
                        fetchLock.release();
                    }

                    // Drains any stale "list ready" permits, so fetchRange and playVideoAt wait
                    // until this run has finished.
                    while(fileListReady.availablePermits() > 0)
                    {
                        fileListReady.acquire();
                    }

                    // The day is captured once. It is compared with the selected tab before and
                    // after each wait, so a tab change during the run stops the loop and frees the
                    // lock.
                    String currentDay = tabNames.get(selectedTab) + "";
                    long currentDayT = DateUtils.parseToMillis(currentDay, "yyyy-MM-dd");
                    for (int i=0;i<6;i++){
                        String startT = com.hdl.ruler.b.b_2.f(24*60*60*1000/6*i+currentDayT);
                        String endT = com.hdl.ruler.b.b_2.f(24*60*60*1000/6*(i+1)+currentDayT - 1000);

                        if(currentDay.contains(tabNames.get(selectedTab)))
                        {
                            fetchLock.acquire();

                            // Checked again because the acquire may have waited through a tab
                            // change.
                            if(currentDay.contains(tabNames.get(selectedTab)))
                            {
                                playerManager.queryFiles(startT, endT);
                            }
                            else
                            {
                                fetchLock.release();

                                break;
                            }
                        }
                        else{
                            fetchLock.release();

                            break;
                        }
                    }

                    // This last acquire waits for the reply to the sixth query. After it, fetching
                    // is cleared and a single permit on fileListReady signals that the list is
                    // complete.
                    if(currentDay.contains(tabNames.get(selectedTab))) {
                        fetchLock.acquire();
                        fetching = false;
                        if(fileListReady.availablePermits() == 0)
                        {
                            fileListReady.release();
                        }
                        fetchLock.release();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches the P2pCommand singleton and installs the callbacks that drive this screen. It is
     * called again whenever playerManager has been released, from connectDevice, stopIfPlaying and
     * onSettingsResult.
     */
    private void initController(){
        playerManager = P2pCommand.getInstance();

        playerManager.setCallback(new P2pCommand.Callback() {
            @Override
            public void onInit2(boolean success, String s) {
                // After a failed init, connecting is cleared so exitPage can close the screen at
                // once. The status shows the returned text, or a fallback built from two stored
                // values when that text is empty.
                if(!success){
                    connecting = false;
                    String info = "";
                    info += "" + com.dalbeto.config.b_2.b("PGInit");
                    info += " clean:" + com.dalbeto.config.b_2.b("PGClean");
                    statusText.setText(TextUtils.isEmpty(s) ? info : s);
                }
                else {
                    statusText.setText("");
                }
            }

            // Losing the link stops a running playback; stopIfPlaying also rebuilds the
            // controller.
            @Override
            public void onDisconnected2() {
                statusText.setText("");
                stopIfPlaying();

                connecting = false;
            }

            // Does nothing if the screen is closing or there is no live object. videoStarted
            // records whether startVideo succeeded, which onLogin2 checks later.
            @Override
            public void onConnected() {
                com.dalbeto.d.c_2.b("TAG", "onConnect");

                if (isFinishing() || playerManager.getRecoLive() == null) return;

                statusText.setText("");
                videoStarted = playerManager.getRecoLive().startVideo();

                // The ruler jumps to the current time only when the live stream actually started.
                if (playerManager.startVideoLive()) {
                    rulerView.setCurrentTimeMillis(System.currentTimeMillis());
                    rulerView.C();
                }

                com.dalbeto.d.c_2.b("TAG", "");

                // Once connected, the selected day's recordings are queried so the ruler can show
                // them.
                fetchVideoSegments();
            }

            @Override
            public void onOffline() {
                connecting = false;
                statusText.setText("设备不在线。。");
                stopIfPlaying();
            }

            // The video window is attached first so it exists before any stream starts. If the
            // device is not connected yet, a connection is started, and onConnected follows when
            // it succeeds.
            @Override
            public void onLogin2() {
                if(isFinishing()) return;

                attachVideoView();

                if (playerManager != null &&
                        playerManager.getRecoLive() != null &&
                        !playerManager.getRecoLive().isConnected()) {
                    statusText.setText("");
                    playerManager.getRecoLive().start();
                } else if (!videoStarted) {
                    // 已连接但视频未启动
                    playerManager.getCallback().onConnected();
                }

                connecting = false;
            }

            @Override
            public void onSdcardSize(int total, int used) {

            }

            // Merges one reply into recordFiles. Entries are dropped when the end comes before the
            // start or the length exceeds 11 × 60 × 1000 = 660,000 ms. Entries are also dropped
            // when their file name is already listed or their formatted start time does not
            // contain the selected day; a file from the previous evening that a query window
            // reaches is dropped this way.
            @Override
            public void onFileList(List<FileInfo> recList) {
                com.dalbeto.d.c_2.c("FileList","===================================================================start==========================================================");
                for (FileInfo fileInfo : recList) {
                    if(fileInfo.getEndTime() < fileInfo.getStartTime() || fileInfo.getEndTime() - fileInfo.getStartTime() > 11*60*1000){
                        com.dalbeto.d.c_2.c("FileList","error datetime:" + com.hdl.ruler.b.b_2.f(fileInfo.getStartTime()) + "---" + com.hdl.ruler.b.b_2.f(fileInfo.getEndTime()));
                        continue;
                    }

                    com.dalbeto.d.c_2.c("FileList","fileInfo:" + fileInfo.getFileName() + " datetime:" + com.hdl.ruler.b.b_2.f(fileInfo.getStartTime()) + "---" + com.hdl.ruler.b.b_2.f(fileInfo.getEndTime()));

                    boolean isExist = false;
                    for(int i = 0; i < recordFiles.size(); i++){
                        if(fileInfo.getFileName().equals(recordFiles.get(i).getFileName())){
                            isExist = true;
                            break;
                        }
                    }

                    if(!isExist) {
                        String currentDay = tabNames.get(selectedTab);
                        if(DateUtils.formatDateTime(fileInfo.getStartTime()).contains(currentDay)) {
                            recordFiles.add(fileInfo);
                        }
                    }
                }

                com.dalbeto.d.c_2.c("FileList","===================================================================end==========================================================");

                //排序
                Collections.sort(recordFiles, new Comparator() {
                    // Sorts by ascending start time. findRecordAt depends on this order to find
                    // the following segment.
                    public int compare(Object o1, Object o2) {
                        FileInfo c1 = (FileInfo)o1;
                        FileInfo c2 = (FileInfo)o2;

                        return (int) (c1.getStartTime() - c2.getStartTime());
                    }
                });

                // Each record becomes a ruler slot measured from the selected day's midnight, and
                // the slot list replaces what the ruler showed before.
                List<com.hdl.ruler.a.d> slots = new ArrayList<>();

                String currentDay = tabNames.get(selectedTab) + "";
                long currentDayT = DateUtils.parseToMillis(currentDay, "yyyy-MM-dd");

                for(FileInfo fileInfo: recordFiles)
                {
                    slots.add(new com.hdl.ruler.a.d(currentDayT, fileInfo.getStartTime(), fileInfo.getEndTime()));
                }

                rulerView.setVedioTimeSlot(slots);

                // Wakes whichever side is waiting. During fetchVideoSegments, releasing fetchLock
                // lets the next window's query go out; otherwise, releasing fileListReady wakes
                // fetchRange's caller in playVideoAt.
                if(fetching)
                    fetchLock.release();
                else
                    fileListReady.release();
            }

            // Applies the outcome of a player command. On success it updates playState,
            // playbackMode and playbackTime for each known command name.
            @Override
            public void onCommandResult(String cmd, int ret, String msg) {
                if(ret == 0){
                    rulerView.D();
                    if("start_video_live".equals(cmd)) {
                        statusText.setText("");
                        playState = playingState;
                        playbackMode = PlaybackMode.VIDEO_LIVE;
                        playbackTime = System.currentTimeMillis();
                    }
                    else if("stop_video_live".equals(cmd)) {
                        statusText.setText("");
                        playState = stoppedState;
                    }
                    else if("video_replay".equals(cmd)) {
                        statusText.setText("");
                        playState = playingState;
                        playbackMode = PlaybackMode.VIDEO_REPLAY;
                        // For a replay, msg carries the start date-time, which becomes the new
                        // playbackTime.
                        playbackTime = DateUtils.parseDateTimeToMillis(msg);
                    }
                    else if("stop_video_replay".equals(cmd)) {
                        statusText.setText("");

                        playState = stoppedState;
                    }

                    // Pending syncs are dropped so only the latest success triggers a ruler and
                    // tab sync, 1500 ms later.
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.sendEmptyMessageDelayed(0, 1500);
                }
                else {
                    // ---------- 情况 1：回放出错，有下一段录像则接着播放 ----------
                    if (cmd.equals("video_replay")) {
                        rulerView.D();
                        // A replay failure with ret == -3 jumps to the next segment when
                        // findRecordAt found one, so playback continues across the gap between
                        // files.
                        if (ret == -3 && nextSegmentStart != 0) {
                            playbackTime = nextSegmentStart;
                            playVideoAt(playbackTime);
                            return; // 直接返回，不显示错误 Toast
                        }
                    }

                    // ---------- 情况 2：其他错误 ----------
                    com.dalbeto.control.d.a(msg, 1);
                }
            }

            @Override
            public void onFormatResult(int ret) {

            }
        });
    }

    /**
     * Video window created by the live object. While it is null, attachVideoView may create a new
     * one; removeVideoView sets it back to null.
     */
    private View videoView = null;
    /**
     * Set in onConnected and cleared in stopPlayback. onLogin2 uses it to decide whether to re-run
     * the start path.
     */
    private boolean videoStarted = false;

    /**
     * 释放 Video View
     */
    private void removeVideoView() {
        if(videoLayout != null) {
            com.dalbeto.d.c_2.c("TAG", "layoutVideo.removeView(mWnd)");

            videoLayout.removeView(videoView);
            if (videoView != null) {
                videoView = null;
            }
        }
    }

    /**
     * 创建 Video View
     */
    private void attachVideoView() {
        // The window is requested at 320×240 but added with MATCH_PARENT, so the container decides
        // its on-screen size.
        if(videoView == null && playerManager.getRecoLive() != null) {
            videoView = playerManager.getRecoLive().createWnd(320, 240);

            videoLayout.removeAllViews();
            videoLayout.addView(videoView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            videoLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * TAB 自动居中
     * @param index
     */
    private void scrollToTab(final int index) {
        // Selects the tab and scrolls the strip to it. The scroll is posted so it runs after the
        // tab layout has been laid out.
        if(tabLayout.getTabAt(index) != null) {
            tabLayout.getTabAt(index).select();
        }

        // tabOffsetPx returns an estimate in dp, which is converted to pixels with the screen
        // density.
        final int px = (int) (tabOffsetPx(index) * getResources().getDisplayMetrics().density);

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.smoothScrollTo(px, 0);
            }
        });
    }

    /**
     * Rebuilds seven tabs: startDay followed by the six days before it. Each label drops
     * everything up to the first "-", so yyyy-MM-dd is shown as MM-dd.
     */
    private void initTabs(String startDay) {

        tabLayout.removeAllTabs();
        tabNames.clear();

        selectedTab = 0;
        nextSegmentStart = 0;

        // 添加tabLayout
        tabNames.add(startDay);
        // The first tab is added already selected. The listener is attached only after all tabs
        // are added, so building the tabs does not start a fetch or change playback.
        tabLayout.addTab(tabLayout.newTab()
                .setText(startDay.substring(startDay.indexOf("-") + 1)),
                true);

        String sDay = startDay;

        for(int i = 0; i < 6 ; i++){
            sDay = DateUtils.getPreviousDay(sDay);

            tabNames.add(sDay);

            tabLayout.addTab(tabLayout.newTab()
                    .setText(sDay.substring(sDay.indexOf("-") + 1))
            );
        }

        // Records belong to the old selection and are cleared. Callers start a new fetch when they
        // need one.
        recordFiles.clear();
        tabLayout.setOnTabSelectedListener(tabSelectedListener);

        // Tab 0 is already selected here, so this call mainly scrolls the strip.
        scrollToTab(0);
    }

    // 音频
    private boolean audioOn = false;

    // 下一段录像的开始时间
    private long nextSegmentStart = 0;

    private long segmentDuration = 5 * 60 * 1000L; // 5分钟
    /**
     * playState takes one of these two values. Playback starts out stopped.
     */
    private final int playingState = 0;
    private final int stoppedState = 1;
    private int playState = stoppedState;

    private PlaybackMode playbackMode = PlaybackMode.VIDEO_LIVE;

    // P2P设备连接中
    private boolean connecting = false;

    // 录像文件列表及查询同步
    private ArrayList<FileInfo> recordFiles = new ArrayList<>();
    /**
     * True while fetchVideoSegments is running. It tells onFileList which semaphore to release.
     */
    private boolean fetching = false;
    /**
     * Starts with no permits. One permit means the last fetch has finished and recordFiles is
     * complete.
     */
    private Semaphore fileListReady = new Semaphore(0);
    /**
     * Holds a single permit, which allows only one file query to be outstanding during
     * fetchVideoSegments.
     */
    private Semaphore fetchLock = new Semaphore(1);

    /**
     * On a background thread, waits until any running fetch has finished, then queries one time
     * range. fetching is cleared first so the reply releases fileListReady.
     */
    private void fetchRange(final String startT, final String endT)
    {
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    fileListReady.acquire();
                    fetching = false;
                    playerManager.queryFiles(startT, endT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Starts a replay at seekTime and returns whether it started. The offset passed in is seekTime
     * minus the file's start; for a file starting at 10:00:00, seeking to 10:02:30 gives 150,000
     * ms.
     */
    private boolean playVideoAt(long seekTime)
    {
        // Both kinds of stream are stopped so the new replay does not overlap the current one.
        if(playState == playingState) {
            // 先停止当前播放
            playerManager.stopVideoLive();
            playerManager.stopVideoReplay();
        }

        FileInfo pFileInfo = findRecordAt(seekTime);

        if(pFileInfo != null) {
            playerManager.startVideoReplay(pFileInfo.getFileName(), pFileInfo.getStartTime(), seekTime - pFileInfo.getStartTime());
            rulerView.C();
            statusText.setText("");

            return true;
        }
        else{
            try {
                // No file covers the time yet, so a range from 30 minutes before to 30 minutes
                // after playbackTime is queried.
                fetchRange(com.hdl.ruler.b.b_2.f(playbackTime - 30*60*1000), com.hdl.ruler.b.b_2.f(playbackTime + 30*60*1000));
                // Blocks the calling thread for up to one second. When the reply arrives in time,
                // the permit is put back so the list still counts as ready.
                if (fileListReady.tryAcquire(1, TimeUnit.SECONDS)) {
                    fileListReady.release();
                }
                pFileInfo = findRecordAt(seekTime);
                if(pFileInfo != null) {
                    playerManager.startVideoReplay(pFileInfo.getFileName(), pFileInfo.getStartTime(), seekTime - pFileInfo.getStartTime());
                    rulerView.C();
                    statusText.setText("");

                    return true;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            com.dalbeto.control.d.a("没有视频文件。。", 1);
        }

        return false;
    }

    /**
     * Rough horizontal offset in dp of the tab at index. It adds 12 per preceding tab and 14 per
     * character of the preceding names; for index 2, two 10-character names give 24 + 280 = 304.
     */
    private int tabOffsetPx(int index) {
        StringBuilder combined = new StringBuilder();

        for (int i = 0; i < index; i++) {
            combined.append(tabNames.get(i));
        }

        int offset = index * 12;
        offset += combined.length() * 14;
        return offset;
    }

    /**
     * Returns the first record whose half-open range [start, end) contains queryTime, or null if
     * none does. As a side effect it sets nextSegmentStart to the following record's start, or to
     * 0 when the match is the last record.
     */
    private FileInfo findRecordAt(long queryTime) {
        for (int i = 0; i < recordFiles.size(); i++) {
            if (queryTime - recordFiles.get(i).getStartTime() < 0
                    || queryTime - recordFiles.get(i).getEndTime() >= 0) {
                continue;
            }

            int ni = i + 1;
            if(recordFiles.size() > ni)
            {
                nextSegmentStart = recordFiles.get(ni).getStartTime();
            }
            else
            {
                nextSegmentStart = 0;
            }

            return recordFiles.get(i);
        }

        return null;
    }

    /**
     * The play button is shown only while stopped and is marked selected while playing.
     */
    private void updatePlayIcon(int state) {
        if (state == stoppedState) {
            playToggle.setVisibility(View.VISIBLE);
        } else {
            playToggle.setVisibility(View.GONE);
        }

        playToggle.setSelected(state != stoppedState);
    }

    /**
     * Called after a successful upload. It deletes the cached .jpg snapshots, empties the list,
     * and clears the chosen template and handler so the next report starts fresh.
     */
    private void clearPhotoCache(){
        // 先清除本地临时图片
        List<String> files = JKFile.GetFiles(cachePath, false);
        for(String file : files) {
            if(file.endsWith(".jpg")){
                JKFile.DeleteFile(file);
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

    /**
     * Shows the snapshots in a single horizontal row. The adapter shares the photoPaths list with
     * this activity.
     */
    private void initPhotoList(){
        photoList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        photoList.addItemDecoration(new DividerItemDecoration(0, getResources().getDimensionPixelSize(com.cjj.facepass.R.dimen.divider_height)));
        photoAdapter = new PhotoAdapter(true);
        photoAdapter.a(false);
        photoAdapter.a(photoPaths);
        photoList.setAdapter(photoAdapter);
        photoList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
    }

    /**
     * Colours the ruler, centres it on the current time, and handles drags of the time bar.
     */
    private void initRuler(){
        rulerView.setVedioTimeSlotColor(this.getResources().getColor(com.cjj.facepass.R.color.light_green));
        rulerView.setCenterLineColor(this.getResources().getColor(com.cjj.facepass.R.color.default_green));
        rulerView.setCurrentTimeMillis(System.currentTimeMillis());
        rulerView.setOnBarMoveListener(new com.hdl.ruler.a.a_2(){

            @Override
            public void d() {

            }

            @Override
            public void a(boolean isLeft, long timeMillis) {

            }

            @Override
            public void c() {

            }

            // During a drag, only the pending time is recorded. Times before the selected day's
            // midnight are ignored.
            @Override
            public void a(long timeMillis) {
                if (timeMillis < DateUtils.parseToMillis(tabNames.get(selectedTab) + "", "yyyy-MM-dd")) {
                    return;
                }
                playbackTime = timeMillis;
            }

            // When the drag ends, replay starts at the dropped time. A stopped player goes through
            // a simulated play tap; a playing one seeks directly.
            @Override
            public void b(long timeMillis) {
                com.dalbeto.d.c_2.b("RulerView", "onBarMoveFinish:"+timeMillis);
                if(timeMillis < DateUtils.parseToMillis(tabNames.get(selectedTab) + "", "yyyy-MM-dd")) {
                    return;
                }

                playbackMode = PlaybackMode.VIDEO_REPLAY;
                playbackTime = timeMillis;

                if (playState == stoppedState) {
                    playToggle.performClick();
                } else {
                    playVideoAt(playbackTime);
                }
            }

            // Dragging past the start resets the position to the selected day's midnight and plays
            // from there.
            @Override
            public void a() {
                com.dalbeto.d.c_2.b("RulerView", "onMoveExceedStartTime:");
                playbackMode = PlaybackMode.VIDEO_REPLAY;

                String currentDay = tabNames.get(selectedTab) + "";
                playbackTime = DateUtils.parseToMillis(currentDay, "yyyy-MM-dd");

                if(playState == stoppedState) {
                    playToggle.performClick();
                }
                else
                {
                    playVideoAt(playbackTime);
                }
            }

            // Dragging past the end resets the position to midnight and stops playback instead of
            // playing.
            @Override
            public void b() {
                com.dalbeto.d.c_2.b("RulerView", "onMoveExceedEndTime:");
                playbackMode = PlaybackMode.VIDEO_REPLAY;

                String currentDay = tabNames.get(selectedTab) + "";
                playbackTime = DateUtils.parseToMillis(currentDay, "yyyy-MM-dd");

                if(playState == playingState) {
                    playToggle.performClick();
                }
            }
        });
    }

    /**
     * The picker returns the template as JSON under "TemplateData".
     */
    void onTemplateResult(int result, Intent data) {
        if (result == RESULT_OK) {
            String templateData = data.getStringExtra("TemplateData");
            template = new Gson().fromJson(templateData, FPTemplateListData.class);
            templateNameText.setText(template.templatename);
        }
    }

    /**
     * Stores the handler picked by the person screen. Its id is required for submitting.
     */
    void onPersonResult(int result, Intent data) {
        if (result == RESULT_OK) {
            personName = data.getStringExtra("PersonName");
            personId = data.getStringExtra("PersonId");
            personNameText.setText(personName);
        }
    }

    /**
     * The controller is rebuilt first, whatever the result. A missing "RestartSuccess" extra
     * defaults to true, so only an explicit false closes the screen. "ResetSdcard" triggers a
     * fresh query of the day's files.
     */
    void onSettingsResult(int result, Intent data) {
        initController();

        if(data != null) {
            boolean restartSuccess = data.getBooleanExtra("RestartSuccess", true);
            if (!restartSuccess) {
                finish();
            }
            boolean resetSdcard = data.getBooleanExtra("ResetSdcard", false);
            if(resetSdcard) {
                recordFiles.clear();
                fetchVideoSegments();
            }
        }
    }

    /**
     * After a successful edit, photoPaths is handed to the adapter again so the list is re-bound.
     */
    void onPhotoResult(int result, Intent data) {
        if (result == RESULT_OK) {
            // 清空图片缓存
            d_2.a().c();
            d_2.a().b();

            photoAdapter.a(photoPaths);
        }
    }

    /**
     * Without a permission object, or with an empty cid, the submit button and bottom bar are
     * hidden. Setup then runs in order: device, tabs for today, ruler, photo list, controller,
     * connection.
     */
    void initPage() {
        if(UserSession.getInstance().getPermission() == null || UserSession.getInstance().getPermission().cid.equals("")){
            actionButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(deviceJson)) {
            deviceData = new Gson().fromJson(deviceJson, PatrolDeviceData.class);
            nodeNameText.setText(deviceData.nodename);
        }

        // 初始化tabLayout
        String today = DateUtils.getToday();
        initTabs(today);

        initRuler();
        initPhotoList();

        initController();
        connectDevice();
    }

    /**
     * Checks the inputs in order: at least one photo, a template, then a handler. It then gathers
     * the names of the checked template items and the photo paths and uploads them with the
     * session credentials and the device's area and gateway codes.
     */
    void actionButton() {
        if(photoPaths.size() <= 0){
            com.dalbeto.control.d.a("", 1);
            return;
        }

        if(template == null){
            com.dalbeto.control.d.a("问题分类不能为空", 1);
            return;
        }

        if(TextUtils.isEmpty(personId)){
            com.dalbeto.control.d.a("请选择一个处理人", 1);
            return;
        }

        ArrayList<FPTemplateData> selData = new ArrayList<>();
        for(FPTemplateData templateData : template.templatecontent) {
            if(templateData.checked){
                selData.add(templateData);
            }
        }

        String[] datas = new String[selData.size()];
        for(int i = 0; i < selData.size(); i++){
            datas[i] = selData.get(i).name;
        }

        // 准备图片
        String[] photos = new String[photoPaths.size()];
        for(int i = 0; i < photoPaths.size(); i++){
            photos[i] = photoPaths.get(i);
        }

        this.showLoadingNotCancelable("");
        ApiRequestFactory.buildAddProblemUpload(
                new f() {
                    @Override
                    public void a(int errorCode) {
                        // Any error code other than 0 or -5 ends the wait with a message. Those
                        // two codes leave the loading view for the response handler to close.
                        if(errorCode != 0 && errorCode != -5) {
                            com.dalbeto.control.d.a("", 1);
                            hideLoading();
                        }
                    }

                    @Override
                    public void a(int percent, int index) {
                    }

                    @Override
                    public void a(Map<String, String> map, String string, byte[] bytes) {
                        String msg = ResponseParser.parseNormalResult(string, "");
                        // An empty parsed message means success, after which the photos and
                        // selections are cleared.
                        if(msg.equals("")){
                            hideLoading();

                            com.dalbeto.control.d.a("", 1);

                            // 清除照片
                            clearPhotoCache();
                        }
                        else {
                            hideLoading();

                            // 错误返回 显示错误信息
                            com.dalbeto.control.d.a(msg, 1);
                        }
                    }
                },
                UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(),
                deviceData.areacode,
                deviceData.gatewaycode,
                template.templateid,
                template.templatename,
                personName,
                personId,
                "",
                datas,
                photos
        );
    }

    /**
     * The current template, if one is chosen, is passed to the picker as JSON under
     * "TemplateData".
     */
    void templateButton() {
        Intent intent = new Intent(FPPatrolActivity.this, FPSelectTemplateActivity_.class);

        if(template != null) {
            String templateData = new Gson().toJson(template);
            intent.putExtra("TemplateData", templateData);
        }

        startActivityForResult(intent, requestTemplate);
    }

    /**
     * When the device is known, the picker gets its area code as "StoreID" and the flag
     * "ShowStoreManagerFirst"; the current handler id is passed when one is set.
     */
    void personButton() {
        Intent intent = new Intent(FPPatrolActivity.this, FPSelectPersonActivity_.class);

        // 负责人使用区域，显示区域店长
        if (deviceData != null) {
            intent.putExtra("StoreID", deviceData.areacode);
            intent.putExtra("ShowStoreManagerFirst", true);
        }

        if (!TextUtils.isEmpty(personId)) {
            intent.putExtra("PersonId", personId);
        }

        startActivityForResult(intent, requestPerson);
    }

    /**
     * Opens the device settings screen, passing the device's equipment number when known. The
     * result arrives under requestSettings.
     */
    void settingButton(){
        Intent intent = new Intent(this, FPP2PSettingActivity_.class);

        if(deviceData != null) {
            intent.putExtra("DeviceID", deviceData.equipmentno);
        }

        startActivityForResult(intent, requestSettings);
    }

    /**
     * Jumps back to live viewing. It does nothing when live playback is already running; a running
     * replay is stopped first.
     */
    void liveButton(){

        if(playbackMode == PlaybackMode.VIDEO_REPLAY){
            playerManager.stopVideoReplay();
        }
        else if(playState == playingState) {
            return;
        }

        playbackMode = PlaybackMode.VIDEO_LIVE;

        String today = DateUtils.getToday();
        // The tabs are rebuilt for today, which also selects tab 0 and clears the records.
        initTabs(today);

        rulerView.setCurrentTimeMillis(System.currentTimeMillis());
        rulerView.C();

        // A stopped player goes through a simulated play tap so the login and connection checks
        // run; a playing one switches straight to the live stream.
        if(playState == stoppedState) {
            playToggle.performClick();
        }
        else{
            statusText.setText("");
            playerManager.startVideoLive();
        }
    }

    /**
     * Toggles sound only while connected and playing. audioOn is remembered, and playToggle turns
     * audio back on when playback next starts.
     */
    void audioButton(){
        if(playerManager.getRecoLive() != null &&
                playerManager.getRecoLive().isConnected()) {

            if(playState != playingState)
                return;

            audioOn = !audioOn;
            if (audioOn) {
                com.dalbeto.d.c_2.b("TAG", "startAudio:" + playerManager.getRecoLive().startAudio());
            } else {
                if (playerManager.getRecoLive() != null) {
                    playerManager.getRecoLive().stopAudio();
                }
            }
        }
    }

    /**
     * While a connection is in progress, closing is delayed by 1000 ms; otherwise the screen
     * closes at once.
     */
    void exitPage(){
        if(!connecting) {
            playState = stoppedState;

            finish();
        }
        else
        {
            videoLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playState = stoppedState;

                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    void stopIfPlaying(){
        if(playState == playingState){
            stopPlayback();
            // The page stays open: its buttons and tabs keep a manager, which plays again once
            // the play button connects.
            initController();
        }
    }

    /**
     * Shows or hides the play button on each call.
     */
    void toggleControls(){
        playToggle.setVisibility(playToggle.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * When stopped, it first logs in again via connectDevice if there is no logged-in session, and
     * starts a connection if logged in but not connected. Only when both are in place does it
     * start audio as remembered and then a replay or the live stream according to playbackMode.
     * When playing, it stops both stream kinds and audio.
     */
    void playToggle() {
        if(playState == stoppedState) {
            if(playerManager == null ||
                    playerManager.getRecoLive() == null ||
                    !playerManager.getRecoLive().isLogined()){
                com.dalbeto.config.b_2.a("ReLogin", com.dalbeto.config.b_2.b("ReLogin") + 1);
                connectDevice();
                return;
            }

            if (!playerManager.getRecoLive().isConnected()) {
                com.dalbeto.config.b_2.a("ReConnect", com.dalbeto.config.b_2.b("ReConnect") + 1);
                statusText.setText("");
                playerManager.getRecoLive().start();
                return;
            }

            playState = playingState;
            connecting = true;

            updatePlayIcon(playState);

            if(audioOn) {
                playerManager.getRecoLive().startAudio();
            }

            if(playbackMode == PlaybackMode.VIDEO_REPLAY) {
                playVideoAt(playbackTime);
            }
            else if(playbackMode == PlaybackMode.VIDEO_LIVE) {
                playerManager.stopVideoReplay();
                if (playerManager.startVideoLive()) {
                    statusText.setText("");
                    rulerView.setCurrentTimeMillis(System.currentTimeMillis());
                    rulerView.C();
                }
            }
        }
        else {
            playState = stoppedState;
            connecting = false;

            updatePlayIcon(playState);

            playerManager.stopVideoReplay();
            playerManager.stopVideoLive();

            playerManager.getRecoLive().stopAudio();

            rulerView.D();
        }
    }

    /**
     * Handles message 0, which onCommandResult sends 1500 ms after a successful command. It
     * refreshes the icon and moves the ruler to playbackTime.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {

                if(isFinishing()){
                    return;
                }

                statusText.setText("");

                updatePlayIcon(playState);

                rulerView.setCurrentTimeMillis(playbackTime);

                // 是否当前tab
                String tabName = DateUtils.formatDateTime(playbackTime);
                // If playbackTime falls on another tab's day, for example after a replay ran on
                // into the next segment on a different day, that tab is selected and its files are
                // fetched.
                for(int i = 0; i < tabNames.size(); i++) {
                    if(tabName.contains(tabNames.get(i)) && selectedTab != i) {
                        // The listener is detached during the switch so onTabSelected does not
                        // also restart playback and fetch the day a second time.
                        tabLayout.setOnTabSelectedListener(null);

                        recordFiles.clear();
                        rulerView.setVedioTimeSlot(new ArrayList<com.hdl.ruler.a.d>());

                        selectedTab = i;
                        nextSegmentStart = 0;
                        tabLayout.getTabAt(selectedTab).select();

                        tabLayout.setOnTabSelectedListener(tabSelectedListener);

                        fetchVideoSegments();
                        break;
                    }
                }

                // The ruler is then told to match whether playback is stopped or running.
                if (playState == stoppedState) {
                    rulerView.D();
                } else {
                    rulerView.C();
                }
            }
        }
    };

    /**
     * 启动 P2P
     */
    void connectDevice() {
        // Tears down any previous session, which sets playerManager to null, so initController
        // below always supplies a fresh manager with callbacks. playState and connecting are set
        // up front so the icon and exitPage reflect the pending connection, and progress then
        // arrives through onInit2 and onLogin2.
        stopPlayback();

        playState = playingState;
        connecting = true;

        updatePlayIcon(playState);
        statusText.setText("正在初始化。。");

        if(playerManager == null){
            initController();
        }
        playerManager.init(this, deviceData.equipmentno, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
    }

    /**
     * 暂停 P2P
     */
    void stopPlayback(){
        // The video and audio are stopped only while the device is connected. The replay is
        // stopped only when stopping the live stream returns true.
        playState = stoppedState;
        connecting = false;
        updatePlayIcon(playState);

        if (playerManager != null && playerManager.getRecoLive() != null
                && playerManager.getRecoLive().isConnected()) {
            playerManager.getRecoLive().stopVideo();
            playerManager.getRecoLive().stopAudio();

            videoStarted = false;

            if (playerManager != null && playerManager.stopVideoLive()) {
                playerManager.stopVideoReplay();
            }

            com.dalbeto.d.c_2.b("TAG", "");
        }

        // 释放播放窗口
        removeVideoView();
        // 销毁Client
        if (playerManager != null) {
            playerManager.unregisterReceivers();
            playerManager.release();
        }

        playerManager = null;
    }

    /**
     * 拍照
     */
    void capturePhoto(){
        // The current-millis file name lets TimestampComparator order the snapshots by capture
        // time.
        String imageName = cachePath + System.currentTimeMillis() + ".jpg";

        if(playerManager.snapShot(imageName)) {
            photoPaths.add(imageName);
            // Sorting newest first and then trimming from the end keeps the six newest photos; on
            // a seventh capture, the oldest is removed.
            Collections.sort(photoPaths, new TimestampComparator());
            while(photoPaths.size() >= 7) {
                photoPaths.remove(photoPaths.size() - 1); // 移除最后一个
            }
            photoAdapter.c();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and keep-screen-on flag are set before super.onCreate, because
        // window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        // 窗口宽度设为屏幕宽度
        android.view.WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The window width is stretched to the screen width returned by JKSystem. Touching outside
        // the window does not close it.
        Point size = JKSystem.GetScreenOrientation(1);
        params.width = size.x;
        this.getWindow().setAttributes(params);
        this.getWindow().setFormat(-3);

        this.setFinishOnTouchOutside(false);

        cachePath = getCacheDir().getAbsolutePath() + "/";
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped and the manager released before the cached images and snapshot files
        // are removed.
        stopPlayback();

        if (playerManager != null) {
            playerManager.unregisterReceivers();
            playerManager.release();
        }
        playerManager = null;

        // 清空图片缓存
        d_2.a().c();
        d_2.a().b();

        // 清除照片
        for (String name : JKFile.GetFiles(cachePath, false)) {
            if (name.endsWith(".jpg")) {
                JKFile.DeleteFile(name);
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A simulated tap stops playback when the screen leaves the foreground. The receivers are
        // unregistered while the manager still exists.
        if(playState == playingState) {
            playToggle.performClick();
        }

        if (playerManager != null) {
            playerManager.unregisterReceivers();
        }
    }

    /**
     * Orders snapshot paths newest first by the millisecond value in the file name. If either name
     * fails to parse, the two are treated as equal.
     */
    class TimestampComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            // 文件名为 时间戳.jpg，任一解析失败视为相等
            long t1;
            long t2;
            try {
                t1 = extractTimestamp(o1);
                t2 = extractTimestamp(o2);
            } catch (Exception e) {
                return 0;
            }

            // 降序：t2 - t1
            return (int)(t2 - t1);
        }

        /**
         * Removes the directory and the ".jpg" suffix and parses what remains, so "/cache/123.jpg"
         * gives 123.
         */
        private long extractTimestamp(String path) {
            String name = path.substring(path.lastIndexOf("/") + 1).replace(".jpg", "");

            return Long.parseLong(name);
        }
    }
}
