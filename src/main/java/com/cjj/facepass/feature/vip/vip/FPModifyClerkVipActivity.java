/*
 * Shows one clerk's record from the server and lets the user edit it: the reload click fetches the
 * detail, and showDetail fills the name, phone, store, status button and up to five face slots. In
 * edit mode an empty slot can be filled from the camera, the gallery or a captured face. Gallery
 * and camera pictures are cropped, compressed and uploaded at once for scoring into headPhotos,
 * while captured faces go into starPhotos. Both arrays are indexed by slot, and every result flow
 * relies on selectedIndex having been set by the slot click that started it. saveClerk then sends
 * both photo sets with the store code and customer number taken from the load. Leaving returns
 * RESULT_OK only after a save has succeeded.
 */
package com.cjj.facepass.feature.vip.vip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.FPProgressImageView;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.control.UsernameTextWatcher;
import com.cjj.facepass.feature.vip.bean.FPCaptureListParentData1;
import com.cjj.facepass.feature.vip.bean.FPFaceStarData;
import com.cjj.facepass.feature.vip.bean.FPVipDetailData1;
import com.cjj.facepass.feature.vip.bean.FPVipHeadListData;
import com.cjj.facepass.feature.vip.regist.FPCaptureListActivity_;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.bean.JKCutPictureData;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.http.HttpRequest;
import com.dalbeto.json.JsonUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//修改员工
public class FPModifyClerkVipActivity extends FPBaseActivity {

    /* 人员ID */
    String clerkId = null;
    @ViewById(R.id.mVipEditHintImage)
    ImageView editIcon;
    @ViewById(R.id.mVipRegisterLayout)
    LinearLayout buttonBar;
    @ViewById(R.id.mVipBodyScrollView)
    ScrollView scrollView;
    @ViewById(R.id.mVipHeadPortrait2LinearLayout)
    LinearLayout faceRow;
    @ViewById(R.id.mVipAreaTextView)
    TextView areaText;
    @ViewById(R.id.mVipEditHintTextView)
    JKImageView editHint;
    @ViewById(R.id.mVipEditButton)
    JKImageView modifyButton;
    @ViewById(R.id.mVipNameEditText)
    EditText nameEdit;
    @ViewById(R.id.mVipStatusButton)
    TextView statusButton;
    @ViewById(R.id.mVipPhoneEditText)
    EditText phoneEdit;
    @ViewById(R.id.mVipHeadPortrait1FrameLayout)
    FrameLayout faceFrame1;
    @ViewById(R.id.mVipHeadPortrait2FrameLayout)
    FrameLayout faceFrame2;
    @ViewById(R.id.mVipHeadPortrait3FrameLayout)
    FrameLayout faceFrame3;
    @ViewById(R.id.mVipHeadPortrait4FrameLayout)
    FrameLayout faceFrame4;
    @ViewById(R.id.mVipHeadPortrait1ProgressImageView)
    FPProgressImageView facePhoto1;
    @ViewById(R.id.mVipHeadPortrait2ProgressImageView)
    FPProgressImageView facePhoto2;
    @ViewById(R.id.mVipHeadPortrait3ProgressImageView)
    FPProgressImageView facePhoto3;
    @ViewById(R.id.mVipHeadPortrait4ProgressImageView)
    FPProgressImageView facePhoto4;
    @ViewById(R.id.mVipHeadPortrait5ProgressImageView)
    FPProgressImageView facePhoto5;
    private HttpRequest request;
    /**
     * Set by showDetail and read by the status toggle, which does nothing while this is still
     * null, i.e. before a load succeeds.
     */
    private FPVipDetailData1 clerkDetail = null; // 店员详细信息
    /**
     * The id saveClerk submits; it is copied from clerkId only in reloadClerk, after the load
     * request is started.
     */
    private String savedClerkId = "";
    /**
     * Server face records per slot 0..4, filled from the loaded detail or from a successful
     * upload; saveClerk joins their faceinfoCode values.
     */
    private FPVipHeadListData[] headPhotos = new FPVipHeadListData[5]; // 底库照片
    /**
     * Faces picked from the capture list per slot 0..4; saveClerk joins their imagePath values
     * separately from headPhotos.
     */
    private FPFaceStarData[] starPhotos = new FPFaceStarData[5]; // 选择的照片
    private String customerNo = "";
    private String pendingImagePath = ""; // 记录最近选择的照片路径
    /**
     * Store code from the loaded detail or the store picker; saveClerk refuses to send while it is
     * empty.
     */
    private String areaCode = "";

