/*
 * Shows and edits the signed-in user's nickname and head photo. A first tap on the modify label
 * switches into edit mode. A second tap checks the nickname and sends it, either alone or as an
 * upload with a cropped photo. Once the server accepts it, uploadUserInfo repeats the login
 * request with the stored credentials, which also ends edit mode. Photos can be picked only in
 * edit mode and only after the camera permission is granted; they are cropped into the cache
 * directory and tracked in tempFiles, which confirmExit deletes before finishing, and the back key
 * also goes through confirmExit.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.control.MessageDialog;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.bean.JKCutPictureData;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FPUserActivity extends FPBaseActivity {

    JKImageView headView;

    EditText nameEdit;

    TextView modifyLabel;

    /**
     * Cropped photo chosen in this session; null means the save sends the nickname only.
     */
    private String photoPath = null;
    /**
     * Every cropped copy written to the cache directory, deleted on exit; a repeated file name is
     * added again.
     */
    private List<String> tempFiles = new ArrayList<>();
    private boolean editing = false;
    /**
     * Number of completion signals the photo upload must produce before the refresh: one from
     * onProgress when the whole body has been sent, and one from a successful response.
     */
    private final int maxSelectCount = 2;
    private int uploadDoneCount = 0;

    /**
     * Only edit mode lets the name field take focus. Leaving edit mode closes the keyboard 200 ms
     * later, posted on the field.
     */
    private void setEditMode(boolean inEditMode) {
        nameEdit.setFocusable(inEditMode);
        nameEdit.setFocusableInTouchMode(inEditMode);
        if (inEditMode) {
            modifyLabel.setText("\u4fdd\u5b58");
            nameEdit.setTextColor(getResources().getColor(R.color.text_color_default));
        } else {
            modifyLabel.setText("\u4fee\u6539");
            nameEdit.setTextColor(getResources().getColor(R.color.text_color_light));
            nameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JKSystem.CloseKeyboard();
                }
            }, 200);
        }
    }

    private void uploadUserInfo() {
        // Both outcomes end edit mode and hide the loading dialog, so every save that reaches here
        // leaves the screen in view mode.
        ApiRequestFactory.buildLoginRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorCode) {
                FPUserActivity.this.hideLoading();
                ToastUtils2.showToast("", 1);
                FPUserActivity.this.editing = false;
                FPUserActivity.this.setEditMode(false);
            }

            @Override
            public void onSuccess(Map<String, String> requestParams, String responseBody, byte[] rawBytes) {
                String loginResult = ResponseParser.parseLoginResult(responseBody,
                        UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
                // An empty parsed result shows no toast.
                if (!loginResult.equals("")) {
                    ToastUtils2.showToast(loginResult, 1);
                }
                FPUserActivity.this.editing = false;
                FPUserActivity.this.setEditMode(false);
                FPUserActivity.this.hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
    }

    void onPictureChosen(int resultCode, Intent extras) {
        if (resultCode == RESULT_OK) {
            // The picked option index comes back from the select dialog; -1, used when the extra
            // is absent, means nothing was chosen.
            int choice = extras.getIntExtra("Select", -1);
            if (choice != -1) {
                JKCutPictureData cutConfig = new JKCutPictureData();
                // The crop box 240:316 and the output 720x948 share one ratio, since each output
                // side is three times its aspect value.
                cutConfig.aspectX = 240;
                cutConfig.aspectY = 316;
                cutConfig.outputX = 720;
                cutConfig.outputY = 948;
                // The dialog index is flipped before it is passed on, so index 0 becomes mode 1
                // and index 1 becomes mode 0.
                JKFile.ChoicePicture(this, 1 - choice, cutConfig, new JKFile.ChoiceListener() {
                    @Override
                    public void onChoice(String selectedPath) {
                        if (selectedPath != null) {
                            Bitmap cropped = JKPicture.Ratio(selectedPath, 144.0f, 176.0f);
                            // The copy keeps the source file name inside the cache directory: a
                            // path ending in /DCIM/a.jpg becomes <cache>/a.jpg. Picking another
                            // file with the same name overwrites the earlier copy.
                            String[] parts = selectedPath.split("/");
                            String targetPath = FPUserActivity.this.getCacheDir().getAbsolutePath() + "/" + parts[parts.length - 1];
                            JKPicture.CompressBmpToFile(cropped, targetPath);
                            FPUserActivity.this.photoPath = targetPath;
                            FPUserActivity.this.tempFiles.add(targetPath);
                            FPUserActivity.this.headView.setImagePath(FPUserActivity.this.photoPath);
                        }
                    }
                });
            }
        }
    }

    void loadUserInfo() {
        nameEdit.setText(UserSession.getInstance().getNickname());
        headView.setImageHttp(UserSession.getInstance().getImagePath());
        // Reapplies the current editing flag so the label and field match it once the views are
        // bound.
        setEditMode(editing);
    }

    void onEditOrSave() {
        if (!editing) {
            editing = true;
            setEditMode(true);
            return;
        }

        // Checked only on the save tap. A blank or whitespace-only nickname stops the save while
        // editing stays on.
        if (nameEdit.getText().toString().trim().length() == 0) {
            ToastUtils2.showToast("\u7528\u6237\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a", 1);
            return;
        }

        JKSystem.CloseKeyboard();
        showLoadingNotCancelable("\u6b63\u5728\u4fee\u6539\u3002\u3002\u3002");

        // Without a new photo a plain request is used; an empty parsed result counts as success
        // and moves on to the refresh.
        if (photoPath == null) {
            ApiRequestFactory.buildUpdateNickNameImgRequest(new RequestCallback() {
                @Override
                public void onFailure(int errorCode) {
                    FPUserActivity.this.hideLoading();
                    ToastUtils2.showToast("", 1);
                }

                @Override
                public void onSuccess(Map<String, String> requestParams, String responseBody, byte[] rawBytes) {
                    String result = ResponseParser.parseNormalResult(responseBody, "");
                    if (result.equals("")) {
                        ToastUtils2.showToast("", 1);
                        JKSystem.CloseKeyboard();
                        FPUserActivity.this.uploadUserInfo();
                    } else {
                        FPUserActivity.this.hideLoading();
                        ToastUtils2.showToast(result, 1);
                    }
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                    nameEdit.getText().toString().trim());
        } else {
            // the user info is refreshed once both the upload and its response have completed
            uploadDoneCount = 0;
            // Starting from zero, each signal below adds one and the refresh fires only on the
            // step that reaches maxSelectCount. For example, a completed upload makes 1, then a
            // successful response makes 2 and calls uploadUserInfo.
            ApiRequestFactory.buildUpdateNickNameImgUpload(new UploadCallback() {
                @Override
                public void onFailure(int errorCode) {
                    // Error codes 0 and -5 are passed over, with no toast and without hiding the
                    // loading dialog.
                    if (errorCode != 0 && errorCode != -5) {
                        ToastUtils2.showToast("", 1);
                        FPUserActivity.this.hideLoading();
                    }
                }

                @Override
                public void onProgress(int uploaded, int total) {
                    LogUtils.log("nCurrentSize:" + uploaded + " nTotalSize:" + total);
                    if (uploaded == total) {
                        uploadDoneCount++;
                        if (uploadDoneCount == maxSelectCount) {
                            ToastUtils2.showToast("", 1);
                            FPUserActivity.this.uploadUserInfo();
                        }
                    }
                }

                @Override
                public void onSuccess(Map<String, String> requestParams, String responseBody, byte[] rawBytes) {
                    String result = ResponseParser.parseNormalResult(responseBody, "");
                    if (result.equals("")) {
                        JKSystem.CloseKeyboard();
                        uploadDoneCount++;
                        if (uploadDoneCount == maxSelectCount) {
                            ToastUtils2.showToast("", 1);
                            FPUserActivity.this.uploadUserInfo();
                        }
                    } else {
                        // A non-empty parsed result is the server's message. It is shown and
                        // loading ends, but edit mode stays on, so saving can be tried again.
                        FPUserActivity.this.hideLoading();
                        ToastUtils2.showToast(result, 1);
                    }
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                    nameEdit.getText().toString().trim(), photoPath);
        }
    }

    void confirmExit() {
        if (editing) {
            // While editing, closing asks first; the cancel button's listener does nothing, which
            // leaves the screen as it is.
            new MessageDialog(this, "\u662f\u5426\u9000\u51fa\u7f16\u8f91", "", "\u9000\u51fa", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (String path : tempFiles) {
                        JKFile.DeleteFile(path);
                    }
                    // Clears the static listener field so it no longer holds a listener once this
                    // screen finishes.
                    JKFile.mChoiceListener = null;
                    finish();
                }
            }, "\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            for (String path : tempFiles) {
                JKFile.DeleteFile(path);
            }
            JKFile.mChoiceListener = null;
            finish();
        }
    }

    void openChangePassword() {
        // Opens the password screen through its subclass, which binds that screen's views.
        startActivityIfAllowed(new Intent(this, FPReplacePasswordActivity_.class));
    }

    void onHeadClicked() {
        // Tapping the head photo does nothing outside edit mode.
        if (editing) {
            requestCameraPermission();
        }
    }

    void requestCameraPermission() {
        RxPermissions permissions = new RxPermissions(this);
        // A denied permission shows nothing. When it is granted, a two-option select dialog opens
        // with request code 2, which FPUserActivity_.onActivityResult routes to onPictureChosen.
        permissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    public void handlePermission(Boolean granted) throws Exception {
                        if (granted) {
                            List<String> options = new ArrayList<>();
                            options.add("\u62cd\u7167");
                            options.add("\u9009\u62e9\u7167\u7247");
                            Intent intent = new Intent(FPUserActivity.this, FPSelectDialog_.class);
                            intent.putExtra("Data", (Serializable) options);
                            FPUserActivity.this.startActivityForResultWithTransition(intent, 2, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                        }
                    }

                    @Override
                    public void accept(Boolean o) throws Exception {
                        handlePermission(o);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the title bar, so temporary files are deleted and
        // editing asks first.
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
