/*
 * Shows one member's profile, text and image tags, visit history and first two notes, and lets a
 * user with rights edit the profile and its five face photos. initData starts four independent
 * requests. Their callbacks fill the views and copy the ids that saveVipInfo later sends back:
 * customer number, type, store code and clerk phone. Child screens opened for a result come back
 * through the on… handlers, which update those same fields and lists. Edit mode gates the photo,
 * store, clerk and type pickers. isOwnVip, cleared when the member is bound to another clerk,
 * blocks saving, status changes, edit mode and edits of existing tags.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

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
import com.cjj.facepass.feature.vip.bean.FPClerkListData;
import com.cjj.facepass.feature.vip.bean.FPFaceStarData;
import com.cjj.facepass.feature.vip.bean.FPNoteListData;
import com.cjj.facepass.feature.vip.bean.FPVipDetailData1;
import com.cjj.facepass.feature.vip.bean.FPVipHeadListData;
import com.cjj.facepass.feature.vip.bean.FPVipImageTagData1;
import com.cjj.facepass.feature.vip.bean.FPVipTextTagData1;
import com.cjj.facepass.feature.vip.bean.FPVipTypeData1;
import com.cjj.facepass.feature.vip.bean.FPVisitHistoryItemData1;
import com.cjj.facepass.feature.vip.regist.FPCaptureListActivity_;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.bean.JKCutPictureData;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.control.JKGridView;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.http.HttpRequest;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.debug.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the loaded member and every value the edit request needs. The text inputs double as the
 * edit form and are made focusable only in edit mode.
 */
public class FPModifyVipActivity extends FPBaseActivity {
    LinearLayout photoContainer;
    JKImageView avatarView;
    EditText nameInput;
    TextView basicTabText;
    TextView basicTabLine;
    TextView tagTabText;
    TextView tagTabLine;
    JKGridView imageTagGrid;
    LinearLayout basicPanel;
    ScrollView editScroll;
    TagContainerLayout textTagLayout;
    TextView note1Nickname;
    TextView note1Time;
    TextView note1Remark;
    TextView note2Nickname;
    TextView note2Time;
    TextView note2Remark;
    TextView visitHistoryText;

    LinearLayout clerkRow;
    TextView clerkLabel;

    TextView statusBadge;
    TextView personTypeText;
    ImageView typeEditIcon;
    EditText cardNoInput;
    JKImageView avatarEditView;
    EditText homeAddressInput;
    EditText phoneInput;
    EditText managerInput;
    FPProgressImageView facePhoto1;
    FPProgressImageView facePhoto2;
    FPProgressImageView facePhoto3;
    FPProgressImageView facePhoto4;
    FPProgressImageView facePhoto5;
    ImageView clerkEditIcon;
    TextView clerkNameText;
    ImageView areaEditIcon;
    TextView areaText;
    TextView countText;
    FrameLayout cardFrame1;
    FrameLayout cardFrame2;
    FrameLayout cardFrame3;
    FrameLayout cardFrame4;

    /**
     * Member id this screen opens with. When it is null, initData loads nothing and vipId stays
     * empty, which also makes text tag clicks return at once.
     */
    String extraVipId = null;
    /**
     * Last detail bound by bindVipDetail. It stays null until that request succeeds, so
     * toggleStatus returns early and saveVipInfo stops with a toast before then.
     */
    private FPVipDetailData1 vipDetail = null;
    /**
     * Copy of extraVipId set in initData. The tag screens and tag reloads use it, while note
     * reloads and status changes use extraVipId.
     */
    private String vipId = "";
    //文本标签列表
    private List<String> tagTexts = new ArrayList<>();
    /**
     * Five slots parallel to facePhoto1 to facePhoto5 that hold server face entries. They are
     * filled from the detail list or by an accepted upload, and their faceinfoCode values are
     * joined on save.
     */
    private FPVipHeadListData[] headPhotos = new FPVipHeadListData[5];
    /**
     * The same five slots for pictures picked from the capture list. Their imagePath values are
     * sent as a second list on save.
     */
    private FPFaceStarData[] starPhotos = new FPFaceStarData[5];
    /**
     * Copied from the detail response and sent back unchanged by saveVipInfo.
     */
    private String customerNo = "";
    private int photoIndex = 0;
    //当前图片绝对路径
    private String currentImagePath = "";
    //会员类型id
    private String personTypeId = "";
    //店铺id
    private String areaCode = "";
    //店员电话号
    private String clerkPhone = "";

    private String placeholderText = "";
    private boolean unusedFlag = false;
    //文本标签请求号
    private final int requestTextTagEdit = 1;
    //图片标签请求号
    private final int requestImageTagEdit = 2;
    //文本标签选项请求
    private final int requestTextTagSelect = 3;
    //图片标签选项请求
    private final int requestPhotoSelect = 4;
    //选择头像来源请求
    private final int requestCameraSelect = 5;
    //修改会员类型
    private final int requestVipType = 6;
    //所属店铺
    private final int requestStore = 7;
    //店员
    private final int requestClerk = 8;
    //备注列表
    private final int requestNotes = 9;
    //采集列表
    private final int requestCaptureList = 10;
    //true:修改过信息
    private boolean dataChanged = false;
    //编辑模式
    private boolean editMode = false;
    //是否有权限修改
    private boolean isOwnVip = true;
    //点击第几张照片
    private int photoSlot = -1;
    //图片标签列表
    private VipImageAdapter imageTagAdapter;
    /**
     * Handles of the four load requests, kept so onDestroy can cancel any that were started.
     */
    private HttpRequest loadTagsTask;
    private HttpRequest loadVipTask;
    private HttpRequest loadVisitTask;
    private HttpRequest loadNotesTask;
    //文本标签列表
    ArrayList<FPVipTextTagData1> textTags = new ArrayList<>();
    //图片标签列表
    ArrayList<FPVipImageTagData1> imageTags = new ArrayList<>();
    //添加过的脸谱图列表
    private List<String> tempImageFiles = new ArrayList<>();
    Handler handler = new Handler();