    private final int maxPhotoCount = 5;
    private final int storeRequestCode = 7; // 选择门店
    private final int captureRequestCode = 8;
    /**
     * Set only after a successful save; confirmExit uses it to decide whether to return RESULT_OK.
     */
    private boolean modified = false; // 数据已经修改
    /**
     * Gates the slot clicks and the store picker; toggleEditMode sets it and exitEditMode clears
     * it.
     */
    private boolean editing = false; // 编辑状态
    /**
     * One-based slot (1..5) of the last clicked empty photo frame, or -1 before any; result
     * handlers subtract one to index the arrays.
     */
    private int selectedIndex = -1; // 选择的照片位置
    /**
     * Compressed copies written to the cache directory by onPhotoResult, deleted again in
     * onDestroy.
     */
    private List<String> tempFiles = new ArrayList<String>();
    Handler handler = new Handler();

    /* 上传底库照片 */
    private void uploadFace(final FPProgressImageView progressView, final String photo, final int index) {
        // Uploads the compressed image with the session credentials; the server's reply carries a
        // star score that decides whether the slot is kept.
        ApiRequestFactory.buildAddFaceinfoUpload(new UploadCallback() {

            @Override
            public void onFailure(int nCode) {
                Log.i("TAG", "nCode===" + nCode);
                // Codes 0 and -5 are left without a toast and keep the picture in place; any other
                // code clears the slot's view.
                if (nCode == 0 || nCode == -5) {
                    // 正常情况
                } else {
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);

                    if (progressView != null)
                        progressView.performDelete(); // 清空
                }
            }

            @Override
            public void onProgress(int nCurrentSize, int nTotalSize) {
                // Integer percentage of bytes sent, e.g. 512 of 2048 bytes gives 512*100/2048 =
                // 25.
                int progress = nCurrentSize * 100 / nTotalSize;
                if (progressView != null)
                    progressView.setProgress(progress);
            }

            @Override
            public void onSuccess(Map<String, String> header, String body, byte[] original) {
                ArrayList<FPVipHeadListData> list = new ArrayList<FPVipHeadListData>();
                String error = ResponseParser.parseAddVipFace(body, list);
                if (error.equals("") && list.size() > 0) {
                    // Only the first parsed record is used; a star above zero means a face was
                    // found, so the record is stored in headPhotos for saveClerk and the slot
                    // shows its score and delete button.
                    if (list.get(0).star > 0) { // 已检测到人脸
                        headPhotos[index] = list.get(0);
                        ToastUtils2.showToast("", Toast.LENGTH_LONG);
                        if (progressView != null) {
                            progressView.setShowDelete(true);
                            progressView.setStar(headPhotos[index].star);
                        }
                    } else { // 图片中人脸质量较差，请上传更清晰的图片
                        if (progressView != null)
                            progressView.performDelete(); // 清空
                        ToastUtils2.showToast("图片中人脸质量较差，请上传更清晰的图片", Toast.LENGTH_LONG);
                    }
                } else {
                    if (progressView != null)
                        progressView.performDelete(); // 清空

                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), photo);
    }

    /* 显示详情 */
    private void showDetail(FPVipDetailData1 detail) {
        // Kept so the status toggle can read status and personName later.
        clerkDetail = detail;

        nameEdit.setText(detail.personName);
        UsernameTextWatcher watcher = new UsernameTextWatcher(nameEdit);
        nameEdit.addTextChangedListener(watcher);

        areaText.setText(detail.areaname);
        phoneEdit.setText(detail.phone);

        // Status "1" means enabled, so the button offers the opposite action: it reads 停用
        // (disable), and 启用 (enable) otherwise.
        if (detail.status.equals("1")) { // 已启用
            statusButton.setText("停用");
            statusButton.setBackgroundResource(R.mipmap.member);
        } else {
            statusButton.setText("启用");
            statusButton.setBackgroundResource(R.drawable.facepass_shaper_edittext);
        }

        FPProgressImageView[] photos = new FPProgressImageView[]{facePhoto1, facePhoto2, facePhoto3, facePhoto4,
                facePhoto5};
        // Nothing in the photo slots changes when the detail has no face list, so whatever they
        // showed before stays.
        if (detail.list != null && detail.list.size() > 0) {
            headPhotos[0] = detail.list.get(0);
            facePhoto1.setImageHttp(detail.list.get(0).faceinfoUrl);
            facePhoto1.setStar(detail.list.get(0).star);

            // The second row holds slots 2..5: it is shown in edit mode or whenever more than one
            // face exists, e.g. two faces while not editing still shows the row.
            if (editing) {
                faceRow.setVisibility(View.VISIBLE);
            } else {
                faceRow.setVisibility(View.GONE);
            }
            if (detail.list.size() > 1) {
                faceRow.setVisibility(View.VISIBLE);
            }

            // Slots 1..4 take the matching list entry when there is one and are cleared otherwise,
            // e.g. a three-entry list fills slots 0..2 and clears 3 and 4.
            for (int iPhoto = 1; iPhoto < 5; iPhoto++) {
                if (iPhoto < detail.list.size()) {
                    headPhotos[iPhoto] = detail.list.get(iPhoto);
                    photos[iPhoto].setImageHttp(detail.list.get(iPhoto).faceinfoUrl);
                    photos[iPhoto].setStar(detail.list.get(iPhoto).star);
                } else { // 清空
                    photos[iPhoto].performDelete();
                }
            }
        }
    }

    /* 加载会员 */
    private void loadClerk(String vipId) {
        // The handle is kept in request so onDestroy can cancel this load; only this request is
        // stored that way.
        showLoading("正在加载店员信息..");

        request = ApiRequestFactory.buildVipInfoRequest(new RequestCallback() {

            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> header, String body, byte[] original) {
                ArrayList<FPVipDetailData1> list = new ArrayList<FPVipDetailData1>();
                String error = ResponseParser.parseVipDetail(body, list);
                if (error.equals("")) {
                    // Only the first record is used; customerNo and areaCode are stored before
                    // showDetail because saveClerk sends them later.
                    if (list.size() > 0) {
                        customerNo = list.get(0).customerNo;
                        areaCode = list.get(0).areacode;
                        showDetail(list.get(0));
                    }
                } else {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }

                // Runs after both the success and the error branch, so the loading indicator is
                // never left up after a reply.
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId);
    }

    /**
     * Focusability is what locks the two text fields; both flags are set so touch focus follows as
     * well.
     */
    private void setEditable(boolean editable) {
        phoneEdit.setFocusable(editable);
        phoneEdit.setFocusableInTouchMode(editable);

        nameEdit.setFocusable(editable);
        nameEdit.setFocusableInTouchMode(editable);
    }

    /* 启用店员 */
    private void enableClerk() {
        // Reads clerkDetail.personName, so this runs only after a load has set clerkDetail, which
        // confirmToggleStatus checks first.
        showLoading("正在启用店员" + clerkDetail.personName);

        ApiRequestFactory.buildReActiveVipRequest(new RequestCallback() {

            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> header, String body, byte[] original) {
                String error = ResponseParser.parseNormalResult(body, "");
                if (error.equals("")) {
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    statusButton.setText("停用");
                    statusButton.setBackgroundResource(R.mipmap.member);
                    // The local status and the button change only after the server accepts the
                    // change, so a failed call leaves the screen showing the old state.
                    clerkDetail.status = "1"; // 已启用
                } else {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), clerkId);
    }

    /* 禁用店员 */
    private void disableClerk() {
        // Mirrors enableClerk; it is reached only through the confirmation dialog in
        // confirmToggleStatus.
        showLoading("正在停用店员" + clerkDetail.personName);

        ApiRequestFactory.buildDisableVipRequest(new RequestCallback() {

            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> header, String body, byte[] original) {
                String error = ResponseParser.parseNormalResult(body, "");
                if (error.equals("")) {
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    statusButton.setText("启用");
                    statusButton.setBackgroundResource(R.drawable.facepass_shaper_edittext);
                    // Marks the clerk disabled so the next tap on the status button enables again
                    // without asking.
                    clerkDetail.status = "0"; // 未启用
                } else {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), clerkId);
    }

    /**
     * Reverses the edit-mode UI after a successful save: fields locked and greyed with 0xFFA0A0A0
     * instead of the darker 0xFF666666 used while editing.
     */
    private void exitEditMode() {
        setEditable(false);

        editing = false;
        editHint.setVisibility(View.GONE);
        modifyButton.setVisibility(View.VISIBLE);
        editIcon.setVisibility(View.GONE);
        nameEdit.setTextColor(0xFFA0A0A0);
        phoneEdit.setTextColor(0xFFA0A0A0);
        areaText.setTextColor(0xFFA0A0A0);

        FPProgressImageView[] photos = new FPProgressImageView[]{facePhoto1, facePhoto2, facePhoto3, facePhoto4,
                facePhoto5};
        // Unlike showDetail, the second row is always left visible here, and every slot loses its
        // delete button and gets the view-mode placeholder.
        faceRow.setVisibility(View.VISIBLE);
        for (int iPhoto = 0; iPhoto < photos.length; iPhoto++) {
            photos[iPhoto].setShowDelete(false);
            photos[iPhoto].setDefaultImageResource(R.mipmap.vip_photo2);
        }
    }

    /* 设置选择的照片 */
    private void showSelectedPhoto() {
        // Maps the one-based selectedIndex to its view and array index, e.g. slot 3 shows the file
        // in facePhoto3 and uploads it into headPhotos[2]; any other value does nothing.
        int index = 0;
        switch (selectedIndex) {
            case 1:
                facePhoto1.setImagePath(pendingImagePath); // 显示
                index = 0;
                uploadFace(facePhoto1, pendingImagePath, index);
                break;
            case 2:
                facePhoto2.setImagePath(pendingImagePath); // 显示
                index = 1;
                uploadFace(facePhoto2, pendingImagePath, index);
                break;
            case 3:
                facePhoto3.setImagePath(pendingImagePath); // 显示
                index = 2;
                uploadFace(facePhoto3, pendingImagePath, index);
                break;
            case 4:
                facePhoto4.setImagePath(pendingImagePath); // 显示
                index = 3;
                uploadFace(facePhoto4, pendingImagePath, index);
                break;
            case 5:
                facePhoto5.setImagePath(pendingImagePath); // 显示
                index = 4;
                uploadFace(facePhoto5, pendingImagePath, index);
                break;
            default:
                break;
        }
    }

    /* 保存店员信息 */
    private void saveClerk() {
        // Both arrays are combined, so a clerk can be saved with server faces, captured faces, or
        // a mix of both.
        String phone = phoneEdit.getText().toString().trim();
        String clerkName = nameEdit.getText().toString().trim();
        int totalCount = 0;

        int i = 0;
        StringBuffer codeBuffer = new StringBuffer(); // 底库
        for (i = 0; i < headPhotos.length; i++) { // 底库照片
            // Counts and joins occupied slots, e.g. codes F1 and F3 in slots 0 and 2 become
            // "F1,F3" after the trailing comma is removed.
            if (headPhotos[i] != null && !"".equals(headPhotos[i].faceinfoCode)) {
                totalCount++;
                codeBuffer.append(headPhotos[i].faceinfoCode);
                codeBuffer.append(",");
            }
        }
        if (codeBuffer.length() > 0) {
            codeBuffer.delete(codeBuffer.length() - 1, codeBuffer.length());
        }
        String photoCodes = codeBuffer.toString();

        StringBuffer temp = new StringBuffer();
        for (i = 0; i < starPhotos.length; i++) { // 选择的照片
            // TextUtils.isEmpty skips slots whose path is null or empty, so slots never filled
            // from the capture list add nothing.
            if (starPhotos[i] != null && !TextUtils.isEmpty(starPhotos[i].imagePath)) {
                totalCount++;
                temp.append(starPhotos[i].imagePath);
                temp.append(",");
            }
        }
        if (temp.length() > 0) {
            temp.delete(temp.length() - 1, temp.length());
        }
        final String pickedPhotos = temp.toString();

        // Checks run in order: at least one photo, then a phone number, then a store; the name is
        // not checked here.
        if (totalCount <= 0) {
            ToastUtils2.showToast("请添加会员头像", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showToast("请输入会员手机号", Toast.LENGTH_LONG);
            return;
        }

        if (areaCode.equals("")) {
            ToastUtils2.showToast("", Toast.LENGTH_LONG);
            return;
        }

        showLoading("正在修改店员信息..");

        // Sends savedClerkId rather than clerkId, together with the two joined photo lists and the
        // fixed and empty trailing arguments as written.
        ApiRequestFactory.buildEditVipRequest(new RequestCallback() {

            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> header, String body, byte[] original) {
                String error = ResponseParser.parseNormalResult(body, "");
                if (error.equals("")) {
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    // Edit mode is left only on success; on an error the user stays in edit mode
                    // with the entered data intact.
                    modified = true;
                    exitEditMode(); // 退出编辑模式
                } else {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), savedClerkId,
                clerkName, areaCode, photoCodes, pickedPhotos, customerNo, phone, "20001", "", "", "", "", "");
    }

    /* 选择门店 */
    @OnActivityResult(storeRequestCode)
    void onStoreResult(int resultCode, Intent data) {
        // Reads the picked store as JSON under StoreData and updates both the code sent by
        // saveClerk and the visible label.
        if (resultCode == RESULT_OK) {
            String storeJson = data.getStringExtra("StoreData");
            FPStoreData1 store = JsonUtil.fromJson(storeJson, FPStoreData1.class);
            areaCode = store.areacode;
            areaText.setText(store.areaname);
        }
    }

    /* 调用系统相册 */
    @OnActivityResult(5)
    void onPhotoResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Select is the index the chooser returns, with -1 when nothing was picked; the order
            // matches the list built in showPhotoSourceDialog.
            int select = data.getIntExtra("Select", -1);
            if (select == -1) {
                return;
            }

            if (select == 2) { // 使用人脸
                // Opens the capture list for a single face after 300 ms instead of at once; its
                // result arrives in onCaptureResult.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FPModifyClerkVipActivity.this, FPCaptureListActivity_.class);
                        intent.putExtra("SingleSelect", true);
                        startActivityForResultIfAllowed(intent, captureRequestCode);
                    }
                }, 300);
                return;
            }
            JKCutPictureData cutData = new JKCutPictureData();
            // The crop keeps the 240:316 slot ratio, and the output is three times that size, 720
            // by 948 pixels.
            cutData.aspectX = 240;
            cutData.aspectY = 316;
            cutData.outputX = 720;
            cutData.outputY = 948;

            // Passes 1 - select as the mode, so option 0 becomes 1 and option 1 becomes 0.
            JKFile.ChoicePicture(this, 1 - select, cutData, new JKFile.ChoiceListener() {
                @Override
                public void onChoice(String sPath) {
                    if (sPath != null) // 返回NULL则没有选择
                    {
                        Bitmap bmp = BitmapFactory.decodeFile(sPath);
                        String[] strArray = sPath.split("/");
                        // The compressed copy goes into the cache directory under the source
                        // file's last path segment, e.g. /x/y/a.jpg becomes <cache>/a.jpg.
                        String file = getCacheDir().getAbsolutePath() + "/" + strArray[strArray.length - 1];
                        JKPicture.CompressBmpToFile(bmp, file);

                        // Recorded for showSelectedPhoto, which reads pendingImagePath and
                        // selectedIndex to place and upload the picture; it is also queued for
                        // deletion in onDestroy.
                        pendingImagePath = file;
                        tempFiles.add(file);

                        showSelectedPhoto();
                    }
                }
            });
        }
    }

    @OnActivityResult(captureRequestCode)
    void onCaptureResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String listData = data.getStringExtra("CaptureList");
            if (listData == null) // 防止非正常操作数据没保存
                return;

            FPCaptureListParentData1 result = JsonUtil.fromJson(listData, FPCaptureListParentData1.class);
            if (result != null) {
                // Only the first entry is used, matching the SingleSelect request; it goes into
                // starPhotos at the clicked slot, not headPhotos, so it is sent as a path rather
                // than a face code.
                if (result.list.size() > 0) {
                    FPProgressImageView[] photos = new FPProgressImageView[]{facePhoto1, facePhoto2, facePhoto3,
                            facePhoto4, facePhoto5};

                    FPFaceStarData starData = new FPFaceStarData();
                    starData.imagePath = result.list.get(0).imagePath;
                    starData.imageUrl = result.list.get(0).imageUrl;
                    starData.stars = result.list.get(0).star;

                    int index = selectedIndex - 1;
                    starPhotos[index] = starData;

                    photos[index].setImageHttp(starPhotos[index].imageUrl);
                    photos[index].setStar(starPhotos[index].stars);

                    photos[index].setShowDelete(true);
                }
            }
        }
    }

    /* 重新加载信息 */
    @Click(R.id.mVipReloadButton)
    void reloadClerk() {
        // The record is loaded only when an id is known; the edit button is shown either way.
        if (clerkId != null) {
            setEditable(false);
            loadClerk(clerkId);
            savedClerkId = clerkId;
        }
        modifyButton.setVisibility(View.VISIBLE);
    }

    /* 启用/禁用 */
    @Click(R.id.mVipStatusButton)
    void confirmToggleStatus() {
        if (clerkDetail == null) {
            return;
        }
        // Disabling asks for confirmation, while enabling a disabled clerk starts at once.
        if (clerkDetail.status.equals("1")) { // 已启用
            MessageDialog dlg = new MessageDialog(this, "", "您确定要停用该店员?", "取消", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            }, "停用", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disableClerk();
                }
            });

            dlg.show();
        } else {
            enableClerk();
        }
    }

    /* 选择门店 */
    @Click(R.id.mVipAreaTextView)
    void chooseStore() {
        // The store can only be changed in edit mode; the current label is passed along so the
        // picker can preselect it.
        if (editing == false) // 没有处于编辑状态禁止选择门店
            return;

        Intent intent = new Intent(this, FPCityStoreListActivity_.class);
        intent.putExtra("OnlyStore", true);
        if (!areaText.getText().toString().equals(""))
            intent.putExtra("Store", areaText.getText().toString());
        startActivityForResult(intent, storeRequestCode);
    }

    /* 修改会员信息 */
    @Click(R.id.mVipEditButton)
    void toggleEditMode() {
        // A second press only clears the flag, while locking the fields and restoring the
        // view-mode UI happen in exitEditMode after a save.
        if (editing == true) { // 已经进入编辑模式
            editing = false;
        } else {
            editing = true;
            setEditable(true);
            nameEdit.setTextColor(0xFF666666);
            phoneEdit.setTextColor(0xFF666666);
            areaText.setTextColor(0xFF666666);

            editHint.setVisibility(View.VISIBLE);
            modifyButton.setVisibility(View.GONE);
            editIcon.setVisibility(View.VISIBLE);

            final FPProgressImageView[] photos = new FPProgressImageView[]{facePhoto1, facePhoto2, facePhoto3,
                    facePhoto4, facePhoto5};
            faceRow.setVisibility(View.VISIBLE);

            for (int i = 0; i < photos.length; i++) {
                final int position = i;
                photos[position].setShowDelete(true);
                photos[i].setDefaultImageResource(R.mipmap.head_bg);
                // Deleting a slot swaps both array entries for new empty objects, so the old
                // photo's code or path is no longer carried into saveClerk.
                photos[i].setOnDeleteListener(new FPProgressImageView.OnDeleteListener() {

                    @Override
                    public void onDelete() {
                        headPhotos[position] = new FPVipHeadListData();
                        starPhotos[position] = new FPFaceStarData();
                    }
                });
            }
        }
    }

    @Click(R.id.mVipHeadPortrait1FrameLayout)
    void pickPhoto1() {
        if (editing == false) { // 没有处于编辑状态
            return;
        }

        // Only an empty slot opens the chooser; a filled slot must be deleted first through its
        // delete button.
        if (facePhoto1.isImageSet()) { // 只能删除
            return;
        }

        // Stored before the chooser opens, because every photo result path later reads it to find
        // the target slot.
        selectedIndex = 1;

        showPhotoSourceDialog();
    }

    @Click(R.id.mVipHeadPortrait2FrameLayout)
    void pickPhoto2() {
        if (editing == false) { // 没有处于编辑状态
            return;
        }

        if (facePhoto2.isImageSet()) { // 只能删除
            return;
        }

        selectedIndex = 2;

        showPhotoSourceDialog();
    }

    @Click(R.id.mVipHeadPortrait3FrameLayout)
    void pickPhoto3() {
        if (editing == false) { // 没有处于编辑状态
            return;
        }

        if (facePhoto3.isImageSet()) { // 只能删除
            return;
        }

        selectedIndex = 3;

        showPhotoSourceDialog();
    }

    @Click(R.id.mVipHeadPortrait4FrameLayout)
    void pickPhoto4() {
        if (editing == false) { // 没有处于编辑状态
            return;
        }

        if (facePhoto4.isImageSet()) { // 只能删除
            return;
        }

        selectedIndex = 4;

        showPhotoSourceDialog();
    }

    @Click(R.id.mVipHeadPortrait5FrameLayout)
    void pickPhoto5() {
        if (editing == false) { // 没有处于编辑状态
            return;
        }

        if (facePhoto5.isImageSet()) { // 只能删除
            return;
        }

        selectedIndex = 5;

        showPhotoSourceDialog();
    }

    // 显示请选择照片来源
    void showPhotoSourceDialog() {
        // The chooser opens only after the camera permission is granted; a denial does nothing.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add("拍照");
                    list.add("选择照片");
                    // The position of each entry is the Select value that comes back; index 2 is
                    // the capture-list branch in onPhotoResult.
                    list.add("从抓拍中选择");

                    Intent intent = new Intent(FPModifyClerkVipActivity.this, FPSelectDialog_.class);
                    intent.putExtra("Data", list);
                    // Request code 5 routes the choice to onPhotoResult.
                    startActivityForResultWithTransition(intent, 5,
                            R.anim.scalebighalf_enter_200, R.anim.null_exit_200);

                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back goes through confirmExit, so leaving edit mode with back asks first and a
        // successful save still reports RESULT_OK.
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes every compressed copy this screen wrote to the cache directory.
        Iterator<String> itr = tempFiles.iterator();
        while (itr.hasNext()) {
            String path = itr.next();
            JKFile.DeleteFile(path);
        }

        // Clears JKFile's static listener field and cancels the pending detail load; the upload,
        // status and save calls are not held here and are not cancelled.
        JKFile.mChoiceListener = null;
        if (request != null) {
            request.cancel();
        }
    }

    @Click(R.id.mVipSaveButton)
    void onSaveClicked() {
        saveClerk();
    }

    void confirmExit() {
        // While editing, leaving needs confirmation; in both paths RESULT_OK is set only when a
        // save succeeded, otherwise the caller gets the default result.
        if (editing == true) {
            new MessageDialog(this, "是否退出编辑", "", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (modified) {
                        Intent intent = new Intent();
                        FPModifyClerkVipActivity.this.setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }

            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }

            }).show();
        } else {
            if (modified) {
                Intent intent = new Intent();
                this.setResult(Activity.RESULT_OK, intent);
            }

            finish();
        }
    }
}
