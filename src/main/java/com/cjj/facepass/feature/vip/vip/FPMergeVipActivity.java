/*
 * Shows an existing member's record so it can be edited and merged, then opens the modify screen
 * for that member. initView starts four requests (detail, visit history, tags, notes).
 * fillVipDetail copies the detail into the input fields and into two slot arrays: headList holds
 * uploaded face entries, and starList holds capture picks in indices 0–4 and face-star entries in
 * indices 5–9. Head-slot taps, pickers and tag dialogs return through the onXxx result handlers,
 * which update those arrays and fields. submitMerge validates the combined slot count and the
 * required fields, then sends one edit request.
 */
package com.cjj.facepass.feature.vip.vip;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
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
import com.cjj.facepass.feature.vip.bean.FPFaceStarParentData;
import com.cjj.facepass.feature.vip.bean.FPNoteListData;
import com.cjj.facepass.feature.vip.bean.FPVipDetailData1;
import com.cjj.facepass.feature.vip.bean.FPVipHeadListData;
import com.cjj.facepass.feature.vip.bean.FPVipImageTagData1;
import com.cjj.facepass.feature.vip.bean.FPVipTextTagData1;
import com.cjj.facepass.feature.vip.bean.FPVipTypeData1;
import com.cjj.facepass.feature.vip.bean.FPVisitHistoryItemData1;
import com.cjj.facepass.feature.vip.regist.FPCaptureListActivity_;
import com.cjj.facepass.app.UserSession;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.bean.JKCutPictureData;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.control.JKGridView;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.http.HttpRequest;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会员合并页面
 */
public class FPMergeVipActivity extends FPBaseActivity {

    // VIP ID
    String initialVipId = null;

    // 人脸明星数据
    String faceStarJson = null;

    // 头像控件
    FPProgressImageView headPhoto1;
    /**
     * headPhoto1–3, together with headPhoto4–5 below, are the five head slots; detectFace writes
     * slot n's result into headList index n-1.
     */
    FPProgressImageView headPhoto2;
    FPProgressImageView headPhoto3;

    // 可编辑输入框
    EditText phoneInput;
    EditText homeAddressInput;
    EditText managerInput;
    EditText nameInput;
    EditText cardNoInput;

    // 展示字段
    TextView personTypeView;
    /**
     * avatarEditView is shown in edit mode and avatarView outside it; toggleEditMode and
     * exitEditMode swap the two.
     */
    JKImageView avatarEditView;
    /**
     * editTypeIcon, editAreaIcon and editClerkIcon are visible only while editing; the matching
     * pickers also return early when editing is false.
     */
    ImageView editTypeIcon;

    TextView vipCountView;

    // 标签/图片标签Tab
    TextView infoTabTitle;
    TextView tagTabTitle;

    TextView infoTabIndicator;

    TextView tagTabIndicator;
    /**
     * showInfoTab and showTagTab switch between this container and imageGrid, so exactly one of
     * them is visible at a time.
     */
    LinearLayout infoContainer;

    JKGridView imageGrid;
    /**
     * Holds every text tag followed by one "+" placeholder entry, so a size above 1 means at least
     * one real tag exists (confirmExit relies on this).
     */
    TagContainerLayout hobbyTags;

    // 备注相关控件
    TextView note1Remarks;

    TextView note1Nickname;
    TextView note1Time;

    TextView note2Remarks;
    TextView note2Nickname;

    TextView note2Time;

    // 区域/门店

    TextView areaView;
    ImageView editAreaIcon;

    // 归属（客户经理）
    TextView clerkNameView;
    ImageView editClerkIcon;

    /**
     * clerkRow and clerkLabel are shown only when the member's vipBinding is "1"; otherwise they
     * are hidden.
     */
    LinearLayout clerkRow;
    TextView clerkLabel;

    // 头像相关

    JKImageView avatarView;

    /**
     * The text names the action a tap on the badge would take: "停用" while status is "1" and "启用"
     * otherwise; toggleStatus follows the same rule.
     */
    TextView memberBadge;

    /**
     * The fourth and fifth head slots, which map to headList indices 3 and 4 and are also where
     * onCapturePicked shows captures.
     */
    FPProgressImageView headPhoto4;
    FPProgressImageView headPhoto5;


    // 人脸明星列表
    FPProgressImageView starPhoto1;
    /**
     * starPhoto1–5 display starList indices 5–9, which fillVipDetail fills from faceStarJson;
     * their delete listeners reset the same indices.
     */
    FPProgressImageView starPhoto2;
    FPProgressImageView starPhoto3;
    FPProgressImageView starPhoto4;
    FPProgressImageView starPhoto5;
    ScrollView infoScroll;

    TextView visitHistoryView;

    // API 请求句柄
    private HttpRequest visitHistoryTask;
    /**
     * The request handles are kept so that onDestroy can cancel any request still in flight once
     * the screen is gone.
     */
    private HttpRequest noteListTask;
    /**
     * Created in setupImageGrid over imageTags; showImageTags and onImageTagEdited change
     * imageTags and then call notifyDataSetChanged to refresh the grid.
     */
    private VipImageAdapter imageTagAdapter;
    private HttpRequest vipDetailTask;
    private HttpRequest tagListTask;

    // 标签列表
    private List<String> tagTexts = new ArrayList<>();
    // 5个头像槽位（null表示空）
    private FPVipHeadListData[] headList = new FPVipHeadListData[5];
    // 10个明星槽位
    private FPFaceStarData[] starList = new FPFaceStarData[10];

    // 客户编号
    private String customerNo = "";

    // VIP 详情
    private FPVipDetailData1 vipDetail = null;

    // 当前VIP ID
    private String vipId = "";
    private int pendingCounter = 0;

    // 当前选中的图片路径
    private String currentImagePath = "";

    // 选中的会员类型ID、区域编码
    private String personTypeId = "";

    private String areaCode = "";

    private String clerkPhone = "";

    private String extraText = "";

    private boolean pendingFlag = false;

    // 请求码
    private final int codeOne = 0x01;
    /**
     * The request codes: codeOne to codeFive also serve as head-slot numbers 1–5 in activeSlot, so
     * the same constant can mean either role depending on context.
     */
    private final int codeTwo = 0x02;
    private final int codeThree = 0x03;
    private final int codeFour = 0x04;
    private final int codeFive = 0x05;
    private final int codeSix = 0x06;
    private final int codeSeven = 0x07;
    private final int codeEight = 0x08;
    private final int codeNine = 0x09;
    private final int codeTen = 0x0A;