    /**
     * Binds the image tag grid to imageTags through VipImageAdapter. Position 0 opens the add
     * screen for this vipId. Any other position is shifted down by one before it is sent as
     * Position, so onImageTagResult can index imageTags directly: grid position 3 maps to
     * imageTags.get(2).
     */
    private void setupImageTagGrid() {
        imageTagAdapter = new VipImageAdapter(this, imageTags);
        imageTagGrid.setAdapter(imageTagAdapter);
        imageTagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // When the adapter already reports 19 or more entries, a warning dialog asks
                    // first. Choosing to continue opens the same add screen after a 300 ms delay,
                    // and cancelling does nothing.
                    if (imageTagAdapter.getCount() >= 19) {
                        new MessageDialog(FPModifyVipActivity.this, "", getString(R.string.image_tag_warning), "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, "继续添加", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(FPModifyVipActivity.this, FPImageTagActivity_.class);
                                        intent.putExtra("VipId", vipId);
                                        startActivityForResultWithTransition(intent, requestImageTagEdit, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                                    }
                                }, 300);
                            }
                        }).show();

                    } else {
                        Intent intent = new Intent(FPModifyVipActivity.this, FPImageTagActivity_.class);
                        intent.putExtra("VipId", vipId);
                        startActivityForResultWithTransition(intent, requestImageTagEdit, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                    }

                } else {
                    // Adding is open to everyone, but editing or deleting an existing image tag
                    // requires isOwnVip.
                    if (!isOwnVip) {
                        ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
                        return;
                    }
                    // Option index 0 is edit and 1 is delete. onImageTagResult reads the chosen
                    // index back as Select.
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add("编辑");
                    arrayList.add("删除");
                    Intent intent = new Intent(FPModifyVipActivity.this, FPSelectDialog_.class);
                    intent.putExtra("Data", arrayList);
                    intent.putExtra("Position", position - 1);
                    startActivityForResultWithTransition(intent, requestPhotoSelect, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                }
            }
        });


    }

    /**
     * Re-activates the member given by extraVipId. When the parsed error is empty, the badge
     * switches to offer 停用 and status becomes "1", so the next toggleStatus call takes the disable
     * branch. On failure nothing local changes.
     */
    private void enableVip() {
        showLoadingNotCancelable("正在启用会员" + vipDetail.personName);
        ApiRequestFactory.buildReActiveVipRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String str, byte[] b) {
                String error = ResponseParser.parseNormalResult(str, "");
                if (error.equals("")) {
                    ToastUtils2.showToast("", 1);
                    statusBadge.setText("停用");
                    statusBadge.setBackgroundResource(R.mipmap.member);
                    vipDetail.status = "1";
                } else {
                    ToastUtils2.showToast(error, 1);
                }
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), extraVipId);
    }

    /**
     * Mirror of enableVip. Success sets status to "0" and makes the badge offer 启用.
     */
    private void disableVip() {
        showLoadingNotCancelable("正在停用会员" + vipDetail.personName);
        ApiRequestFactory.buildDisableVipRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String str, byte[] b) {
                String error = ResponseParser.parseNormalResult(str, "");
                if (error.equals("")) {
                    ToastUtils2.showToast("", 1);
                    statusBadge.setText("启用");
                    statusBadge.setBackgroundResource(R.drawable.facepass_shaper_edittext);
                    vipDetail.status = "0";
                } else {
                    ToastUtils2.showToast(error, 1);
                }
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), extraVipId);
    }

    /**
     * Builds the picker from the type names in session order. The index that onVipTypeSelected
     * gets back as Select therefore points at the same entry of getVipTypes.
     */
    private void showVipTypeDialog() {
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<FPVipTypeData1> arrayList2 = UserSession.getInstance().getVipTypes();
        for (int i = 0; i < arrayList2.size(); i++) {
            arrayList.add(arrayList2.get(i).personTypeName);
        }
        Intent intent = new Intent(this, FPSelectDialog_.class);
        intent.putExtra("Data", arrayList);
        startActivityForResultWithTransition(intent, requestVipType, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
    }

    /**
     * Returns the form to read-only after a successful save. Inputs lose focus, picker icons hide,
     * text turns gray, and photo delete buttons hide. The delete listeners attached in
     * toggleEditMode stay on the views.
     */
    private void exitEditMode() {
        setInputsFocusable(false);
        editMode = false;
        avatarEditView.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);

        clerkEditIcon.setVisibility(View.GONE);
        areaEditIcon.setVisibility(View.GONE);
        typeEditIcon.setVisibility(View.GONE);

        nameInput.setTextColor(0xFFA0A0A0);
        managerInput.setTextColor(0xFFA0A0A0);
        phoneInput.setTextColor(0xFFA0A0A0);
        homeAddressInput.setTextColor(0xFFA0A0A0);
        cardNoInput.setTextColor(0xFFA0A0A0);
        areaText.setTextColor(0xFFA0A0A0);
        personTypeText.setTextColor(0xFFA0A0A0);
        clerkNameText.setTextColor(0xFFA0A0A0);

        FPProgressImageView[] photosView = new FPProgressImageView[]{facePhoto1, facePhoto2, facePhoto3, facePhoto4, facePhoto5};
        photoContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < photosView.length; i++) {
            photosView[i].setShowDelete(false);
            photosView[i].setDefaultImageResource(R.mipmap.vip_photo2);

        }


    }

    /**
     * Tap handler for photo slot 1. It acts only in edit mode and only on an empty slot, so an
     * existing photo must be deleted before it can be replaced. photoSlot is 1-based, and
     * refreshPhotoView and onCaptureSelected turn it into array index photoSlot - 1.
     */
    void cardFrame1() {
        if (!editMode) {
            return;
        }

        if (facePhoto1.isImageSet()) {
            return;
        }
        photoSlot = 1;
        pickPhotoWithCamera();
    }

    /**
     * Same as cardFrame1, for slot 2.
     */
    void cardFrame2() {
        if (!editMode) {
            return;
        }

        if (facePhoto2.isImageSet()) {
            return;
        }
        photoSlot = 2;
        pickPhotoWithCamera();
    }

    /**
     * Same as cardFrame1, for slot 3.
     */
    void cardFrame3() {
        if (!editMode) {
            return;
        }

        if (facePhoto3.isImageSet()) {
            return;
        }
        photoSlot = 3;
        pickPhotoWithCamera();
    }

    /**
     * Same as cardFrame1, for slot 4.
     */
    void cardFrame4() {
        if (!editMode) {
            return;
        }

        if (facePhoto4.isImageSet()) {
            return;
        }
        photoSlot = 4;
        pickPhotoWithCamera();
    }

    /**
     * Same as cardFrame1, for slot 5.
     */
    void cardFrame5() {
        if (!editMode) {
            return;
        }

        if (facePhoto5.isImageSet()) {
            return;
        }
        photoSlot = 5;
        pickPhotoWithCamera();
    }

    /**
     * Shows the newly compressed file in the slot tapped earlier and uploads it with the 0-based
     * index. For example, photoSlot 3 updates facePhoto3 and headPhotos[2]. Any other photoSlot
     * value, such as the initial -1, does nothing.
     */
    private void refreshPhotoView() {

        switch (photoSlot) {
            case 1:
                facePhoto1.setImagePath(currentImagePath);
                uploadFacePhoto(facePhoto1, currentImagePath, 0);
                break;
            case 2:
                facePhoto2.setImagePath(currentImagePath);
                uploadFacePhoto(facePhoto2, currentImagePath, 1);
                break;
            case 3:
                facePhoto3.setImagePath(currentImagePath);
                uploadFacePhoto(facePhoto3, currentImagePath, 2);
                break;
            case 4:
                facePhoto4.setImagePath(currentImagePath);
                uploadFacePhoto(facePhoto4, currentImagePath, 3);
                break;
            case 5:
                facePhoto5.setImagePath(currentImagePath);
                uploadFacePhoto(facePhoto5, currentImagePath, 4);
                break;
        }
    }

    /**
     * Non-owners are stopped here. bindVipDetail showed them masked phone and address, so those
     * placeholder values are never submitted.
     */
    void saveBtn() {
        if (!isOwnVip) {
            ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
            return;
        }
        saveVipInfo();
    }

    /**
     * Validates and submits the whole form. The photo count covers both arrays, so one accepted
     * upload or one capture pick is enough. After that, phone, store and type are required, and a
     * clerk too when binding is on. Each missing value ends with a toast and no request.
     */
    private void saveVipInfo() {
        String phone = phoneInput.getText().toString().trim();
        String address = homeAddressInput.getText().toString().trim();
        String fixedPhone = managerInput.getText().toString().trim();
        String vipName = nameInput.getText().toString().trim();
        String cardNo = cardNoInput.getText().toString().trim();
        //脸谱编码
        int count = 0;
        // Joins non-empty face codes with commas and trims the last comma. Codes A in slot 0 and B
        // in slot 2 give "A,B"; no codes give an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < headPhotos.length; i++) {
            if (headPhotos[i] != null && !"".equals(headPhotos[i].faceinfoCode)) {
                count++;
                sb.append(headPhotos[i].faceinfoCode);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        String facecodes = sb.toString();

        //已采集脸谱图路径
        sb = new StringBuffer();
        // Capture picks are joined the same way from their image paths and sent as a separate
        // field.
        for (int i = 0; i < starPhotos.length; i++) {
            if (starPhotos[i] != null && !TextUtils.isEmpty(starPhotos[i].imagePath)) {
                count++;
                sb.append(starPhotos[i].imagePath);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        String capturedCodes = sb.toString();
        //至少添加一张会员照片
        if (count <= 0) {
            ToastUtils2.showToast("请添加会员头像", 1);
            return;
        }
        if (phone.equals("")) {
            ToastUtils2.showToast("请输入会员手机号", 1);
            return;
        }

        if (areaCode.equals("")) {
            ToastUtils2.showToast("", 1);
            return;
        }

        if (personTypeId.equals("")) {
            ToastUtils2.showToast("请选择会员类型", 1);
            return;
        }

        // && binds tighter than ||. So this stops when no detail has loaded yet, or when the
        // member is bound to a clerk (vipBinding "1") and clerkPhone is empty.
        if (vipDetail == null || vipDetail.vipBinding.equals("1") && clerkPhone.equals("")) {
            ToastUtils2.showToast("", 1);
            return;
        }

        showLoadingNotCancelable("正在修改会员信息..");
        ApiRequestFactory.buildEditVipRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            // The form leaves edit mode and dataChanged is set only when the error string is
            // empty. That flag later makes onExitRequested return RESULT_OK.
            @Override
            public void onSuccess(Map<String, String> map, String str, byte[] b) {
                String error = ResponseParser.parseNormalResult(str, "");
                if (error.equals("")) {
                    ToastUtils2.showToast("", 1);
                    exitEditMode();
                    dataChanged = true;
                } else {
                    ToastUtils2.showToast(error, 1);
                }
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId, vipName, areaCode, facecodes, capturedCodes, customerNo, phone, personTypeId, fixedPhone, cardNo, address, "", clerkPhone);
    }


    /**
     * Uploads one local image so its server face entry can fill headPhotos[headIndex]. The entry
     * is stored only if the response is error-free, non-empty and its first star count is above 0.
     * Every other outcome clears the picture through performDelete and leaves the array slot
     * unchanged.
     */
    private void uploadFacePhoto(final FPProgressImageView fpPhotoView, String path, final int headIndex) {
        showLoadingNotCancelable("");
        ApiRequestFactory.buildAddFaceinfoUpload(new UploadCallback() {
            @Override
            public void onFailure(int nCode) {
                Log.i("TAG", "nCode===" + nCode);
                //0与-5不视为失败
                if (nCode != 0 && nCode != -5) {
                    ToastUtils2.showToast("", 1);
                    hideLoading();
                    if (fpPhotoView != null) {
                        fpPhotoView.performDelete();
                    }
                }
            }

            @Override
            public void onProgress(int nNum, int nTotal) {
                // Integer percentage: 512 of 2048 units gives 25. Loading closes once nNum equals
                // nTotal, and onSuccess closes it again.
                int progress = nNum * 100 / nTotal;
                if (fpPhotoView != null) {
                    fpPhotoView.setProgress(progress);
                }
                if (nNum == nTotal) {
                    hideLoading();
                }
            }

            @Override
            public void onSuccess(Map<String, String> map, String str, byte[] b) {
                ArrayList<FPVipHeadListData> arrayList = new ArrayList<>();
                String error = ResponseParser.parseAddVipFace(str, arrayList);
                if (error.equals("") && arrayList.size() > 0) {
                    if (arrayList.get(0).star > 0) {
                        headPhotos[headIndex] = arrayList.get(0);
                        ToastUtils2.showToast("", 1);
                        if (fpPhotoView != null) {
                            fpPhotoView.setShowDelete(true);
                            fpPhotoView.setStar(headPhotos[headIndex].star);
                        }

                    } else {
                        if (fpPhotoView != null) {
                            fpPhotoView.performDelete();
                        }
                        ToastUtils2.showToast("图片中人脸质量较差，请上传更清晰的图片", 1);
                    }
                } else {
                    if (fpPhotoView != null) {
                        fpPhotoView.performDelete();
                    }
                    ToastUtils2.showToast(error, 1);
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), path);
    }

    /**
     * Stores the detail and fills the form. isOwnVip is cleared when the member is bound to a
     * clerk, the session cname is empty, and the logged-in user name differs from data.clerk.
     * Nothing in this class sets it back to true.
     */
    private void bindVipDetail(FPVipDetailData1 data) {

        this.vipDetail = data;

        if (data.vipBinding.equals("1") && UserSession.getInstance().getCname().equals("") && UserSession.getInstance().getUserName().equals(data.clerk) == false) {
            isOwnVip = false;
        }


        nameInput.setText(data.personName);
        nameInput.addTextChangedListener(new UsernameTextWatcher(nameInput));

        areaText.setText(data.areaname);


        // Phone and home address are shown only to owners; others see a fixed mask instead.
        if (isOwnVip) {
            phoneInput.setText(data.phone);
            homeAddressInput.setText(data.homeAddress);
        } else {//没有权限看见电话号码和家庭住址
            phoneInput.setText("******");
            homeAddressInput.setText("******");

        }


        managerInput.setText(data.manager);
        personTypeText.setText(data.personTypeName);
        countText.setText(data.count);
        cardNoInput.setText(data.cardNo);
        // The clerk row and its label appear only when binding is on. The name shown prefers
        // nickname, then the clerk value, then empty text.
        if (data.vipBinding.equals("1")) {//开启了会员绑定店员
            clerkRow.setVisibility(View.VISIBLE);
            clerkLabel.setVisibility(View.VISIBLE);
            if (data.nickname != null && data.nickname.equals("") == false) {
                clerkNameText.setText(data.nickname);
            } else if (data.clerk != null && data.clerk.equals("") == false) {
                clerkNameText.setText(data.clerk + "");
            } else {
                clerkNameText.setText("");
            }
        } else {
            clerkRow.setVisibility(View.GONE);
            clerkLabel.setVisibility(View.GONE);
        }
        // Status "1" shows the 停用 action and any other value shows 启用, matching what enableVip and
        // disableVip set.
        if (data.status.equals("1")) {
            statusBadge.setText("停用");
            statusBadge.setBackgroundResource(R.mipmap.member);
        } else {
            statusBadge.setText("启用");
            statusBadge.setBackgroundResource(R.drawable.facepass_shaper_edittext);
        }

        FPProgressImageView[] photosView = new FPProgressImageView[]{facePhoto1, facePhoto2, facePhoto3, facePhoto4, facePhoto5};
        // With at least one photo, slot 1 is always filled. The photo row shows in edit mode or
        // whenever there are two or more photos. Slots 2 to 5 take list items 1 to 4 or are
        // cleared, and items past the fifth are ignored. A null or empty list leaves every slot as
        // it was.
        if (data.list != null && data.list.size() > 0) {

            headPhotos[0] = data.list.get(0);
            facePhoto1.setImageHttp(data.list.get(0).faceinfoUrl);
            facePhoto1.setStar(data.list.get(0).star);
            if (editMode) {
                photoContainer.setVisibility(View.VISIBLE);
            } else {
                photoContainer.setVisibility(View.GONE);
            }

            if (data.list.size() > 1) {
                photoContainer.setVisibility(View.VISIBLE);
            }

            for (int i = 1; i < 5; i++) {
                if (i < data.list.size()) {
                    headPhotos[i] = data.list.get(i);
                    photosView[i].setImageHttp(data.list.get(i).faceinfoUrl);
                    photosView[i].setStar(data.list.get(i).star);
                } else {
                    photosView[i].performDelete();
                }
            }


        }

    }

    /**
     * Deletes a single tag by tagId, whether text or image. On success it reloads both tag lists
     * through loadTags.
     */
    private void deleteVip(String tagId) {
        ApiRequestFactory.buildDeleteTagRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String str, byte[] b) {
                String error = ResponseParser.parseNormalResult(str, "");
                if (error.equals("")) {
                    ToastUtils2.showToast("", 1);
                    loadTags(vipId);
                } else {
                    ToastUtils2.showToast(error, 1);
                }

            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), tagId);
    }

    /**
     * Fills the two note rows from the first two entries; a row with no matching entry keeps its
     * previous text. Tapping a remark raises its maximum lines to 100.
     */
    private void bindNotes(ArrayList<FPNoteListData.FPNoteData> notes) {

        if (notes.size() > 0) {
            note1Nickname.setText(notes.get(0).getNickName());
            note1Time.setText(notes.get(0).getCreateTime());
            note1Remark.setText(notes.get(0).getRemarks());
            note1Remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    note1Remark.setMaxLines(100);
                }
            });
        }

        if (notes.size() > 1) {
            note2Nickname.setText(notes.get(1).getNickName());
            note2Time.setText(notes.get(1).getCreateTime());
            note2Remark.setText(notes.get(1).getRemarks());
            note2Remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    note2Remark.setMaxLines(100);
                }
            });
        }
    }

    /**
     * Sets both focus flags so the five text inputs can be typed into only in edit mode. areaText,
     * personTypeText and clerkNameText change only through their pickers.
     */
    private void setInputsFocusable(boolean needFocus) {
        phoneInput.setFocusable(needFocus);
        phoneInput.setFocusableInTouchMode(needFocus);
        homeAddressInput.setFocusable(needFocus);
        homeAddressInput.setFocusableInTouchMode(needFocus);
        managerInput.setFocusable(needFocus);
        managerInput.setFocusableInTouchMode(needFocus);
        nameInput.setFocusable(needFocus);
        nameInput.setFocusableInTouchMode(needFocus);
        cardNoInput.setFocusable(needFocus);
        cardNoInput.setFocusableInTouchMode(needFocus);
    }

    /**
     * Builds one line per visit from time, area and visitor name, separated by \r\n with no
     * trailing break. A userid of "0" leaves the name blank, so two visits where the second has
     * userid "0" give "t1 A n1\r\nt2 B ".
     */
    private void bindVisitHistory(ArrayList<FPVisitHistoryItemData1> visits) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < visits.size(); i++) {
            String name = "";
            if (visits.get(i).userid.equals("0")) {
                name = "";
            } else {
                name = visits.get(i).nickname + "";
            }
            if (i == visits.size() - 1) {
                sb.append(visits.get(i).visitingTime + " " + visits.get(i).areaName + " " + name);
            } else {
                sb.append(visits.get(i).visitingTime + " " + visits.get(i).areaName + " " + name);
                sb.append("\r\n");
            }

        }
        visitHistoryText.setText(sb.toString());
    }

    /**
     * Copies the ids saveVipInfo needs (customer number, type, store code, clerk) before binding.
     * Only the first parsed item is used, and an error-free empty result leaves the screen
     * unchanged.
     */
    private void loadVipDetail(String vipId) {
        showLoadingNotCancelable("正在加载会员信息..");

        loadVipTask = ApiRequestFactory.buildVipInfoRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String str, byte[] b) {
                ArrayList<FPVipDetailData1> arrayList = new ArrayList<>();
                String error = ResponseParser.parseVipDetail(str, arrayList);
                if (error.equals("")) {
                    if (arrayList.size() > 0) {
                        customerNo = arrayList.get(0).customerNo;
                        personTypeId = arrayList.get(0).personTypeId;
                        areaCode = arrayList.get(0).areacode;
                        clerkPhone = arrayList.get(0).clerk;
                        bindVipDetail(arrayList.get(0));
                    }
                } else {
                    ToastUtils2.showToast(error, 1);
                }
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId);
    }

    /**
     * Replaces textTags and rebuilds the tag layout from their texts plus a trailing "+" entry.
     * Layout positions 0 to n-1 therefore match textTags, and position n is the add entry.
     */
    private void bindTextTags(ArrayList<FPVipTextTagData1> tags) {
        textTags.clear();
        textTags.addAll(tags);
        textTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, final String text) {
                // Clicks are ignored until initData has set vipId.
                if (vipId.equals("")) {
                    return;
                }
                //末尾的“+”标签用于新增文本标签
                if (text.equals("     +     ")) {
                    Intent intent = new Intent(FPModifyVipActivity.this, FPTextTagDialog_.class);
                    intent.putExtra("VipId", vipId);
                    startActivityForResultWithTransition(intent, requestTextTagEdit, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                } else {
                    // As with the image grid, adding is open to everyone, but editing or deleting
                    // an existing text tag needs isOwnVip.
                    if (!isOwnVip) {
                        ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
                        return;
                    }

                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add("编辑");
                    arrayList.add("删除");
                    Intent intent = new Intent(FPModifyVipActivity.this, FPSelectDialog_.class);
                    intent.putExtra("Data", arrayList);
                    intent.putExtra("Position", position);
                    startActivityForResultWithTransition(intent, requestTextTagSelect, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });
        textTagLayout.removeAllTags();
        tagTexts.clear();
        for (FPVipTextTagData1 tag : tags) {
            tagTexts.add(tag.textTag);
        }
        tagTexts.add("     +     ");
        textTagLayout.setTags(tagTexts);
    }

    /**
     * Failures are silent here. An error-free empty list leaves the history text as it was.
     */
    private void loadVisitHistory(String vipId) {

        loadVisitTask = ApiRequestFactory.buildVisitHistoryRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
            }

            @Override
            public void onSuccess(Map<String, String> map, String str, byte[] b) {
                ArrayList<FPVisitHistoryItemData1> arrayList = new ArrayList<>();
                String error = ResponseParser.parseVisitHistory(str, arrayList);
                if (error.equals("")) {
                    if (arrayList.size() > 0) {
                        bindVisitHistory(arrayList);
                    }
                } else {
                    ToastUtils2.showToast(error, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId, areaCode);
    }

    /**
     * Refills the shared imageTags list in place, because the adapter was built on that same list
     * object.
     */
    private void bindImageTags(ArrayList<FPVipImageTagData1> tags) {
        imageTags.clear();
        imageTags.addAll(tags);
        imageTagAdapter.notifyDataSetChanged();
    }

    /**
     * Loads text and image tags in one request. The locals shadow the fields of the same names,
     * and bindTextTags and bindImageTags copy them into the fields. On failure or a parse error,
     * the tag layout is made non-clickable.
     */
    private void loadTags(String vipId) {
        loadTagsTask = ApiRequestFactory.buildVipTagListRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
                textTagLayout.setClickable(false);
            }

            @Override
            public void onSuccess(Map<String, String> map, String str, byte[] b) {
                ArrayList<FPVipImageTagData1> imageTags = new ArrayList<>();
                ArrayList<FPVipTextTagData1> textTags = new ArrayList<>();
                String error = ResponseParser.parseVipTagList(str, imageTags, textTags);
                if (error.equals("")) {
                    bindTextTags(textTags);
                    bindImageTags(imageTags);
                } else {
                    ToastUtils2.showToast(error, 1);
                    textTagLayout.setClickable(false);
                }
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId);
    }

    /**
     * Loads the note list and shows its first two entries. It runs at start and again after the
     * note list screen returns.
     */
    private void loadNotes(String vipId) {
        loadNotesTask = ApiRequestFactory.buildVipRemarksListRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String str, byte[] b) {
                ArrayList<FPNoteListData.FPNoteData> arrayList = new ArrayList<>();
                String error = ResponseParser.parseVipNoteList(str, arrayList);
                if (error.equals("")) {
                    bindNotes(arrayList);
                } else {
                    ToastUtils2.showToast(error, 1);
                }

                hideLoading();

            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId);
    }

    /**
     * Reloads notes whatever the result code.
     */
    void onNoteResult(int result, Intent data) {
        loadNotes(extraVipId);
    }

    /**
     * Reads the picked clerk from JSON. clerkPhone is the value saveVipInfo sends, while the label
     * prefers the nickname and falls back to the phone number.
     */
    void onClerkSelected(int result, Intent data) {
        if (result == RESULT_OK) {
            FPClerkListData.FPClerkData clerk = JsonUtil.fromJson(data.getStringExtra("ClerkData"), FPClerkListData.FPClerkData.class);
            clerkPhone = clerk.getPhone_no();
            if (clerk.getNickname() != null) {
                clerkNameText.setText(clerk.getNickname());
            } else {
                clerkNameText.setText(clerk.getPhone_no() + "");
            }
        }

    }

    /**
     * Changing store also clears the clerk name and phone. With binding on, saveVipInfo then
     * requires a new clerk pick before it will submit.
     */
    void onStoreSelected(int result, Intent data) {
        if (result == RESULT_OK) {
            FPStoreData1 store = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);
            areaCode = store.areacode;
            areaText.setText(store.areaname);
            clerkNameText.setText("");
            clerkPhone = "";
        }

    }

    /**
     * Select is an index into the session types, in the order showVipTypeDialog listed them. -1
     * means nothing was picked.
     */
    void onVipTypeSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            int responseIndex = data.getIntExtra("Select", -1);
            if (responseIndex != -1) {
                personTypeText.setText(UserSession.getInstance().getVipTypes().get(responseIndex).personTypeName);
                personTypeId = UserSession.getInstance().getVipTypes().get(responseIndex).personTypeId;
            }
        }
    }

    /**
     * The grid adapter is created first, so bindImageTags has an adapter to notify when the tag
     * response arrives. With an id, inputs start read-only and the four loads are started one
     * after another without waiting for each other. The basic tab is shown in every case.
     */
    void initData() {
        setupImageTagGrid();

        if (extraVipId != null) {
            setInputsFocusable(false);
            loadVipDetail(extraVipId);
            loadVisitHistory(extraVipId);
            loadTags(extraVipId);
            loadNotes(extraVipId);
            vipId = extraVipId;
        }
        showBasicTab();
        avatarView.setVisibility(View.VISIBLE);
    }

    /**
     * Select index 2 (from the capture list) opens the capture screen in single-select mode after
     * 300 ms. Indices 0 and 1 go to JKFile.ChoicePicture as 1 - index, so 0 becomes 1 and 1
     * becomes 0.
     */
    void onPhotoChosen(int resultCode, Intent intentData) {
        if (resultCode == RESULT_OK) {
            int responseIndex = intentData.getIntExtra("Select", -1);
            if (responseIndex != -1) {
                if (responseIndex == 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(FPModifyVipActivity.this, FPCaptureListActivity_.class);
                            intent.putExtra("SingleSelect", true);
                            startActivityForResultIfAllowed(intent, requestCaptureList);
                        }
                    }, 300);
                    return;
                }
                JKCutPictureData data = new JKCutPictureData();
                // Crop ratio 240:316 with output 720x948, which is exactly three times the ratio
                // on each side.
                data.aspectX = 240;
                data.aspectY = 316;
                data.outputX = 720;
                data.outputY = 948;
                JKFile.ChoicePicture(FPModifyVipActivity.this, 1 - responseIndex, data, new JKFile.ChoiceListener() {
                    @Override
                    public void onChoice(String fileName) {

                        if (fileName != null) {
                            // The chosen file is recompressed into the cache dir under its own
                            // file name, so /x/y/p.jpg becomes <cache>/p.jpg. The path is
                            // remembered so that onDestroy can delete it.
                            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                            String[] pathChunks = fileName.split("/");
                            String newFilePath = getCacheDir().getAbsolutePath() + "/" + pathChunks[pathChunks.length - 1];
                            JKPicture.CompressBmpToFile(bitmap, newFilePath);
                            currentImagePath = newFilePath;
                            tempImageFiles.add(newFilePath);
                            refreshPhotoView();
                        }

                    }
                });

            }
        }
    }

    /**
     * Works only in edit mode. When the session holds no types, they are requested first and the
     * picker opens after an error-free parse; otherwise it opens at once.
     */
    void typeEditIcon() {
        if (!editMode) {
            return;
        }
        if (UserSession.getInstance().getVipTypes() == null) {
            showLoadingNotCancelable("正在获取会员类型");
            ApiRequestFactory.buildVipTypeRequest(new RequestCallback() {
                @Override
                public void onFailure(int nCode) {
                    ToastUtils2.showToast("", 1);
                    hideLoading();
                }

                @Override
                public void onSuccess(Map<String, String> map, String str, byte[] b) {
                    String error = ResponseParser.parseVipTypeList(str);
                    if (error.equals("")) {
                        showVipTypeDialog();
                    } else {
                        ToastUtils2.showToast(error, 1);
                    }
                    hideLoading();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
        } else {
            showVipTypeDialog();
        }


    }

    /**
     * Position is the layout index sent when the tag was clicked. Its text is matched against
     * textTags, and every tag with that text gets the chosen action: Select 0 opens the edit
     * dialog after 300 ms, and any other value deletes.
     */
    void onTextTagResult(int result, Intent data) {
        if (result == RESULT_OK) {
            int select = data.getIntExtra("Select", -1);
            int position = data.getIntExtra("Position", -1);
            if (position != -1) {
                String textTag = textTagLayout.getTagText(position);
                for (FPVipTextTagData1 tag : textTags) {
                    if (tag.textTag.equals(textTag)) {
                        if (select == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(FPModifyVipActivity.this, FPTextTagDialog_.class);
                                    intent.putExtra("TextTag", JsonUtil.toJson(tag));
                                    startActivityForResultWithTransition(intent, requestTextTagEdit, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                                }
                            }, 300);

                        } else {
                            deleteVip(tag.tagId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Position was already shifted past the add cell, so it indexes imageTags directly. Select 1
     * deletes, 0 opens the edit screen with the tag as JSON after 300 ms, and other values do
     * nothing.
     */
    void onImageTagResult(int result, Intent data) {
        if (result == RESULT_OK) {
            int select = data.getIntExtra("Select", -1);
            int position = data.getIntExtra("Position", -1);
            if (position < 0) {
                return;
            }
            final FPVipImageTagData1 imageTag = imageTags.get(position);
            if (select == 1) {
                deleteVip(imageTag.tagId);
            } else if (select == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FPModifyVipActivity.this, FPImageTagActivity_.class);
                        intent.putExtra("ImageTag", JsonUtil.toJson(imageTag));
                        startActivityForResultWithTransition(intent, requestImageTagEdit, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                    }
                }, 300);

            }

        }
    }

    /**
     * Takes only the first picked capture and stores it in starPhotos at photoSlot - 1, the slot
     * tapped before the picker opened. That slot then shows the remote image and star count and
     * gets a delete button.
     */
    void onCaptureSelected(int resultCode, Intent intentData) {
        if (resultCode == RESULT_OK) {
            String listData = intentData.getStringExtra("CaptureList");
            if (listData == null) {
                return;
            }
            FPCaptureListParentData1 data = JsonUtil.fromJson(listData, FPCaptureListParentData1.class);
            if (data != null && data.list.size() > 0) {
                FPProgressImageView[] photosView = new FPProgressImageView[]{facePhoto1, facePhoto2, facePhoto3, facePhoto4, facePhoto5};
                FPFaceStarData photo = new FPFaceStarData();
                photo.imagePath = data.list.get(0).imagePath;
                photo.imageUrl = data.list.get(0).imageUrl;
                photo.stars = data.list.get(0).star;
                starPhotos[photoSlot - 1] = photo;
                photosView[photoSlot - 1].setImageHttp(starPhotos[photoSlot - 1].imageUrl);
                photosView[photoSlot - 1].setStar(starPhotos[photoSlot - 1].stars);
                photosView[photoSlot - 1].setShowDelete(true);

            }


        }
    }

    /**
     * Opens the note list for extraVipId along with the ownership flag. onNoteResult reloads the
     * notes when it returns.
     */
    void openNoteList() {
        Intent intent = new Intent(FPModifyVipActivity.this, FPNoteListActivity_.class);
        intent.putExtra("VipId", extraVipId);
        intent.putExtra("", isOwnVip);
        startActivityForResult(intent, requestNotes);
    }

    /**
     * Reloads both tag lists 250 ms after a text tag was added or edited successfully.
     */
    void onTextTagSaved(int result, Intent data) {
        if (result == RESULT_OK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTags(vipId);
                }
            }, 250);
        }
    }

    /**
     * Updates imageTags in place without a reload. With ModifyImage present, the tag with the same
     * tagId gets the new url, description, time and new flag; otherwise the tag is inserted at the
     * front. At 19 or more entries the last one is dropped, so 18 tags plus a new one give 19 and
     * then 18 again.
     */
    void onImageTagSaved(int result, Intent data) {
        if (result == RESULT_OK) {
            LogUtils.debug("TAG", "INPUT_REQUEST");
            if (data.getStringExtra("ImageTag") != null) {
                FPVipImageTagData1 tag = JsonUtil.fromJson(data.getStringExtra("ImageTag"), FPVipImageTagData1.class);
                String mImage = data.getStringExtra("ModifyImage");
                if (mImage != null) {
                    for (int i = 0; i < imageTags.size(); i++) {
                        if (imageTags.get(i).tagId.equals(tag.tagId)) {
                            imageTags.get(i).imageTagUrl = tag.imageTagUrl;
                            imageTags.get(i).imageTagDescribe = tag.imageTagDescribe;
                            imageTags.get(i).addTime = tag.addTime;
                            imageTags.get(i).newTag = tag.newTag;
                        }
                    }
                } else {
                    imageTags.add(0, tag);
                }

                if (imageTags.size() >= 19) {
                    imageTags.remove(imageTags.size() - 1);
                }
                imageTagAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * In edit mode a dialog confirms leaving first. Either way, RESULT_OK is set only if a save
     * succeeded. hasHobby is true when the tag layout holds more than the "+" entry, that is, at
     * least one text tag.
     */
    void onExitRequested() {
        if (editMode) {
            new MessageDialog(this, "是否退出编辑", "", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataChanged) {
                        Intent intent = new Intent();
                        if (textTagLayout.getTags().size() > 1) {
                            intent.putExtra("hasHobby", true);
                        } else {
                            intent.putExtra("hasHobby", false);
                        }
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            if (dataChanged) {
                Intent intent = new Intent();
                if (textTagLayout.getTags().size() > 1) {
                    intent.putExtra("hasHobby", true);
                } else {
                    intent.putExtra("hasHobby", false);
                }
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Disabling an active member (status "1") asks for confirmation, while enabling runs at once.
     * Non-owners get a toast, and nothing happens until the detail has loaded.
     */
    void toggleStatus() {
        if (!isOwnVip) {
            ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
            return;
        }
        if (vipDetail == null) {
            return;
        }
        if (vipDetail.status.equals("1")) {
            new MessageDialog(this, "", "您确定要停用该会员?", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, "停用", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disableVip();
                }
            }).show();
        } else {
            enableVip();
        }
    }

    /**
     * Entering edit mode switches to the basic tab and unlocks the inputs in dark text. It also
     * swaps the avatar views, shows the picker icons, and arms delete on all five photos. When
     * editMode is already on, only the flag is cleared.
     */
    void toggleEditMode() {
        if (!isOwnVip) {
            ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
            return;
        }

        if (editMode) {
            editMode = false;
        } else {
            editMode = true;
            showBasicTab();
            setInputsFocusable(true);

            nameInput.setTextColor(0xFF666666);
            managerInput.setTextColor(0xFF666666);
            phoneInput.setTextColor(0xFF666666);
            homeAddressInput.setTextColor(0xFF666666);
            areaText.setTextColor(0xFF666666);
            personTypeText.setTextColor(0xFF666666);
            cardNoInput.setTextColor(0xFF666666);
            clerkNameText.setTextColor(0xFF666666);
            avatarEditView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            clerkEditIcon.setVisibility(View.VISIBLE);
            areaEditIcon.setVisibility(View.VISIBLE);
            typeEditIcon.setVisibility(View.VISIBLE);

            FPProgressImageView[] photosView = new FPProgressImageView[]{facePhoto1, facePhoto2, facePhoto3, facePhoto4, facePhoto5};
            photoContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < photosView.length; i++) {
                photosView[i].setShowDelete(true);
                photosView[i].setDefaultImageResource(R.mipmap.head_bg);
                final int index = i;
                // Deleting a photo puts fresh empty entries in both arrays for that slot, so
                // saveVipInfo counts neither. index is a per-iteration final copy the listener can
                // capture.
                photosView[i].setOnDeleteListener(new FPProgressImageView.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        headPhotos[index] = new FPVipHeadListData();
                        starPhotos[index] = new FPFaceStarData();
                    }
                });

            }
        }
    }

    /**
     * Switches to the tag tab by swapping tab colours and underlines and showing the image grid
     * instead of the basic panel.
     */
    void showTagTab() {
        basicTabText.setTextColor(0xFFA0A0A0);
        basicTabLine.setVisibility(View.GONE);
        tagTabText.setTextColor(getResources().getColor(R.color.default_green));
        tagTabLine.setVisibility(View.VISIBLE);
        basicPanel.setVisibility(View.GONE);
        imageTagGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showTagTab: highlights the basic tab and shows the basic panel instead of the
     * image grid.
     */
    void showBasicTab() {
        basicTabText.setTextColor(getResources().getColor(R.color.default_green));
        basicTabLine.setVisibility(View.VISIBLE);
        tagTabText.setTextColor(0xFFA0A0A0);
        tagTabLine.setVisibility(View.GONE);
        basicPanel.setVisibility(View.VISIBLE);
        imageTagGrid.setVisibility(View.GONE);
    }

    /**
     * Back runs onExitRequested, so the edit-mode confirmation and the result apply here too.
     */
    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Asks for camera permission and offers three photo sources only if it is granted. Their
     * indices 0, 1 and 2 are what onPhotoChosen receives as Select. A denied permission does
     * nothing.
     */
    void pickPhotoWithCamera() {
        RxPermissions permissions = new RxPermissions(FPModifyVipActivity.this);
        permissions.request("android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add("拍照");
                    arrayList.add("选择照片");
                    arrayList.add("从抓拍中选择");
                    Intent intent = new Intent(FPModifyVipActivity.this, FPSelectDialog_.class);
                    intent.putExtra("Data", arrayList);
                    startActivityForResultWithTransition(intent, requestCameraSelect, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                }
            }
        });

    }


    /**
     * Deletes every compressed copy made in onPhotoChosen and clears JKFile's static choice
     * listener. It also cancels whichever of the four load requests were started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (String path : tempImageFiles) {
            JKFile.DeleteFile(path);
        }
        JKFile.mChoiceListener = null;
        if (loadTagsTask != null) {
            loadTagsTask.cancel();
        }
        if (loadVipTask != null) {
            loadVipTask.cancel();
        }
        if (loadVisitTask != null) {
            loadVisitTask.cancel();
        }
        if (loadNotesTask != null) {
            loadNotesTask.cancel();
        }
    }

    /**
     * Works only in edit mode. The current store name is passed as Store when the label is not
     * empty.
     */
    void openStoreList() {
        if (!editMode) {
            return;
        }
        Intent intent = new Intent(FPModifyVipActivity.this, FPCityStoreListActivity_.class);
        intent.putExtra("OnlyStore", true);
        if (!areaText.getText().toString().equals("")) {
            intent.putExtra("Store", areaText.getText().toString());
        }
        startActivityForResult(intent, requestStore);

    }


    /**
     * Works only in edit mode. Passes the current clerk phone and the store code as ShopId;
     * onClerkSelected handles the pick.
     */
    void openClerkList() {
        if (!editMode) {
            return;
        }
        Intent intent = new Intent(FPModifyVipActivity.this, FPVipClerkListActivity_.class);
        intent.putExtra("ClerkPhone", clerkPhone);
        intent.putExtra("ShopId", areaCode);
        startActivityForResult(intent, requestClerk);
    }

}
