/*
 * Lets the user attach one picture and a text description to a VIP image tag, either by uploading
 * it to the server or, in NoRequest mode, by handing the result straight back to the calling
 * activity. FPImageTagDialog_ fills the extras fields and calls initContent once the views are
 * bound. initContent prefills the dialog from local tag info or from a server tag JSON. Choosing a
 * picture, taking a photo, loading local info or finishing the background download sets imagePath,
 * and submit then returns a plain result or calls modifyTag or addTag. Cache files made along the
 * way are kept in tempImagePaths and deleted in finish unless noRequest is set.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.FPProgressImageView;
import com.cjj.facepass.feature.vip.bean.FPImageTagInfo;
import com.cjj.facepass.feature.vip.bean.FPVipImageTagData1;
import com.d.a.b.d_2;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.callback.JKImageViewListener;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.thread.AsyncWaiter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FPImageTagDialog extends FPBaseActivity {
    JKEditText descriptionEdit;
    TextView titleText;
    TextView submitText;
    FPProgressImageView progressImage;
    ImageView pictureView;
    ImageView captureView;
    /**
     * vipId through position are set from intent extras by FPImageTagDialog_ before initContent
     * runs; vipId is sent only by addTag.
     */
    String vipId;
    String imageTagJson;
    String imageInfoJson;
    /**
     * When true, nothing is uploaded: submit returns ImageInfo JSON through setResult, and finish
     * leaves the image files on disk.
     */
    boolean noRequest = false;
    /**
     * -1 means no Position extra was given, and submit then leaves Position out of the result.
     */
    int position = -1;
    
    /**
     * Stays null until a picture is chosen, a photo is taken, local info supplies one or the
     * background download finishes; submit stops with a toast while it is null.
     */
    private String imagePath = null;
    /**
     * Cache files written by this dialog; finish deletes each one unless noRequest is set.
     */
    private List<String> tempImagePaths = new ArrayList<>();
    /**
     * Non-null only after a server tag JSON parses, and that is what makes submit call modifyTag
     * instead of addTag.
     */
    private FPVipImageTagData1 imageTagData = null;
    private com.cjj.facepass.feature.vip.bean.FPImageTagInfo imageTagInfo = null;
    
    /**
     * Uploads the description and image file as a new tag for vipId with the session user name and
     * password; the loading dialog cannot be cancelled until one of the callbacks hides it.
     */
    private void addTag(String message, String path) {
        this.showLoadingNotCancelable("\u6b63\u5728\u6dfb\u52a0\u56fe\u7247\u6807\u7b7e\u3002\u3002");
        ApiRequestFactory.buildAddTagUpload((UploadCallback) new UploadCallback() {
            @Override
            public void onFailure(int resultCode) {
                // Result codes 0 and -5 only hide the loading dialog; any other code also shows a
                // toast first.
                if (resultCode != 0 && resultCode != -5) {
                    ToastUtils2.showToast("\u7f51\u7edc\u5f02\u5e38", 1);
                }
                FPImageTagDialog.this.hideLoading();
            }

            @Override
            public void onProgress(int current, int total) {
                // Integer percentage for the progress ring, e.g. current 512 with total 2048 gives
                // 51200 / 2048 = 25.
                int percent = current * 100 / total;
                if (FPImageTagDialog.this.progressImage != null) {
                    FPImageTagDialog.this.progressImage.setProgress(percent);
                }

            }

            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] data) {
                Log.i("TAG", "ReciveOK");
                ArrayList<FPVipImageTagData1> tags = new ArrayList<>();
                // An empty string from parseVipImageTag means success, with the parsed tags added
                // to the list; any other string is the message shown to the user.
                String error = ResponseParser.parseVipImageTag(response, tags);
                if (error.equals("")) {
                    FPImageTagDialog.this.hideLoading();
                    ToastUtils2.showToast("\u6dfb\u52a0\u6210\u529f", 1);
                    // Only the first returned tag goes back, as JSON under ImageTag with RESULT_OK
                    // (-1); if the list is empty, the dialog stays open after the success toast.
                    if (tags.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("ImageTag", JsonUtil.toJson(tags.get(0)));
                        FPImageTagDialog.this.setResult(-1, intent);
                        FPImageTagDialog.this.finish();
                    }
                } else {
                    FPImageTagDialog.this.hideLoading();
                    ToastUtils2.showToast(error, 1);
                }

            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), this.vipId, message, path,
                (java.util.ArrayList) null);
    }

    /**
     * Same flow as addTag, but the upload targets the existing tagId instead of vipId.
     */
    private void modifyTag(String tagId, String message, String path) {
        this.showLoadingNotCancelable("\u6b63\u5728\u4fee\u6539\u56fe\u7247\u6807\u7b7e\u3002\u3002");
        ApiRequestFactory.buildUpdateTagUpload((UploadCallback) new UploadCallback() {
            @Override
            public void onFailure(int resultCode) {
                if (resultCode != 0 && resultCode != -5) {
                    ToastUtils2.showToast("\u7f51\u7edc\u5f02\u5e38", 1);
                }
                FPImageTagDialog.this.hideLoading();
            }

            @Override
            public void onProgress(int current, int total) {
                int percent = current * 100 / total;
                if (FPImageTagDialog.this.progressImage != null) {
                    FPImageTagDialog.this.progressImage.setProgress(percent);
                }

            }

            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] data) {
                ArrayList<FPVipImageTagData1> tags = new ArrayList<>();
                String error = ResponseParser.parseVipImageTag(response, tags);
                if (error.equals("")) {
                    FPImageTagDialog.this.hideLoading();
                    ToastUtils2.showToast("\u4fee\u6539\u6210\u529f", 1);
                    if (tags.size() > 0) {
                        Log.i("TAG", "ReciveOK");
                        Intent intent = new Intent();
                        intent.putExtra("ImageTag", JsonUtil.toJson(tags.get(0)));
                        // ModifyImage set to "1" is the extra that sets this result apart from the
                        // one addTag returns.
                        intent.putExtra("ModifyImage", "1");
                        FPImageTagDialog.this.setResult(-1, intent);
                        FPImageTagDialog.this.finish();
                    }
                } else {
                    FPImageTagDialog.this.hideLoading();
                    ToastUtils2.showToast(error, 1);
                }

            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), tagId, message, path,
                (java.util.ArrayList) null);
    }

    private void showPreview() {
        // Points the progress view at the local file now held in imagePath and makes it visible (0
        // is View.VISIBLE).
        this.progressImage.setImagePath(this.imagePath);
        this.progressImage.setVisibility(0);
    }

    void initContent() {
        // noRequest picks the prefill source: ImageInfo JSON for a local entry, ImageTag JSON for
        // a server tag. If the chosen extra is absent, only the title changes, to the add wording.
        if (this.noRequest) {
            this.loadTagInfo();
        } else {
            this.loadImageTagData();
        }

    }

    void loadTagInfo() {
        // With ImageInfo present, the dialog edits a local entry, and its stored path becomes
        // imagePath so submit can return it without a new pick.
        if (this.imageInfoJson != null) {
            this.titleText.setText("\u7f16\u8f91\u6807\u7b7e");
            this.progressImage.setDefaultImageResource(R.mipmap.member_list_photo);
            this.imageTagInfo = JsonUtil
                    .fromJson(this.imageInfoJson, com.cjj.facepass.feature.vip.bean.FPImageTagInfo.class);
            if (this.imageTagInfo != null) {
                this.imagePath = this.imageTagInfo.imagePath;
                this.descriptionEdit.setText(this.imageTagInfo.message);
                this.progressImage.setVisibility(0);
                this.progressImage.setImagePath(this.imageTagInfo.imagePath);
            }
        } else {
            this.titleText.setText("\u6dfb\u52a0\u6807\u7b7e");
        }

    }

    @Override
    public void finish() {
        // Temporary images are kept when their paths are handed back to the caller
        if (!this.noRequest) {
            // This override runs for every way the dialog closes, including submit, upload success
            // and a touch outside the window, so each of them removes the cache files in server
            // mode.
            java.util.Iterator<String> iterator = this.tempImagePaths.iterator();

            while (iterator.hasNext()) {
                String path = iterator.next();
                JKFile.DeleteFile(path);
            }

            JKFile.mChoiceListener = null;
        }

        super.finish();
    }

    void loadImageTagData() {
        // ImageTag JSON means an existing server tag is being edited: the remote image is shown
        // with progress and also copied to a local file in the background.
        if (this.imageTagJson != null) {
            this.titleText.setText("\u7f16\u8f91\u6807\u7b7e");
            this.progressImage.setDefaultImageResource(R.mipmap.member_list_photo);
            this.imageTagData = JsonUtil.fromJson(this.imageTagJson, FPVipImageTagData1.class);
            if (this.imageTagData != null) {
                this.descriptionEdit.setText(this.imageTagData.imageTagDescribe);
                this.progressImage.setVisibility(0);
                // onProgress values go straight to the ring, and onFinish sets 100 so the ring
                // ends full whatever the last reported value was.
                this.progressImage.setImageLoadListener(new JKImageViewListener() {
                    @Override
                    public void onFinish() {
                        FPImageTagDialog.this.progressImage.setProgress(100);
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (FPImageTagDialog.this.progressImage != null) {
                            FPImageTagDialog.this.progressImage.setProgress(progress);
                        }

                    }
                });
                this.progressImage.setImageHttp(this.imageTagData.imageTagUrl);
                // Keep a local copy of the remote image so it can be uploaded again when the tag is modified
                AsyncWaiter waiter = new AsyncWaiter();
                // imagePath stays null until execute completes, so a submit tapped during the
                // download only shows the missing-image toast.
                waiter.start2(new AsyncWaiter.TaskCallback() {
                    @Override
                    public void execute() {
                        Bitmap bitmap = d_2.a().a(FPImageTagDialog.this.imageTagData.imageTagUrl);
                        if (bitmap != null) {
                            // Each run writes the same tempImage.jpg in the cache directory,
                            // overwriting any earlier copy.
                            JKPicture.CompressBmpToFile(bitmap, FPImageTagDialog.this.getCacheDir().getAbsolutePath() + "/tempImage.jpg");
                            FPImageTagDialog.this.imagePath = FPImageTagDialog.this.getCacheDir().getAbsolutePath() + "/tempImage.jpg";
                            FPImageTagDialog.this.tempImagePaths.add(FPImageTagDialog.this.imagePath);
                        }

                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        } else {
            this.titleText.setText("\u6dfb\u52a0\u6807\u7b7e");
        }

    }

    void submit() {
        // The order of checks matters: a missing image stops everything, noRequest skips the
        // network, and only after that does imageTagData choose modify over add.
        String message = this.descriptionEdit.getTextString();
        String path = this.imagePath;
        if (path == null) {
            ToastUtils2.showToast("\u8bf7\u4e0a\u4f20\u56fe\u7247", 1);
        } else if (this.noRequest) {
            com.cjj.facepass.feature.vip.bean.FPImageTagInfo info = new com.cjj.facepass.feature.vip.bean.FPImageTagInfo();
            info.imagePath = this.imagePath;
            info.message = message;
            Intent intent = new Intent();
            intent.putExtra("ImageInfo", JsonUtil.toJson(info));
            // Position is echoed only when the caller supplied one, e.g. a Position extra of 3
            // comes back as 3; with the default -1, nothing is added.
            if (this.position != -1) {
                intent.putExtra("Position", this.position);
            }

            this.setResult(-1, intent);
            this.finish();
        } else if (this.imageTagData != null) {
            this.modifyTag(this.imageTagData.tagId, message, this.imagePath);
        } else {
            this.addTag(message, path);
        }

    }

    void choosePicture() {
        // Passes mode 0, where takePhoto passes 1; a null path leaves the current image unchanged.
        JKFile.ChoicePicture(0, new JKFile.ChoiceListener() {
            @Override
            public void onChoice(String chosenPath) {
                if (chosenPath != null) {
                    // The picked image is reduced through JKPicture.Ratio(480, 800) and written to
                    // the cache directory under its own file name, e.g. /sdcard/DCIM/IMG_1.jpg
                    // becomes cacheDir + /IMG_1.jpg.
                    Bitmap bitmap = JKPicture.Ratio(chosenPath, 480.0F, 800.0F);
                    String[] parts = chosenPath.split("/");
                    String cachePath = FPImageTagDialog.this.getCacheDir().getAbsolutePath() + "/" + parts[parts.length - 1];
                    JKPicture.CompressBmpToFile(bitmap, cachePath);
                    FPImageTagDialog.this.imagePath = cachePath;
                    // In noRequest mode the file goes back to the caller, so it is not tracked for
                    // deletion.
                    if (!FPImageTagDialog.this.noRequest) {
                        FPImageTagDialog.this.tempImagePaths.add(cachePath);
                    }

                    FPImageTagDialog.this.showPreview();
                }

            }
        });
    }

    void takePhoto() {
        (new RxPermissions(this)).request(new String[]{"android.permission.CAMERA"}).subscribe(new Consumer() {
            // Runs once the CAMERA permission result arrives; if the permission is refused,
            // nothing happens and no message is shown.
            public void onPermissionResult(Boolean granted) throws Exception {
                if (granted.booleanValue()) {
                    JKFile.ChoicePicture(1, new JKFile.ChoiceListener() {
                        @Override
                        public void onChoice(String chosenPath) {
                            if (chosenPath != null) {
                                Bitmap bitmap = JKPicture.Ratio(chosenPath, 480.0F, 800.0F);
                                String[] parts = chosenPath.split("/");
                                String cachePath = FPImageTagDialog.this.getCacheDir().getAbsolutePath() + "/" + parts[parts.length - 1];
                                JKPicture.CompressBmpToFile(bitmap, cachePath);
                                FPImageTagDialog.this.imagePath = cachePath;
                                // Tracked even in noRequest mode, although finish skips deletion
                                // in that mode.
                                FPImageTagDialog.this.tempImagePaths.add(cachePath);
                                FPImageTagDialog.this.showPreview();
                            }

                        }
                    });
                }

            }

            @Override
            public void accept(Object result) throws Exception {
                // RxPermissions emits a Boolean, but this untyped Consumer receives it as Object,
                // so it is cast and forwarded.
                this.onPermissionResult((Boolean) result);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated from saved state closes at once instead of rebuilding its fields.
        if (savedInstanceState != null) {
            this.finish();
        }

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // The window width is the x value from JKSystem.GetScreenOrientation(1); a touch outside
        // closes the dialog through the finish override, which also removes the cache files.
        attributes.width = JKSystem.GetScreenOrientation(1).x;
        this.getWindow().setAttributes(attributes);
        this.setFinishOnTouchOutside(true);
    }
}
