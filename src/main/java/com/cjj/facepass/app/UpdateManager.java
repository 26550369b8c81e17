/*
 * Downloads an update package through a lazily created singleton, one download at a time.
 * startDownload builds the target path from the configured version code, shows a progress
 * notification and starts an HttpDownloader. The downloader's listener updates that notification
 * and a horizontal progress dialog, and on success it passes the path to the callback. Calling
 * startDownload again while a download runs only rebuilds the dialog at the last progress.
 * Pressing back in the dialog offers to cancel, which disconnects the downloader and exits the
 * app.
 */
package com.cjj.facepass.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cjj.facepass.R;
import com.cjj.facepass.control.MessageDialog;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.core.AppExit;
import com.dalbeto.bean.NotificationInfo;
import com.dalbeto.callback.DownloadListener;
import com.dalbeto.config.ConfigStore;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.SafeProgressDialog;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.http.HttpDownloader;
import com.dalbeto.manager.NotificationHelper;

/**
 * 版本更新管理器
 * 提供APK下载功能
 */
public class UpdateManager {

    private static UpdateManager instance;

    /**
     * True from the start of a download until success, failure or an empty URL, and it decides
     * whether startDownload begins a new download or only reshows the dialog.
     */
    private boolean downloading = false;
    /**
     * Set once the user confirms cancellation and never cleared here. While it is set, a failure
     * status raises no toast or failure notification.
     */
    private boolean cancelled = false;

    private NotificationInfo progressNotification = null;
    /**
     * Id returned when the progress notification was first shown; later progress and failure
     * notifications reuse it so they replace that one.
     */
    private int downloadId;

    private SafeProgressDialog progressDialog = null;
    private MessageDialog cancelDialog = null;

    private HttpDownloader downloader = null;
    /**
     * Last whole percent shown, used to skip repeat updates and to seed the dialog when
     * startDownload is called again mid-download.
     */
    private int lastProgress = 0;