    // 数据改动标识
    private boolean hasChanged = false;
    // 编辑模式
    private boolean editing = false;
    // 是否为会员所有者
    private boolean isOwner = true;

    // 当前活动的头像槽位（1-5）
    private int activeSlot = -1;

    // 标签数据列表
    ArrayList<FPVipTextTagData1> textTags = new ArrayList<>();
    /**
     * Grid position p maps to imageTags index p-1, because grid position 0 is the add cell (see
     * setupImageGrid and onImageTagResult).
     */
    ArrayList<FPVipImageTagData1> imageTags = new ArrayList<>();

    /**
     * Paths of compressed copies that onPhotoPicked writes into the cache dir; onDestroy deletes
     * each one.
     */
    private List<String> tempFilePaths = new ArrayList<>();

    // 主线程Handler
    Handler handler = new Handler();

    /**
     * Binds the image-tag grid. Tapping position 0 adds a tag and tapping any other position opens
     * an edit/delete menu for that tag.
     */
    private void setupImageGrid() {
        imageTagAdapter = new VipImageAdapter(this, imageTags);
        imageGrid.setAdapter(imageTagAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is the add cell. Any other position is a tag, whose list index is one
                // less.
                if (arg2 == 0) { // 添加新标签
                    // With 19 or more cells (the add cell plus at least 18 tags), a warning dialog
                    // is shown first, and the add screen opens only if the user continues.
                    if (imageTagAdapter.getCount() >= 19) {
                        MessageDialog md = new MessageDialog(FPMergeVipActivity.this, "",
                                FPMergeVipActivity.this.getString(R.string.image_tag_warning), "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, "继续添加", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Handler handler = new Handler();
                                // The 300 ms delay lets the dialog dismiss before the next
                                // screen's enter transition starts.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent nextIntent = new Intent(FPMergeVipActivity.this, FPImageTagActivity_.class);
                                        nextIntent.putExtra("VipId", vipId);
                                        startActivityForResultWithTransition(nextIntent, codeTwo, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                                    }
                                }, 300);


                            }
                        });
                        md.show();
                    } else {
                        Intent intent = new Intent(FPMergeVipActivity.this, FPImageTagActivity_.class);
                        intent.putExtra("VipId", vipId);
                        startActivityForResultWithTransition(intent, codeTwo, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);

                    }

                } else {
                    // Only the owner may edit or delete a tag; others get a toast, and no menu
                    // opens.
                    if (!isOwner) {
                        ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
                        return;
                    }
                    List<String> menuItems = new ArrayList<>();
                    menuItems.add("编辑");
                    menuItems.add("删除");
                    Intent intent = new Intent(FPMergeVipActivity.this, FPSelectDialog_.class);
                    intent.putExtra("Data", (ArrayList<String>) menuItems);
                    // Converts the grid position to an imageTags index, e.g. tapping cell 3 sends
                    // Position 2, which onImageTagResult reads back with imageTags.get.
                    intent.putExtra("Position", arg2 - 1);
                    startActivityForResultWithTransition(intent, codeFour, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);

                }
            }
        });
    }

    /**
     * Re-activates the member identified by initialVipId. On success it sets vipDetail.status to
     * "1" and relabels the badge so it offers disabling. Requires vipDetail to be loaded, because
     * the loading text reads personName.
     */
    private void enableMember() {
        showLoadingNotCancelable("正在启用会员" + vipDetail.personName);
        ApiRequestFactory.buildReActiveVipRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                // An empty string from parseNormalResult is treated as success; any other value is
                // shown as the error message.
                String message = ResponseParser.parseNormalResult(response, "");
                if (message.equals("")) {
                    ToastUtils2.showToast("", 1);
                    memberBadge.setText("停用");
                    memberBadge.setBackgroundResource(R.mipmap.member);
                    vipDetail.status = "1";
                } else {
                    ToastUtils2.showToast(message, 1);
                }
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), initialVipId);

    }

    /**
     * Disables the member identified by initialVipId. On success it sets vipDetail.status to "0"
     * and relabels the badge so it offers enabling.
     */
    private void disableMember() {
        showLoadingNotCancelable("正在停用会员" + vipDetail.personName);
        ApiRequestFactory.buildDisableVipRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                String message = ResponseParser.parseNormalResult(response, "");
                if (message.equals("")) {
                    ToastUtils2.showToast("", 1);
                    memberBadge.setText("启用");
                    memberBadge.setBackgroundResource(R.drawable.facepass_shaper_edittext);
                    vipDetail.status = "0";
                } else {
                    ToastUtils2.showToast(message, 1);
                }
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), initialVipId);
    }

    /**
     * Builds the picker from the UserSession type list in its own order, so the index returned in
     * "Select" can be used directly against that same list in onVipTypePicked.
     */
    private void showVipTypePicker() {
        List<String> typeNames = new ArrayList<>();
        ArrayList<FPVipTypeData1> types = UserSession.getInstance().getVipTypes();
        for (int i = 0; i < types.size(); i++) {
            typeNames.add(types.get(i).personTypeName);
        }
        Intent intent = new Intent(FPMergeVipActivity.this, FPSelectDialog_.class);
        intent.putExtra("Data", (ArrayList<String>) typeNames);
        startActivityForResultWithTransition(intent, codeSix, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
    }

    /**
     * Returns the UI to read-only: it clears focus and edit icons, greys the fields, and hides
     * delete buttons. Unlike toggleEditMode, it resets every visual edit-mode change.
     */
    private void exitEditMode() {
        setFieldsFocusable(false);
        editing = false;
        avatarEditView.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
        editClerkIcon.setVisibility(View.GONE);
        editAreaIcon.setVisibility(View.GONE);
        editTypeIcon.setVisibility(View.GONE);
        nameInput.setTextColor(0xFFA0A0A0);
        managerInput.setTextColor(0xFFA0A0A0);
        phoneInput.setTextColor(0xFFA0A0A0);
        homeAddressInput.setTextColor(0xFFA0A0A0);
        cardNoInput.setTextColor(0xFFA0A0A0);
        areaView.setTextColor(0xFFA0A0A0);
        personTypeView.setTextColor(0xFFA0A0A0);
        clerkNameView.setTextColor(0xFFA0A0A0);
        // The head slots and star slots are reset in the same loop, which assumes both arrays have
        // five entries.
        FPProgressImageView[] mainSlots = {headPhoto1, headPhoto2, headPhoto3, headPhoto4, headPhoto5};
        FPProgressImageView[] starSlots = {starPhoto1, starPhoto2, starPhoto3, starPhoto4, starPhoto5};
        for (int i = 0; i < mainSlots.length; i++) {
            mainSlots[i].setShowDelete(false);
            mainSlots[i].setDefaultImageResource(R.mipmap.vip_photo2);
            starSlots[i].setShowDelete(false);
            starSlots[i].setDefaultImageResource(R.mipmap.vip_photo2);
        }
    }

    /**
     * After a photo is picked, shows it in the slot chosen by activeSlot and uploads it. For
     * example, activeSlot = codeThree (3) shows the photo in headPhoto3 and uploads it into
     * headList index 2.
     */
    private void refreshSelectedPhoto() {
        switch (activeSlot) {
            case codeOne:
                headPhoto1.setImagePath(currentImagePath);
                detectFace(headPhoto1, currentImagePath, 0);
                break;
            case codeTwo:
                headPhoto2.setImagePath(currentImagePath);
                detectFace(headPhoto2, currentImagePath, 1);
                break;
            case codeThree:
                headPhoto3.setImagePath(currentImagePath);
                detectFace(headPhoto3, currentImagePath, 2);
                break;
            case codeFour:
                headPhoto4.setImagePath(currentImagePath);
                detectFace(headPhoto4, currentImagePath, 3);
                break;
            case codeFive:
                headPhoto5.setImagePath(currentImagePath);
                detectFace(headPhoto5, currentImagePath, 4);
                break;
        }
    }

    /**
     * Collects the form fields and image lists and sends one edit request. The checks stop at the
     * first failure, in this order: image count, phone, area, type, and the clerk when the member
     * is bound.
     */
    private void submitMerge() {
        // 提交合并会员信息
        String phone = phoneInput.getText().toString().trim();
        String homeAddress = homeAddressInput.getText().toString().trim();
        String manager = managerInput.getText().toString().trim();
        String vipName = nameInput.getText().toString().trim();
        String cardNo = cardNoInput.getText().toString().trim();


        StringBuffer headImages = new StringBuffer();
        StringBuffer starImages = new StringBuffer();
        int totalImages = 0;

        // 组装头像编码
        for (int i = 0; i < headList.length; i++) {
            // Null entries are skipped, and so are entries whose faceinfoCode is exactly the empty
            // string.
            if (headList[i] != null && !"".equals(headList[i].faceinfoCode)) {
                totalImages++;
                headImages.append(headList[i].faceinfoCode).append(",");
            }
        }
        if (headImages.length() > 0) {
            headImages.delete(headImages.length() - 1, headImages.length());
        }

        // 组装明星图片路径
        for (int i = 0; i < starList.length; i++) {
            if (starList[i] != null && !TextUtils.isEmpty(starList[i].imagePath)) {
                totalImages++;
                starImages.append(starList[i].imagePath).append(",");
            }
        }
        if (starImages.length() > 0) {
            starImages.delete(starImages.length() - 1, starImages.length());
        }

        String mainIds = headImages.toString();
        String subIds = starImages.toString();

        // The limit covers both lists together, so 3 head codes plus 3 star paths (6) are
        // rejected, while 2 plus 3 (5) pass.
        if (totalImages > 5) {
            ToastUtils2.showToast("最多选择5个头像", 1);
            return;
        }
        if (totalImages <= 0) {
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
        // The clerk is required only when the member is bound (vipBinding "1"); clerkPhone comes
        // from loadVipDetail, onClerkPicked, or is cleared by onStorePicked.
        if (vipDetail.vipBinding.equals("1")) {
            if (clerkPhone.equals("")) {
                ToastUtils2.showToast("", 1);
                return;
            }
        }

        showLoadingNotCancelable("正在合并会员信息..");
        ApiRequestFactory.buildEditVipRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                String message = ResponseParser.parseNormalResult(response, "");
                if (message.equals("")) {
                    ToastUtils2.showToast("会员合并成功", 1);
                    // exitEditMode runs before openModifyVip, which finishes this activity.
                    exitEditMode();
                    // 跳转到修改页面
                    openModifyVip();
                } else {
                    ToastUtils2.showToast(message, 1);
                }
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                vipId, vipName, areaCode, mainIds, subIds, customerNo, phone,
                personTypeId, manager, cardNo, homeAddress, "", clerkPhone);

    }

    /**
     * Opens the modify screen for the same vipId and finishes this one, so going back does not
     * return here.
     */
    private void openModifyVip() {
        Intent intent = new Intent(FPMergeVipActivity.this, FPModifyVipActivity_.class);
        intent.putExtra("VipId", vipId);
        startActivityIfAllowed(intent);
        finish();
    }

    /**
     * Uploads filePath and, if the server accepts a face, stores the first result in
     * headList[slot] and shows its star score on the view. A null progressImg skips all view
     * updates and the loading dialog.
     */
    private void detectFace(final FPProgressImageView progressImg, String filePath, final int slot) {
        // 上传头像并检测人脸
        if (progressImg != null) {
            showLoadingNotCancelable("");
        }
        ApiRequestFactory.buildAddFaceinfoUpload(new UploadCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                ArrayList<FPVipHeadListData> resultList = new ArrayList<>();
                String message = ResponseParser.parseAddVipFace(response, resultList);
                if (message.equals("") && resultList.size() > 0) {
                    // A star value of 0 or below counts as an unusable face: the slot is cleared
                    // and headList[slot] keeps its previous entry.
                    if (resultList.get(0).star > 0) {
                        headList[slot] = resultList.get(0);
                        if (progressImg != null) {
                            ToastUtils2.showToast("", 1);
                            progressImg.setShowDelete(true);
                            progressImg.setStar(headList[slot].star);
                        }
                    } else {
                        if (progressImg != null) {
                            progressImg.performDelete();
                        }
                        ToastUtils2.showToast("图片中人脸质量较差，请上传更清晰的图片", 1);
                    }
                } else {
                    if (progressImg != null) {
                        progressImg.performDelete();
                    }
                    ToastUtils2.showToast(message, 1);
                }
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode) {
                Log.i("TAG", "nCode===" + errorCode);
                // Error codes 0 and -5 skip the toast and the slot clearing; every other code
                // clears the slot and hides the loading dialog.
                if (errorCode != 0 && errorCode != -5) {
                    ToastUtils2.showToast("", 1);
                    if (progressImg != null) {
                        hideLoading();
                        progressImg.performDelete();
                    }
                }
            }

            @Override
            public void onProgress(int current, int total) {
                // Integer percentage, e.g. current 512 of total 2048 gives 512*100/2048 = 25.
                int progress = current * 100 / total;
                if (progressImg != null) {
                    progressImg.setProgress(progress);
                    // The loading dialog is hidden as soon as the last byte is sent, before the
                    // server response arrives in onSuccess.
                    if (current == total) {
                        hideLoading();
                    }
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), filePath);


    }

    /**
     * Copies one detail record into the form and both slot arrays, then calls toggleEditMode, so
     * owners land in edit mode right after loading.
     */
    private void fillVipDetail(FPVipDetailData1 detail) {

        vipDetail = detail;

        // isOwner becomes false only when the member is bound, the session cname is empty, and the
        // logged-in user name differs from detail.clerk; in every other case it keeps its initial
        // true.
        if (detail.vipBinding.equals("1")) {
            if (!UserSession.getInstance().getCname().equals("")) {
            } else {
                if (!UserSession.getInstance().getUserName().equals(detail.clerk)) {
                    isOwner = false;
                }
            }

        }
        // 填充会员详情
        nameInput.setText(detail.personName);
        nameInput.addTextChangedListener(new UsernameTextWatcher(nameInput));
        areaView.setText(detail.areaname);
        // Non-owners see the phone and home address masked, so submitMerge could only send the
        // masked text, but onSaveClick blocks non-owners first.
        if (isOwner) {
            phoneInput.setText(detail.phone);
            homeAddressInput.setText(detail.homeAddress);
        } else {
            phoneInput.setText("******");
            homeAddressInput.setText("******");
        }

        managerInput.setText(detail.manager);
        personTypeView.setText(detail.personTypeName);

        vipCountView.setText(detail.count);
        cardNoInput.setText(detail.cardNo);
        if (detail.vipBinding.equals("1")) {
            clerkRow.setVisibility(View.VISIBLE);
            clerkLabel.setVisibility(View.VISIBLE);
            // The clerk display prefers nickname, then clerk, then empty text.
            if (detail.nickname != null && !detail.nickname.equals("")) {
                clerkNameView.setText(detail.nickname);
            } else if (detail.clerk != null && !detail.clerk.equals("")) {
                clerkNameView.setText(detail.clerk + "");
            } else {
                clerkNameView.setText("");
            }
        } else {
            clerkRow.setVisibility(View.GONE);
            clerkLabel.setVisibility(View.GONE);
        }

        if (detail.status.equals("1")) {
            memberBadge.setText("停用");
            memberBadge.setBackgroundResource(R.mipmap.member);
        } else {
            memberBadge.setText("启用");
            memberBadge.setBackgroundResource(R.drawable.facepass_shaper_edittext);
        }
        FPProgressImageView[] mainSlots = {headPhoto1, headPhoto2, headPhoto3, headPhoto4, headPhoto5};
        // When detail.list is non-empty, the first five entries fill headList[0..4] and the views,
        // and extra slots are cleared. An empty or null list leaves both the slots and headList
        // untouched.
        if (detail.list != null && detail.list.size() > 0) {
            for (int i = 0; i < mainSlots.length; i++) {
                if (i < detail.list.size()) {
                    headList[i] = detail.list.get(i);
                    mainSlots[i].setImageHttp(detail.list.get(i).faceinfoUrl);
                    mainSlots[i].setStar(detail.list.get(i).star);
                } else {
                    mainSlots[i].performDelete();
                }
            }
        }
        FPProgressImageView[] starSlots = {starPhoto1, starPhoto2, starPhoto3, starPhoto4, starPhoto5};
        FPFaceStarParentData starParent;
        if (faceStarJson != null) {
            starParent = JsonUtil.fromJson(faceStarJson, FPFaceStarParentData.class);

            if (starParent.list != null && starParent.list.size() > 0) {
                for (int i = 0; i < starSlots.length; i++) {
                    if (i < starParent.list.size()) {
                        // Face-star entries go into the upper half of starList, e.g. list item 0
                        // is stored at index 5 and shown in starPhoto1.
                        starList[i + 5] = starParent.list.get(i);
                        starSlots[i].setImageHttp(starParent.list.get(i).imageUrl);
                        starSlots[i].setStar(starParent.list.get(i).stars);
                    } else {
                        starSlots[i].performDelete();
                    }
                }
            }
        }


        toggleEditMode();
    }

    /**
     * Deletes a tag by id, reloads both tag lists on success, and marks the data as changed so
     * confirmExit returns a result. onImageTagResult also uses it to delete image tags.
     */
    private void deleteTextTag(String tagId) {
        ApiRequestFactory.buildDeleteTagRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                String message = ResponseParser.parseNormalResult(response, "");
                if (message.equals("")) {
                    ToastUtils2.showToast("", 1);
                    loadTagLists(vipId);
                    hasChanged = true;
                } else {
                    ToastUtils2.showToast(message, 1);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ToastUtils2.showToast("", 1);
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), tagId);

    }

    /**
     * Fills at most the first two notes; further notes are ignored and an empty list leaves both
     * rows as they were. Tapping a remark raises its line limit to 100 so the full text shows.
     */
    private void fillNotes(ArrayList<FPNoteListData.FPNoteData> notes) {
        if (notes.size() > 0) {
            note1Nickname.setText(notes.get(0).getNickName());
            note1Time.setText(notes.get(0).getCreateTime());
            note1Remarks.setText(notes.get(0).getRemarks());
            note1Remarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    note1Remarks.setMaxLines(100);
                }
            });
        }

        if (notes.size() > 1) {
            note2Nickname.setText(notes.get(1).getNickName());
            note2Time.setText(notes.get(1).getCreateTime());
            note2Remarks.setText(notes.get(1).getRemarks());
            note2Remarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    note2Remarks.setMaxLines(100);
                }
            });

        }
    }

    // 设置编辑框焦点
    private void setFieldsFocusable(boolean focusable) {
        phoneInput.setFocusable(focusable);
        phoneInput.setFocusableInTouchMode(focusable);
        homeAddressInput.setFocusable(focusable);
        homeAddressInput.setFocusableInTouchMode(focusable);
        managerInput.setFocusable(focusable);
        managerInput.setFocusableInTouchMode(focusable);
        nameInput.setFocusable(focusable);
        nameInput.setFocusableInTouchMode(focusable);
        cardNoInput.setFocusable(focusable);
        cardNoInput.setFocusableInTouchMode(focusable);

    }

    /**
     * Builds one line per visit as "time area clerk", joined by \r\n with no trailing break. A
     * userid of "0" leaves the clerk part empty, e.g. "10:00 StoreA " for such a visit.
     */
    private void showVisitHistory(ArrayList<FPVisitHistoryItemData1> history) {
        // 显示来访记录
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < history.size(); i++) {
            String clerkName = "";
            if (!history.get(i).userid.equals("0")) {
                clerkName = history.get(i).nickname + "";
            }
            if (i == history.size() - 1) {
                sb.append(history.get(i).visitingTime + " " + history.get(i).areaName + " " + clerkName);
            } else {
                sb.append(history.get(i).visitingTime + " " + history.get(i).areaName + " " + clerkName).append("\r\n");
            }
        }
        visitHistoryView.setText(sb.toString());
    }

    /**
     * Fetches the member detail and, before filling the form, stores customerNo, personTypeId,
     * areaCode and clerkPhone (taken from the clerk field), which submitMerge later sends.
     */
    private void loadVipDetail(String vipId) {
        // 加载会员详情
        showLoadingNotCancelable("正在加载会员信息..");
        vipDetailTask = ApiRequestFactory.buildVipInfoRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                ArrayList<FPVipDetailData1> detailList = new ArrayList<>();
                String message = ResponseParser.parseVipDetail(response, detailList);
                if (message.equals("")) {
                    // An empty result list on success changes nothing and only hides the loading
                    // dialog.
                    if (detailList.size() > 0) {
                        customerNo = detailList.get(0).customerNo;
                        personTypeId = detailList.get(0).personTypeId;
                        areaCode = detailList.get(0).areacode;
                        clerkPhone = detailList.get(0).clerk;
                        fillVipDetail(detailList.get(0));
                    }
                } else {
                    ToastUtils2.showToast(message, 1);
                }
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId);

    }

    /**
     * Replaces textTags and rebuilds the tag view as the tag texts plus a trailing "+" entry. The
     * click listener is set again on each reload.
     */
    private void showTextTags(ArrayList<FPVipTextTagData1> tags) {
        textTags.clear();
        textTags.addAll(tags);
        hobbyTags.setOnTagClickListener(new co.lujun.androidtagview.c_2.a_2() {
            @Override
            public void a(int position, String text) {
                // Tag clicks are ignored until vipId is set, which happens in initView when
                // initialVipId is present.
                if (vipId.equals("")) {
                    return;
                }
                // 添加新标签
                if (text.equals("     +     ")) {
                    Intent intent = new Intent(FPMergeVipActivity.this, FPTextTagDialog_.class);
                    intent.putExtra("VipId", vipId);
                    startActivityForResultWithTransition(intent, codeOne, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);

                } else {
                    // 编辑已有标签
                    if (!isOwner) {
                        ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
                        return;
                    }
                    List<String> menuItems = new ArrayList<>();
                    menuItems.add("编辑");
                    menuItems.add("删除");
                    Intent intent = new Intent(FPMergeVipActivity.this, FPSelectDialog_.class);
                    intent.putExtra("Data", (ArrayList<String>) menuItems);
                    // The position in the tag view is sent along and comes back in
                    // onTextTagResult, where the tag is found again by its text.
                    intent.putExtra("Position", position);
                    startActivityForResultWithTransition(intent, codeThree, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);

                }
            }

            @Override
            public void b(int position, String text) {
            }
        });
        hobbyTags.a();
        tagTexts.clear();
        for (FPVipTextTagData1 tagData : tags) {
            tagTexts.add(tagData.textTag);
        }
        tagTexts.add("     +     ");
        hobbyTags.setTags(tagTexts);

    }

    /**
     * Loads the visit history. It sends the areaCode held at call time and shows the list only
     * when it is non-empty. A failure is ignored without a toast.
     */
    private void loadVisitHistory(String vipId) {
        visitHistoryTask = ApiRequestFactory.buildVisitHistoryRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                ArrayList<FPVisitHistoryItemData1> historyList = new ArrayList<>();
                String message = ResponseParser.parseVisitHistory(response, historyList);
                if (message.equals("")) {
                    if (historyList.size() > 0) {
                        showVisitHistory(historyList);
                    }
                } else {
                    ToastUtils2.showToast(message, 1);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId, areaCode);

    }

    private void showImageTags(ArrayList<FPVipImageTagData1> tags) {
        imageTags.clear();
        imageTags.addAll(tags);
        imageTagAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the text and image tags together. On an error or a failure the tag view is made
     * non-clickable.
     */
    private void loadTagLists(String vipId) {
        tagListTask = ApiRequestFactory.buildVipTagListRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                ArrayList<FPVipImageTagData1> imageTagList = new ArrayList<>();
                ArrayList<FPVipTextTagData1> textTagList = new ArrayList<>();
                String message = ResponseParser.parseVipTagList(response, imageTagList, textTagList);
                if (message.equals("")) {
                    showTextTags(textTagList);
                    showImageTags(imageTagList);
                } else {
                    ToastUtils2.showToast(message, 1);
                    hobbyTags.setClickable(false);

                }
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
                hobbyTags.setClickable(false);

            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId);

    }

    /**
     * Loads the notes for vipId and passes them to fillNotes, which shows at most two.
     */
    private void loadNotes(String vipId) {
        noteListTask = ApiRequestFactory.buildVipRemarksListRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                ArrayList<FPNoteListData.FPNoteData> noteList = new ArrayList<>();
                String message = ResponseParser.parseVipNoteList(response, noteList);
                if (message.equals("")) {
                    fillNotes(noteList);
                } else {
                    ToastUtils2.showToast(message, 1);
                }
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);

            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId);

    }

    /**
     * Reloads the notes on any result code, since notes may change on the note list screen
     * whatever it returns.
     */
    void onNoteSaved(int resultCode, Intent data) {
        // 添加备注返回
        loadNotes(initialVipId);
    }

    /**
     * Takes the clerk's phone as clerkPhone and displays the nickname, falling back to the phone
     * when the nickname is null.
     */
    void onClerkPicked(int resultCode, Intent data) {
        // 归属选择返回
        if (resultCode == RESULT_OK) {
            FPClerkListData.FPClerkData selectedClerk = JsonUtil.fromJson(data.getStringExtra("ClerkData"), FPClerkListData.FPClerkData.class);
            clerkPhone = selectedClerk.getPhone_no();
            String displayName = selectedClerk.getNickname() != null ?
                    selectedClerk.getNickname() : (selectedClerk.getPhone_no() + "");
            clerkNameView.setText(displayName);
        }

    }

    /**
     * Switching the store clears the clerk, because the clerk list is chosen per store
     * (openClerkList sends ShopId = areaCode).
     */
    void onStorePicked(int resultCode, Intent data) {
        // 门店选择返回
        if (resultCode == RESULT_OK) {
            FPStoreData1 store = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);
            areaCode = store.areacode;
            areaView.setText(store.areaname);
            // 清空已选归属
            clerkNameView.setText("");
            clerkPhone = "";

        }
    }

    /**
     * idx indexes the same UserSession list that showVipTypePicker listed, so the shown name and
     * the stored personTypeId come from one entry.
     */
    void onVipTypePicked(int resultCode, Intent data) {
        // 类型选择返回
        if (resultCode == RESULT_OK) {
            int idx = data.getIntExtra("Select", -1);
            if (idx != -1) {
                personTypeView.setText(UserSession.getInstance().getVipTypes().get(idx).personTypeName);
                personTypeId = UserSession.getInstance().getVipTypes().get(idx).personTypeId;
            }
        }
    }

    /**
     * Binds the grid first, so showImageTags can notify the adapter. When initialVipId is null, no
     * request is made and vipId stays empty, which disables tag clicks.
     */
    void initView() {
        setupImageGrid();
        if (initialVipId != null) {
            loadVipDetail(initialVipId);
            loadVisitHistory(initialVipId);
            loadTagLists(initialVipId);
            loadNotes(initialVipId);
            // vipId is assigned after the requests start; the callbacks run later, so click
            // handlers that read vipId see it set.
            vipId = initialVipId;
        }
        showInfoTab();
        avatarView.setVisibility(View.VISIBLE);

    }

    /**
     * Handles the photo-source choice: option 2 opens the capture list in single-select mode, and
     * options 0 and 1 open the camera or gallery with a crop.
     */
    void onPhotoPicked(int resultCode, Intent data) {
        // 照片选择返回
        if (resultCode == RESULT_OK) {
            final int idx = data.getIntExtra("Select", -1);
            if (idx != -1) {
                if (idx == 2) {
                    // 从采集列表选择
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent nextIntent = new Intent(FPMergeVipActivity.this, FPCaptureListActivity_.class);
                            nextIntent.putExtra("SingleSelect", true);
                            startActivityForResultIfAllowed(nextIntent, codeTen);
                        }
                    }, 300);

                } else {

                    JKCutPictureData param = new JKCutPictureData();
                    // The crop ratio is 240:316, and the output is three times that ratio
                    // (720x948).
                    param.aspectX = 240;
                    param.aspectY = 316;
                    param.outputX = 720;
                    param.outputY = 948;
                    // 1 - idx converts the menu index to the argument ChoicePicture receives: "拍照"
                    // (0) passes 1 and "选择照片" (1) passes 0.
                    JKFile.ChoicePicture(FPMergeVipActivity.this, 1 - idx, param, new JKFile.ChoiceListener() {
                        @Override
                        public void onChoice(String path) {
                            if (path != null) {
                                Bitmap bmp = BitmapFactory.decodeFile(path);
                                // The compressed copy keeps the picked file's name but lives in
                                // the cache dir, and is recorded so onDestroy can delete it.
                                String[] fileName = path.split("/");
                                String path1 = FPMergeVipActivity.this.getCacheDir().getAbsolutePath() + "/" + fileName[fileName.length - 1];
                                JKPicture.CompressBmpToFile(bmp, path1);
                                currentImagePath = path1;
                                tempFilePaths.add(currentImagePath);
                                refreshSelectedPhoto();

                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Only the owner may toggle the status. Disabling asks for confirmation, while enabling runs
     * at once.
     */
    void toggleStatus() {
        if (!isOwner) {
            ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
            return;
        }
        if (vipDetail.status.equals("1")) {
            MessageDialog md = new MessageDialog(FPMergeVipActivity.this, "", "您确定要停用该会员?", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, "停用", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disableMember();
                }
            });
            md.show();
        } else {
            enableMember();
        }
    }

    /**
     * Takes only the first capture in the result and puts it in starList[activeSlot-1]. For
     * example, activeSlot 2 fills starList[1] and shows the capture in headPhoto2, while
     * headList[1] stays unchanged.
     */
    void onCapturePicked(int resultCode, Intent data) {
        // 采集列表选择返回（单选模式）
        if (resultCode == RESULT_OK) {
            String jsonRes = data.getStringExtra("CaptureList");
            if (jsonRes == null) {
                return;
            }
            FPCaptureListParentData1 captureListData = JsonUtil.fromJson(jsonRes, FPCaptureListParentData1.class);

            // list.size() is read after the null check on captureListData only, so the parsed list
            // itself is assumed present.
            if (captureListData != null && captureListData.list.size() > 0) {
                FPProgressImageView[] mainPhotos = {headPhoto1, headPhoto2, headPhoto3, headPhoto4, headPhoto5};
                FPFaceStarData newItem = new FPFaceStarData();
                newItem.imagePath = captureListData.list.get(0).imagePath;
                newItem.imageUrl = captureListData.list.get(0).imageUrl;
                newItem.stars = captureListData.list.get(0).star;
                starList[activeSlot - 1] = newItem;
                mainPhotos[activeSlot - 1].setImageHttp(starList[activeSlot - 1].imageUrl);
                mainPhotos[activeSlot - 1].setStar(starList[activeSlot - 1].stars);
                mainPhotos[activeSlot - 1].setShowDelete(true);
            }
        }
    }

    /**
     * Opens the note list with the owner flag; the result comes back as a plain
     * startActivityForResult with codeNine.
     */
    void openNoteList() {
        // 跳转备注列表
        Intent intent = new Intent(FPMergeVipActivity.this, FPNoteListActivity_.class);
        intent.putExtra("VipId", initialVipId);
        intent.putExtra("", isOwner);
        startActivityForResult(intent, codeNine);

    }

    /**
     * Finds the text tag whose text equals the title at the returned position. Action 0 reopens
     * the tag dialog for editing, and any other action deletes it.
     */
    void onTextTagResult(int resultCode, Intent data) {
        // 文字标签操作结果
        if (resultCode == RESULT_OK) {
            int selectAction = data.getIntExtra("Select", -1);
            int tagPosition = data.getIntExtra("Position", -1);
            if (tagPosition != -1) {
                String tagTitle = hobbyTags.b(tagPosition);
                // Every tag with a matching text is acted on, so duplicate texts each trigger an
                // edit or a delete.
                for (final FPVipTextTagData1 tagData : textTags) {
                    if (tagData.textTag.equals(tagTitle)) {
                        if (selectAction == 0) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent nextIntent = new Intent(FPMergeVipActivity.this, FPTextTagDialog_.class);
                                    nextIntent.putExtra("TextTag", JsonUtil.toJson(tagData));
                                    startActivityForResultWithTransition(nextIntent, codeOne, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);

                                }
                            }, 300);

                        } else {
                            deleteTextTag(tagData.tagId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the returned position to imageTags. Action 1 deletes the tag by tagId and action 0
     * reopens the image-tag screen with the tag's JSON; other actions do nothing.
     */
    void onImageTagResult(int resultCode, Intent data) {
        // 图片标签操作结果
        if (resultCode == RESULT_OK) {

            int action = data.getIntExtra("Select", -1);
            int tagPos = data.getIntExtra("Position", -1);
            if (tagPos >= 0) {
                final FPVipImageTagData1 tagData = imageTags.get(tagPos);
                if (action == 1) {
                    deleteTextTag(tagData.tagId);
                } else if (action == 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent nextIntent = new Intent(FPMergeVipActivity.this, FPImageTagActivity_.class);
                            nextIntent.putExtra("ImageTag", JsonUtil.toJson(tagData));
                            startActivityForResultWithTransition(nextIntent, codeTwo, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);

                        }
                    }, 300);

                }
            }
        }
    }

    /**
     * Opens the clerk list for the current store, sending the current clerk phone so it can be
     * preselected; only allowed in edit mode.
     */
    void openClerkList() {
        // 跳转客户经理列表
        if (!editing) {
            return;
        }
        Intent intent = new Intent(FPMergeVipActivity.this, FPVipClerkListActivity_.class);
        intent.putExtra("ClerkPhone", clerkPhone);
        intent.putExtra("ShopId", areaCode);
        startActivityForResult(intent, codeEight);

    }

    /**
     * On success, reloads the tags after 250 ms rather than at once.
     */
    void onTagDelayedRefresh(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Handler mainThread = new Handler();
            mainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTagLists(vipId);
                }
            }, 250);

        }
    }

    /**
     * Opens a store-only picker, sending the current area name when one is shown; only allowed in
     * edit mode.
     */
    void openStorePicker() {
        // 跳转门店选择
        if (!editing) {
            return;
        }
        Intent intent = new Intent(FPMergeVipActivity.this, FPCityStoreListActivity_.class);
        intent.putExtra("OnlyStore", true);
        if (!areaView.getText().toString().equals("")) {
            intent.putExtra("Store", areaView.getText().toString());
        }
        startActivityForResult(intent, codeSeven);

    }

    /**
     * Applies an edited or new image tag in place. A ModifyImage extra updates every entry with
     * the same tagId, and its absence inserts the tag at the front.
     */
    void onImageTagEdited(int resultCode, Intent data) {
        // 图片标签编辑返回
        if (resultCode == RESULT_OK) {
            Log.i("TAG", "INPUT_REQUEST");
            if (data.getStringExtra("ImageTag") != null) {
                FPVipImageTagData1 tagData = JsonUtil.fromJson(data.getStringExtra("ImageTag"), FPVipImageTagData1.class);
                String isUpdate = data.getStringExtra("ModifyImage");
                if (isUpdate != null) {
                    // 更新已有标签
                    for (int i = 0; i < imageTags.size(); i++) {
                        if (imageTags.get(i).tagId.equals(tagData.tagId)) {
                            imageTags.get(i).imageTagUrl = tagData.imageTagUrl;
                            imageTags.get(i).imageTagDescribe = tagData.imageTagDescribe;
                            imageTags.get(i).addTime = tagData.addTime;
                        }
                    }


                } else {
                    imageTags.add(0, tagData);
                }
                // Keeps the list below 19 by dropping the last entry, e.g. inserting into 18 tags
                // gives 19, which is trimmed back to 18.
                if (imageTags.size() >= 19) {
                    imageTags.remove(imageTags.size() - 1);
                }
                imageTagAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Shows the type picker in edit mode. When the session holds no types yet, it fetches them
     * first and opens the picker only on a successful parse.
     */
    void loadVipTypes() {
        // 加载会员类型列表
        if (!editing) {
            return;
        }
        if (UserSession.getInstance().getVipTypes() == null) {
            showLoadingNotCancelable("正在获取会员类型");
            ApiRequestFactory.buildVipTypeRequest(new RequestCallback() {
                @Override
                public void onSuccess(Map<String, String> headers, String response, byte[] rawData) {
                    String message = ResponseParser.parseVipTypeList(response);
                    if (message.equals("")) {
                        showVipTypePicker();
                    } else {
                        ToastUtils2.showToast(message, 1);
                    }
                    hideLoading();
                }

                @Override
                public void onFailure(int errorCode) {
                    ToastUtils2.showToast("", 1);
                    hideLoading();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());

        } else {
            showVipTypePicker();
        }
    }

    /**
     * When editing is off, it turns on: fields become editable, edit icons and delete buttons
     * show, and delete listeners are set. When editing is on, it only clears the flag, and
     * exitEditMode restores the view.
     */
    void toggleEditMode() {
        // 切换编辑模式
        if (!isOwner) {
            ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
            return;
        }
        if (editing) {
            editing = false;
        } else {
            editing = true;
            showInfoTab();
            setFieldsFocusable(true);
            nameInput.setTextColor(0xFF666666);
            managerInput.setTextColor(0xFF666666);
            phoneInput.setTextColor(0xFF666666);
            homeAddressInput.setTextColor(0xFF666666);
            areaView.setTextColor(0xFF666666);
            personTypeView.setTextColor(0xFF666666);
            cardNoInput.setTextColor(0xFF666666);
            clerkNameView.setTextColor(0xFF666666);
            avatarEditView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            editClerkIcon.setVisibility(View.VISIBLE);
            editAreaIcon.setVisibility(View.VISIBLE);
            editTypeIcon.setVisibility(View.VISIBLE);
            FPProgressImageView[] mainSlots = {headPhoto1, headPhoto2, headPhoto3, headPhoto4, headPhoto5};
            FPProgressImageView[] starSlots = {starPhoto1, starPhoto2, starPhoto3, starPhoto4, starPhoto5};

            for (int i = 0; i < mainSlots.length; i++) {
                mainSlots[i].setShowDelete(true);
                mainSlots[i].setDefaultImageResource(R.mipmap.head_bg);
                starSlots[i].setShowDelete(true);
                final int finalI = i;
                // Deleting head slot i replaces headList[i] with an empty entry instead of null.
                mainSlots[i].setOnDeleteListener(new FPProgressImageView.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        headList[finalI] = new FPVipHeadListData();

                    }
                });
                // Deleting star slot i resets starList[i + 5], the upper half loaded by
                // fillVipDetail.
                starSlots[i].setOnDeleteListener(new FPProgressImageView.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        starList[finalI + 5] = new FPFaceStarData();
                    }
                });

            }
        }
    }

    /**
     * Starts photo selection for slot 1 only in edit mode and only when the slot is empty; a
     * filled slot must be deleted first.
     */
    void onHeadPhoto1Click() {
        // 头像1点击
        if (!editing) {
            return;
        }
        if (headPhoto1.isImageSet()) {
            return;
        }
        activeSlot = codeOne;
        requestCameraAndPick();
    }

    void onHeadPhoto2Click() {
        // 头像2点击
        if (!editing) {
            return;
        }
        if (headPhoto2.isImageSet()) {
            return;
        }
        activeSlot = codeTwo;
        requestCameraAndPick();
    }

    void onHeadPhoto3Click() {
        // 头像3点击
        if (!editing) {
            return;
        }
        if (headPhoto3.isImageSet()) {
            return;
        }
        activeSlot = codeThree;
        requestCameraAndPick();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the cached copies and clears the static choice listener of JKFile, so it does
        // not keep referring to this activity.
        for (String tempPath : tempFilePaths) {
            JKFile.DeleteFile(tempPath);
        }
        JKFile.mChoiceListener = null;

        // Cancels any of the four tracked requests still running.
        if (tagListTask != null) {
            tagListTask.cancel();
        }
        if (vipDetailTask != null) {
            vipDetailTask.cancel();
        }
        if (visitHistoryTask != null) {
            visitHistoryTask.cancel();
        }
        if (noteListTask != null) {
            noteListTask.cancel();
        }
    }

    void onHeadPhoto4Click() {
        // 头像4点击
        if (!editing) {
            return;
        }
        if (headPhoto4.isImageSet()) {
            return;
        }
        activeSlot = codeFour;
        requestCameraAndPick();
    }

    void onHeadPhoto5Click() {
        // 头像5点击
        if (!editing) {
            return;
        }
        if (headPhoto5.isImageSet()) {
            return;
        }
        activeSlot = codeFive;
        requestCameraAndPick();
    }

    /**
     * Shows the three photo sources only after camera permission is granted. A denial does
     * nothing, and activeSlot keeps the slot the user tapped.
     */
    void requestCameraAndPick() {
        RxPermissions rxPermissions = new RxPermissions(FPMergeVipActivity.this);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    List<String> options = new ArrayList<>();
                    options.add("拍照");
                    options.add("选择照片");
                    options.add("从抓拍中选择");
                    Intent intent = new Intent(FPMergeVipActivity.this, FPSelectDialog_.class);
                    intent.putExtra("Data", (ArrayList<String>) options);
                    // Here codeFive is the request code of the source dialog, not the fifth slot.
                    startActivityForResultWithTransition(intent, codeFive, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                }
            }
        });
    }

    void showInfoTab() {
        infoTabTitle.setTextColor(getResources().getColor(R.color.default_green));
        infoTabIndicator.setVisibility(View.VISIBLE);
        tagTabTitle.setTextColor(0xFFA0A0A0);
        tagTabIndicator.setVisibility(View.GONE);
        infoContainer.setVisibility(View.VISIBLE);
        imageGrid.setVisibility(View.GONE);
    }

    void showTagTab() {
        infoTabTitle.setTextColor(0xFFA0A0A0);
        infoTabIndicator.setVisibility(View.GONE);
        tagTabTitle.setTextColor(getResources().getColor(R.color.default_green));
        tagTabIndicator.setVisibility(View.VISIBLE);
        infoContainer.setVisibility(View.GONE);
        imageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Non-owners are blocked here before submitMerge runs its own checks.
     */
    void onSaveClick() {
        if (!isOwner) {
            ToastUtils2.showToast(getString(R.string.not_my_vip_error), 1);
            return;
        }
        submitMerge();
    }

    /**
     * Leaves the screen. In edit mode it asks first. hasChanged, which only a tag deletion sets,
     * decides whether RESULT_OK with hasHobby is returned.
     */
    void confirmExit() {
        if (editing) {
            MessageDialog md = new MessageDialog(FPMergeVipActivity.this, "是否退出编辑", "", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasChanged) {
                        Intent it = new Intent();
                        // More than one entry means at least one real tag besides the "+"
                        // placeholder.
                        if (hobbyTags.getTags().size() > 1) {
                            it.putExtra("hasHobby", true);
                        } else {
                            it.putExtra("hasHobby", false);
                        }
                        setResult(RESULT_OK, it);
                    }
                    finish();
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            md.show();
        } else {
            if (hasChanged) {
                Intent it = new Intent();
                if (hobbyTags.getTags().size() > 1) {
                    it.putExtra("hasHobby", true);
                } else {
                    it.putExtra("hasHobby", false);
                }
                setResult(RESULT_OK, it);
            }
            finish();
        }
    }
}
