/*
 * Edits one gateway entry: its name, its head picture and, for a bound entry, unbinding its
 * device. The entry arrives as a JSON string in gatewayData, which the generated subclass fills
 * from the intent before initViews parses it into data; submit and unbindDevice return early while
 * data is null. Picking a picture goes through a camera permission request, a selection dialog and
 * handlePickResult, which stores a compressed cache copy in imagePath. Submit then sends a plain
 * edit request or an upload depending on whether imagePath is set, and finish deletes the
 * temporary copies.
 */
package com.cjj.facepass.feature.mystore.device.concern;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.feature.mystore.bean.FPVideoListData1;
import com.cjj.facepass.util.InputValidator;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FPModifyConcernActivity extends FPBaseActivity {
    LinearLayout bindLayout;
    JKEditText nameEdit;
    JKImageView headImage;
    JKTextView deviceNameView;
    JKTextView deviceIdView;
    TextView deleteView;
    TextView submitView;
    TextView titleView;
    /**
     * Defaults to empty so initViews can call equals without a null check; while it stays empty,
     * data stays null.
     */
    String gatewayData = "";
    private String imageName = null;
    private String imagePath = null;
    /**
     * Every compressed copy written by handlePickResult is recorded here, including ones replaced
     * by a later pick, so finish can delete them all.
     */
    private List<String> tempFiles = new ArrayList();
    private FPVideoListData1 data = null;
    /**
     * Request code of the picture-source dialog; the dialog launch and the subclass's
     * onActivityResult both use the literal 3, so these must stay equal.
     */
    private final int requestCode = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by the subclass once the views are bound; relies on gatewayData having been read from
     * the intent beforehand.
     */
    void initViews() {
        this.titleView.setText(R.string.modify_vip_concern);
        this.submitView.setText("保存");
        if (!this.gatewayData.equals("")) {
            this.data = JsonUtil.fromJson(this.gatewayData, FPVideoListData1.class);
            if (this.data != null) {
                // The device block and the unbind button are made visible only for binding "1";
                // otherwise they keep the visibility the layout gives them.
                if (this.data.binding.equals("1")) {
                    this.bindLayout.setVisibility(View.VISIBLE);
                    this.deleteView.setVisibility(View.VISIBLE);
                    this.deviceIdView.setText(this.data.equipmentno);
                    this.deviceNameView.setText(this.data.nodename);
                }
                this.nameEdit.setText(this.data.gateway);
                this.headImage.setImageHttp(this.data.imagePath);
            }
        }
        // The watcher only warns and neither blocks nor strips the text, so submit validates the
        // name again.
        this.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count2, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped so clearing the field raises no warning.
                if (s.toString().length() != 0 && !InputValidator.isValidInput(s.toString())) {
                    ToastUtils2.showToast("\u8bf7\u4e0d\u8981\u8f93\u5165\u7279\u6b8a\u5b57\u7b26", 1);
                }
            }
        });
    }

    void closePage() {
        JKSystem.CloseKeyboard();
        finish();
    }

    @Override
    public void finish() {
        // remove the compressed pictures left in the cache directory
        for (String file : this.tempFiles) {
            JKFile.DeleteFile(file);
        }
        // Resets JKFile's static choice listener field before the page goes away.
        JKFile.mChoiceListener = null;
        super.finish();
    }

    void onHeadClick() {
        requestCameraPermission();
    }

    void requestCameraPermission() {
        // Only a granted camera permission opens the dialog; a denial does nothing. The two labels
        // go out as the "Data" extra, and request code 3 routes the dialog's result to
        // handlePickResult.
        new RxPermissions(this).request("android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean.booleanValue()) {
                    ArrayList list = new ArrayList();
                    list.add("拍照");
                    list.add("选择照片");
                    Intent dialogIntent = new Intent(FPModifyConcernActivity.this, FPSelectDialog_.class);
                    dialogIntent.putExtra("Data", list);
                    FPModifyConcernActivity.this.startActivityForResultWithTransition(dialogIntent, 3, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                }
            }
        });
    }

    /**
     * An empty or invalid name falls through to the toast at the end; a valid one shows the
     * loading dialog, sends one of two requests and returns, skipping that toast. Both requests
     * carry the user name, password, gatewaycode, the trimmed name and "11".
     */
    void submit() {
        if (this.data == null) {
            return;
        }
        String gatewayStr;
        // The length check uses the untrimmed text and the validity check the trimmed text, so a
        // name of only spaces passes this check and reaches isValidInput trimmed to nothing.
        if (this.nameEdit.getTextString().length() == 0) {
            gatewayStr = "";
        } else if (!InputValidator.isValidInput(this.nameEdit.getTextString().trim())) {
            gatewayStr = "";
        } else {
            showLoadingNotCancelable(getString(R.string.edit_vip_concern));
            // imagePath is non-null only after handlePickResult stored a compressed copy, which
            // switches the edit to the upload call.
            if (this.imagePath == null) {
                ApiRequestFactory.buildEditGatewayRequest(new RequestCallback() {
                    @Override
                    public void onSuccess(Map<String, String> header_field, String strCookie, byte[] dataBuffer) {
                        String strError = ResponseParser.parseNormalResult(strCookie, "");
                        if (strError.equals("")) {
                            ToastUtils2.showToast("", 1);
                            // -1 is Activity.RESULT_OK, reported to whoever started this page
                            // before it closes.
                            FPModifyConcernActivity.this.setResult(-1);
                            FPModifyConcernActivity.this.finish();
                        } else {
                            ToastUtils2.showToast(strError, 1);
                        }
                        FPModifyConcernActivity.this.hideLoading();
                    }

                    @Override
                    public void onFailure(int error) {
                        FPModifyConcernActivity.this.hideLoading();
                        ToastUtils2.showToast("", 1);
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), this.data.gatewaycode, this.nameEdit.getTextString().trim(), "11");
            } else {
                // a new head picture was chosen, so the edit goes out as an upload
                ApiRequestFactory.buildEditGatewayUpload(new UploadCallback() {
                    @Override
                    public void onSuccess(Map<String, String> header_field, String strCookie, byte[] dataBuffer) {
                        String strError = ResponseParser.parseNormalResult(strCookie, "");
                        ToastUtils2.showToast(strError, 1);
                        FPModifyConcernActivity.this.hideLoading();
                        // Only the server's acceptance closes the page, not the end of the upload.
                        if (strError.equals("")) {
                            FPModifyConcernActivity.this.setResult(-1);
                            FPModifyConcernActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(int error) {
                        // Failure codes 0 and -5 just close the loading dialog; every other code
                        // also shows the toast.
                        if (error != 0 && error != -5) {
                            ToastUtils2.showToast("", 1);
                        }
                        FPModifyConcernActivity.this.hideLoading();
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), this.data.gatewaycode, this.nameEdit.getTextString().trim(), "11", this.imagePath);
            }
            return;
        }
        ToastUtils2.showToast(gatewayStr, 1);
    }

    void unbindDevice() {
        if (this.data == null) {
            return;
        }
        // Only entries with binding "1" send the request, passing the node name, an empty string,
        // the mall number and the equipment number. On success the device block and unbind button
        // are hidden while data itself is left unchanged.
        if (this.data.binding.equals("1")) {
            showLoadingNotCancelable("正在解绑设备...");
            ApiRequestFactory.buildEditEquipmentRequest(new RequestCallback() {
                @Override
                public void onSuccess(Map<String, String> header_field, String strCookie, byte[] dataBuffer) {
                    String strError = ResponseParser.parseNormalResult(strCookie, "");
                    if (strError.equals("")) {
                        ToastUtils2.showToast("", 1);
                        FPModifyConcernActivity.this.bindLayout.setVisibility(View.GONE);
                        FPModifyConcernActivity.this.deleteView.setVisibility(View.GONE);
                    } else {
                        ToastUtils2.showToast(strError, 1);
                    }
                    FPModifyConcernActivity.this.hideLoading();
                }

                @Override
                public void onFailure(int error) {
                    ToastUtils2.showToast("", 1);
                    FPModifyConcernActivity.this.hideLoading();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), this.data.nodename, "", this.data.mallno, this.data.equipmentno);
        }
    }

    void handlePickResult(int resultCode, Intent data) {
        // -1 is RESULT_OK; a cancelled dialog or a missing "Select" extra, which defaults to -1,
        // leaves the picture unchanged.
        if (resultCode == -1) {
            int index = data.getIntExtra("Select", -1);
            if (index != -1) {
                // The index is flipped before reaching JKFile: 0 becomes 1 and 1 becomes 0.
                JKFile.ChoicePicture(1 - index, new JKFile.ChoiceListener() {
                    @Override
                    public void onChoice(String filePath) {
                        if (filePath != null) {
                            // scale the picture down and keep a compressed copy in the cache directory
                            Bitmap bitmap = JKPicture.Ratio(filePath, 480.0f, 800.0f);
                            // The cache copy keeps the source's file name: for
                            // "/storage/DCIM/a.jpg" the last segment "a.jpg" gives
                            // "<cacheDir>/a.jpg", so picking two files with the same name writes
                            // over the first copy.
                            String[] str = filePath.split("/");
                            String temp = FPModifyConcernActivity.this.getCacheDir().getAbsolutePath() + "/" + str[str.length - 1];
                            JKPicture.CompressBmpToFile(bitmap, temp);
                            FPModifyConcernActivity.this.imageName = str[str.length - 1];
                            FPModifyConcernActivity.this.imagePath = temp;
                            // Recording the path lets finish delete it; setting imagePath above is
                            // what makes submit take the upload branch.
                            FPModifyConcernActivity.this.tempFiles.add(temp);
                            FPModifyConcernActivity.this.headImage.setImagePath(FPModifyConcernActivity.this.imagePath);
                        }
                    }
                });
            }
        }
    }
}