    /** 下载完成回调 */
    public interface DownloadCallback {
        /**
         * Receives the same path that was passed to the downloader, and is called only on status
         * 1.
         */
        void onDownloaded(String apkPath);
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 开始下载更新包
     */
    public void startDownload(final Activity activity, final DownloadCallback callback) {
        if (!this.downloading) {
            this.downloading = true;

            // Example: with a version code of 12 the target is the public cache path plus
            // /JKCache/APK/12.apk, and that exact string is what the callback later receives.
            final String path = JKFile.GetPublicCachePath() +
                    "/JKCache/APK/" +
                    ConfigStore.get("FACEPASS_UPDATE_VERSIONCODE") +
                    ".apk";

            if (this.progressNotification != null) {
                NotificationHelper.getInstance().cancelNotification(this.progressNotification);
            }

            this.progressNotification = NotificationHelper.getInstance()
                    .buildProgressNotification(
                            false,
                            R.mipmap.ic_launcher, R.mipmap.ic_launcher,
                            "正在下载...",
                            "正在下载" + JKSystem.GetApplicationName() + ConfigStore.get("FACEPASS_UPDATE_VERSIONNAME"),
                            100, 0, false, false, false);

            this.downloadId = NotificationHelper.getInstance().show(this.progressNotification);

            // With no update URL, the just-shown notification is withdrawn and downloading is
            // reset so a later call can try again. In that case no dialog is shown and the
            // callback never runs.
            if (ConfigStore.get("FACEPASS_UPDATE_URL").equals("")) {
                NotificationHelper.getInstance().cancelNotification(this.progressNotification);
                this.downloading = false;
                return;
            }
            this.downloader = new HttpDownloader();
            this.downloader.connect(ConfigStore.get("FACEPASS_UPDATE_URL"));
            // The dialog is created only after download() is started. The listener reads the
            // progressDialog field on each call, so early callbacks may find it null or still
            // pointing at an earlier dialog, and each use checks for null.
            this.downloader.download(new DownloadListener() {
                @Override
                public void onStatus(int state) {
                    // 1 表示下载完成，0 表示下载中，其余表示失败
                    if (state == 1) {
                        NotificationHelper.getInstance().cancelNotification(progressNotification);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        downloading = false;
                        if (callback != null) {
                            callback.onDownloaded(path);
                        }
                    } else if (state != 0) {
                        if (!cancelled) {
                            ToastUtils2.showToast("下载程序包失败", Toast.LENGTH_LONG);
                            NotificationInfo n = NotificationHelper.getInstance()
                                    .buildTextNotification(true,
                                            R.mipmap.ic_launcher, R.mipmap.ic_launcher,
                                            "下载失败", "下载程序包失败", "请检查网络后,进行重试",
                                            false, false, true, true);
                            n.setId(downloadId);
                            NotificationHelper.getInstance().updateNotification(n);
                        }
                        // A forced update keeps the dialog, whose back key offers only to exit.
                        if (progressDialog != null && !"强制更新".equals(ConfigStore.get("FACEPASS_UPDATE_FORCE"))) {
                            progressDialog.dismiss();
                        }
                        downloading = false;
                    }
                }

                @Override
                public void onProgress(int received, int total) {
                    // Example: 512 of 2048 gives (512/2048f)*100 = 25, and the float division
                    // keeps it from truncating to 0. A total of 0 yields Infinity or NaN, which
                    // the cast turns into Integer.MAX_VALUE or 0.
                    int progress = (int) ((received / (float) total) * 100);
                    // Only a change in the whole percent rebuilds the notification and moves the
                    // dialog, so many small chunks cost at most one update per percent step.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        NotificationInfo n = NotificationHelper.getInstance()
                                .buildProgressNotification(true,
                                        R.mipmap.ic_launcher, R.mipmap.ic_launcher,
                                        "正在下载...",
                                        "正在下载" + JKSystem.GetApplicationName() + ConfigStore.get("FACEPASS_UPDATE_VERSIONNAME"),
                                        100, progress, false, false, false);
                        n.setId(downloadId);
                        NotificationHelper.getInstance().updateNotification(n);
                        if (progressDialog != null) {
                            progressDialog.setProgress(progress);
                        }
                    }
                }
            }, path, false);

            // 创建进度对话框
            this.progressDialog = new SafeProgressDialog(activity);
            this.progressDialog.setMessage("正在下载安装包...");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setProgress(0);
            this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Built once and reused, so repeated back presses show the same dialog. It
                        // is cleared only when cancellation is confirmed.
                        if (cancelDialog == null) {
                            cancelDialog = new MessageDialog(activity, "是否取消下载", "", "取消下载",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Setting cancelled first keeps any failure status
                                            // that follows silent. The downloader is disconnected
                                            // only while still downloading, and then the
                                            // notification is removed before the app exits.
                                            cancelled = true;
                                            if (downloading) {
                                                cancelDownload();
                                            }
                                            if (progressNotification != null) {
                                                NotificationHelper.getInstance().cancelNotification(progressNotification);
                                            }
                                            cancelDialog = null;
                                            progressDialog.dismiss();
                                            AppExit.exit();
                                        }
                                    }, "继续下载",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 继续下载
                                        }
                                    });
                        }
                        if (!cancelDialog.isShowing()) {
                            cancelDialog.show();
                        }
                        return true;
                    }
                    return false;
                }
            });
            this.progressDialog.show();
        } else {
            // 重新显示进度对话框
            this.progressDialog = new SafeProgressDialog(activity);
            this.progressDialog.setMessage("正在下载安装包...");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Starting from lastProgress makes the new dialog match the running download. The
            // field now points here, so later listener updates reach only this dialog.
            this.progressDialog.setProgress(this.lastProgress);
            this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (cancelDialog == null) {
                            cancelDialog = new MessageDialog(activity, "是否取消下载", "", "取消下载",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cancelled = true;
                                            if (downloading) {
                                                cancelDownload();
                                            }
                                            if (progressNotification != null) {
                                                NotificationHelper.getInstance().cancelNotification(progressNotification);
                                            }
                                            cancelDialog = null;
                                            progressDialog.dismiss();
                                            AppExit.exit();
                                        }
                                    }, "继续下载",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                        }
                        if (!cancelDialog.isShowing()) {
                            cancelDialog.show();
                        }
                        return true;
                    }
                    return false;
                }
            });
            this.progressDialog.show();
        }
    }

    /** 取消下载 */
    public void cancelDownload() {
        // Requires the downloader to exist, which happens only once startDownload finds a
        // non-empty URL. The callers here check downloading first.
        this.downloader.disconnect();
    }
}
