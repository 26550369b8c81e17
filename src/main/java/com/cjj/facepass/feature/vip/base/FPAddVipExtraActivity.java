/*
 * Runs the screen for registering a new member, collecting contact details, store, member type,
 * clerk, remark, hobby tags, image tags and up to five face photos, then sending them to the
 * server. Each face slot is filled from the camera, the gallery or the capture list. Camera and
 * gallery pictures are compressed into the cache directory and uploaded for a quality check, and
 * each accepted face is kept in faceStars at the slot's index. Typing a phone number triggers a
 * delayed duplicate lookup in the chosen store, which can lead to merging members. initViews
 * expects the view fields to be bound already. submitRegistration validates the form, then chooses
 * an upload or a plain request depending on whether image tags exist.
 */
package com.cjj.facepass.feature.vip.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.DelayedTextWatcher;
import com.cjj.facepass.control.FPProgressImageView;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.control.UsernameTextWatcher;
import com.cjj.facepass.feature.vip.bean.FPCaptureListParentData1;
import com.cjj.facepass.feature.vip.bean.FPClerkListData;
import com.cjj.facepass.feature.vip.bean.FPFaceStarData;
import com.cjj.facepass.feature.vip.bean.FPFaceStarParentData;
import com.cjj.facepass.feature.vip.bean.FPImageTagInfo;
import com.cjj.facepass.feature.vip.bean.FPRepeatDetailParentData1;
import com.cjj.facepass.feature.vip.bean.FPRepeatListData1;
import com.cjj.facepass.feature.vip.bean.FPVipListData1;
import com.cjj.facepass.feature.vip.bean.FPVipTypeData1;
import com.cjj.facepass.feature.vip.regist.FPCaptureListActivity_;
import com.cjj.facepass.feature.vip.vip.FPImageTagActivity_;
import com.cjj.facepass.feature.vip.vip.FPMergeVipActivity_;
import com.cjj.facepass.feature.vip.vip.FPTextTagDialog_;
import com.cjj.facepass.feature.vip.vip.FPVipClerkListActivity_;
import com.cjj.facepass.feature.vip.vip.ImageTagAdapter;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.bean.JKCutPictureData;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKGridView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.json.JsonUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FPAddVipExtraActivity extends FPBaseActivity {
    LinearLayout headerLayout;
    TextView tabTitle1;
    TextView tabIndicator1;
    TextView tabTitle2;
    TextView tabIndicator2;

    LinearLayout basicInfoLayout;
    LinearLayout faceLayout;
    ScrollView scrollRoot;

    TextView titleLabel;
    TextView nameLabel;
    TextView phoneLabel;
    TextView typeText;
    ImageView shopArrow;
    TextView addressLabel;
    TextView genderLabel;
    LinearLayout genderLayout;
    TextView clerkText;
    ImageView clerkArrow;
    TextView remarkCount;
    TextView remarkHint;
    TextView hobbyLabel;
    TextView shopText;
    TextView starLabel;
    TextView birthdayLabel;
    TextView clerkLabel;

    TextView typeHint;
    /**
     * Stays null until a store is known; openClerkList and the delayed phone check do nothing
     * useful while it is null.
     */
    String shopId = null;
    EditText emailInput;
    EditText nameInput;
    EditText remarkInput;
    EditText addressInput;
    EditText phoneInput;
    EditText birthdayInput;

    FrameLayout slotFrame1;
    FPProgressImageView faceSlot1;
    FrameLayout slotFrame2;
    FPProgressImageView faceSlot2;
    FrameLayout slotFrame3;
    FPProgressImageView faceSlot3;
    FrameLayout slotFrame4;
    FPProgressImageView faceSlot4;
    FPProgressImageView faceSlot5;

    JKGridView imageGrid;
    TextView faceHintText;
    LinearLayout typeLayout;
    LinearLayout clerkLayout;

    String shopName = null;
    /**
     * When true, initViews opens the capture list at once with codeTen, so the form starts
     * pre-filled from captured faces.
     */
    boolean startWithCapture = false;
    /**
     * JSON of an FPRepeatListData1; when non-empty, initViews parses it into repeatData and loads
     * that record's faces into the slots.
     */
    String repeatJson = "";
    FPRepeatListData1 repeatData;

    TagContainerLayout hobbyTags;
    TextView noteText1;
    TextView clerkNameText1;
    TextView timeText1;
    TextView noteText2;
    TextView clerkNameText2;
    TextView timeText2;
    TextView visitText;
    TextView visitCountText;
    TextView deleteText;
    LinearLayout optionLayout;
    /**
     * Phone number of the clerk assigned to the new member; cleared on every store change, and
     * cleared at submit time when clerkRequired is false.
     */
    private String clerkPhone = "";
    /**
     * Kept in a field so that repeated phone checks reuse one dialog instead of stacking several.
     */
    private MessageDialog duplicateDialog = null;
    /**
     * Set by queryMemberInfo from the session's vip binding flag; only when it is true does
     * submitRegistration insist on a clerk.
     */
    private boolean clerkRequired = false;
    /**
     * Path of the most recently compressed camera or gallery picture; saved across instance state
     * so the slot can still be filled after recreation.
     */
    private String pendingImagePath = null;

    /**
     * Cache files written for face pictures; onDestroy deletes these together with the image tag
     * files.
     */
    private List<String> tempFilePaths = new ArrayList<>();
    /**
     * One entry per face slot, where slot n uses index n-1. An entry is null while the slot was
     * never filled and an empty FPFaceStarData after the user deletes it.
     */
    private FPFaceStarData[] faceStars = new FPFaceStarData[5];
    /**
     * Empty means no member type chosen, which blocks submission; set by onVipTypeResult or forced
     * to "20001" when the vip service flag is 0.
     */
    private String typeId = "";
    private boolean initialized = false;
    /**
     * Request codes for the activities and dialogs this screen starts; each launch below names the
     * code it uses.
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeFive = 5;
    private final int codeSix = 6;
    private final int codeSeven = 7;
    private final int codeEight = 8;
    private final int codeNine = 9;
    private final int codeTen = 10;
    private final int codeEleven = 11;
    private final int codeTwelve = 12;
    /**
     * Face slot (1 to 5) that the picture flow will fill next; -1 means none has been picked yet.
     */
    private int activeSlot = -1;
    /**
     * setupHobbyTags puts the "+" placeholder at index 0, and submitRegistration skips that index
     * when building the hobby array.
     */
    private List<String> hobbyList = new ArrayList<>();
    /**
     * Image tags shown in imageGrid; the grid's first cell is the add button, so grid position p
     * maps to list index p-1.
     */
    private ArrayList<FPImageTagInfo> imageTagList = new ArrayList<>();
    private ImageTagAdapter imageTagAdapter;

    /**
     * Wires the hobby tag view and resets it so that the only tag is the "+" placeholder, which is
     * the entry point for adding hobbies.
     */
    private void setupHobbyTags() {
        hobbyTags.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void a(final int position, String text) {
                // the "+" tag opens the editor for a new hobby
                if (text.equals("     +     ")) {
                    // Inputs are made unfocusable while the dialog is up; the hobby result handler
                    // makes them focusable again.
                    setInputsFocusable(false);
                    final FPAddVipExtraActivity self = FPAddVipExtraActivity.this;
                    Intent intent = new Intent(self, FPTextTagDialog_.class);
                    intent.putExtra("NoRequest", true);
                    self.startActivityForResultWithTransition(intent, codeOne, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                    return;
                }

                // Any other tag offers edit (index 0) and delete (index 1); the tag position
                // travels with the request under codeNine and comes back in the result.
                ArrayList<String> items = new ArrayList<>();
                items.add("编辑");
                items.add("删除");

                final FPAddVipExtraActivity self2 = FPAddVipExtraActivity.this;
                Intent selectDialog = new Intent(self2, FPSelectDialog_.class);
                selectDialog.putExtra("Data", items);
                selectDialog.putExtra("Position", position);
                self2.startActivityForResultWithTransition(selectDialog, codeNine, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
            }

            @Override
            public void b(int position, String text) {
            }
        });
        hobbyTags.a();
        hobbyList.clear();
        hobbyList.add("     +     ");
        hobbyTags.setTags(hobbyList);
    }

    /**
     * Asks for confirmation before closing only when something was entered, counting any text
     * field, the store, the type or any face path; an empty form closes at once.
     */
    private void confirmLeave() {
        boolean hasData = (nameInput.getText().toString().length() > 0)
                || (phoneInput.getText().toString().length() > 0)
                || (shopText.getText().toString().length() > 0)
                || (typeText.getText().toString().length() > 0)
                || (birthdayInput.getText().toString().length() > 0)
                || (emailInput.getText().toString().length() > 0)
                || (addressInput.getText().toString().length() > 0)
                || (remarkInput.getText().toString().length() > 0)
                || (buildFacePathString().length() > 0);

        if (hasData) {
            // The confirm button finishes the activity; the cancel button does nothing, which
            // leaves the form as it is.
            new MessageDialog(this, "是否退出编辑", "", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            finish();
        }
    }

    /**
     * Shows the pending picture in the slot picked by activeSlot and starts its quality upload,
     * mapping slot n to faceStars index n-1; for example activeSlot 3 fills faceSlot3 and writes
     * index 2. Values outside 1 to 5 do nothing.
     */
    private void refreshFaceSlot() {
        switch (activeSlot) {
            case 1:
                faceSlot1.setImagePath(pendingImagePath);
                uploadFaceImage(faceSlot1, pendingImagePath, 0);
                break;
            case 2:
                faceSlot2.setImagePath(pendingImagePath);
                uploadFaceImage(faceSlot2, pendingImagePath, 1);
                break;
            case 3:
                faceSlot3.setImagePath(pendingImagePath);
                uploadFaceImage(faceSlot3, pendingImagePath, 2);
                break;
            case 4:
                faceSlot4.setImagePath(pendingImagePath);
                uploadFaceImage(faceSlot4, pendingImagePath, 3);
                break;
            case 5:
                faceSlot5.setImagePath(pendingImagePath);
                uploadFaceImage(faceSlot5, pendingImagePath, 4);
                break;
        }
    }

    /**
     * Lists the member type names in session order, so the index returned by the select dialog
     * (codeSix) can be used directly in onVipTypeResult.
     */
    private void showVipTypeDialog() {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<FPVipTypeData1> types = UserSession.getInstance().getVipTypes();

        for (int i = 0; i < types.size(); i++) {
            items.add(types.get(i).personTypeName);
        }

        Intent intent = new Intent(this, FPSelectDialog_.class);
        intent.putExtra("Data", items);
        startActivityForResultWithTransition(intent, codeSix, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
    }

    /**
     * Refreshes the user's permission for the current area, and from that decides whether a clerk
     * must be chosen. Without an area code or a permission it only shows a toast telling the user
     * to create or join a store.
     */
    private void queryMemberInfo() {
        if (UserSession.getInstance().getAreaCode().equals("")
                || UserSession.getInstance().getPermission() == null) {
            ToastUtils2.showToast("如果您是品牌超级管理员，请创建门店；如果您是店长或是店员角色，请加入门店。", 1);
            return;
        }

        showLoadingNotCancelable("正在查询信息。。");

        ApiRequestFactory.buildGetPermissionRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
                ToastUtils2.showToast("", 1);
                hideLoading();
            }

            @Override
            public void onSuccess(Map<String, String> heads, String strJson, byte[] data) {
                // An empty string from the parser means success; any other text is the error
                // message and is shown to the user.
                String strResult = ResponseParser.parsePermissionResult(strJson, UserSession.getInstance().getAreaCode(), UserSession.getInstance().getAreaName());

                if (!strResult.equals("")) {
                    ToastUtils2.showToast(strResult, 1);
                } else {
                    // A binding value of "1" makes the clerk mandatory and shows genderLayout and
                    // genderLabel; any other value hides them and drops the requirement.
                    if (UserSession.getInstance().getVipBinding().equals("1")) {
                        clerkRequired = true;
                        genderLayout.setVisibility(View.VISIBLE);
                        genderLabel.setVisibility(View.VISIBLE);
                    } else {
                        genderLayout.setVisibility(View.GONE);
                        genderLabel.setVisibility(View.GONE);
                        clerkRequired = false;
                    }
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), UserSession.getInstance().getAreaCode());
    }

    /**
     * Returns the first member whose phone equals the given one, ignoring case, or null when none
     * matches or the list is empty.
     */
    private FPVipListData1 findVipByPhone(ArrayList<FPVipListData1> vipList, String phone) {
        for (FPVipListData1 vip : vipList) {
            if (vip.phone.equalsIgnoreCase(phone)) {
                return vip;
            }
        }
        return null;
    }

    /**
     * Uploads one picture for a face quality rating and updates the slot in place. index is the
     * faceStars position, so faceStars is written only when the rating is above zero. A failed
     * request or a zero rating removes the picture from the slot through performDelete.
     */
    private void uploadFaceImage(final FPProgressImageView imageView, String imagePath, final int index) {
        showLoadingNotCancelable("");

        ApiRequestFactory.buildCheckImageQualityUpload(new UploadCallback() {
            @Override
            public void onFailure(int nCode) {
                Log.i("TAG", "nCode===" + nCode);
                // Failure codes 0 and -5 are ignored: no toast is shown and the slot keeps its
                // picture.
                if (nCode == 0 || nCode == -5) {
                    return;
                }
                ToastUtils2.showToast("", 1);
                hideLoading();
                if (imageView != null) {
                    imageView.performDelete();
                }
            }

            @Override
            public void onProgress(int nLenSend, int nLenTotal) {
                // Percentage sent, computed in integer arithmetic; for example 512 bytes of 2048
                // gives 51200 / 2048 = 25.
                int progress = (nLenSend * 100) / nLenTotal;
                if (imageView != null) {
                    imageView.setProgress(progress);
                }
                // The loading dialog is hidden as soon as all bytes are sent, before the server's
                // answer arrives.
                if (nLenSend == nLenTotal) {
                    hideLoading();
                }
            }

            @Override
            public void onSuccess(Map<String, String> heads, String strJson, byte[] data) {
                ArrayList<FPFaceStarData> list = new ArrayList<>();
                String strResult = ResponseParser.parseFaceStar(strJson, list);

                // A parser error or an empty rating list both count as failure, so the picture is
                // removed from the slot.
                if (!strResult.equals("") || list.size() <= 0) {
                    if (imageView != null) {
                        imageView.performDelete();
                    }
                    ToastUtils2.showToast(strResult, 1);
                    hideLoading();
                    return;
                }

                // Only the first rating in the list is used; a positive star count keeps the
                // picture, shows the delete button and displays the stars.
                if (list.get(0).stars > 0) {
                    faceStars[index] = list.get(0);
                    ToastUtils2.showToast("", 1);

                    if (imageView != null) {
                        imageView.setShowDelete(true);
                        imageView.setStar(faceStars[index].stars);
                    }
                } else {
                    if (imageView != null) {
                        imageView.performDelete();
                    }
                    ToastUtils2.showToast("图片中人脸质量较差，请上传更清晰的图片", 1);
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), imagePath);
    }

    /**
     * Fetches the stored faces of a repeat-customer record by its id and image time, then fills
     * the slots in order.
     */
    private void loadRepeatFaces(FPRepeatListData1 data) {
        showLoadingNotCancelable("正在获取头像。。");

        ApiRequestFactory.buildRepeatCustomerDetailsRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
                ToastUtils2.showToast("", 1);
                hideLoading();
            }

            @Override
            public void onSuccess(Map<String, String> heads, String strJson, byte[] data) {
                ArrayList<FPRepeatDetailParentData1> detailList = new ArrayList<>();
                String strResult = ResponseParser.parseRepeatDetail(strJson, detailList);

                if (strResult.equals("") && detailList.size() > 0) {
                    FPRepeatDetailParentData1 parentData = detailList.get(0);
                    // All five slots get the placeholder image first, so slots without a returned
                    // face show it.
                    FPProgressImageView[] slots = {faceSlot1, faceSlot2, faceSlot3, faceSlot4, faceSlot5};

                    for (FPProgressImageView slot : slots) {
                        slot.setDefaultImageResource(R.mipmap.head_bg);
                    }

                    // Stops at five entries because faceStars has five places; for example seven
                    // returned faces fill slots 1 to 5 and the last two are dropped.
                    for (int i = 0; i < parentData.getList().size() && i < faceStars.length; i++) {
                        FPFaceStarData starData = new FPFaceStarData();
                        starData.imagePath = parentData.getList().get(i).getImg_path();
                        starData.imageUrl = parentData.getList().get(i).getImage_url();
                        starData.stars = parentData.getList().get(i).getStar();
                        faceStars[i] = starData;

                        slots[i].setImageHttp(parentData.getList().get(i).getImage_url());
                        slots[i].setStar(parentData.getList().get(i).getStar());
                        slots[i].setShowDelete(true);
                    }
                } else {
                    ToastUtils2.showToast(strResult, 1);
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), data.id, data.img_time, UserSession.getInstance().getAreaCode());
    }

    /**
     * Offers two ways out when the phone already belongs to a member: clear the phone and keep
     * registering, or merge into that member. A new dialog is built only when none exists or the
     * old one is not showing.
     */
    private void showDuplicateDialog(final String vipId) {
        if (duplicateDialog == null || !duplicateDialog.isShowing()) {
            duplicateDialog = new MessageDialog(this, "", "该手机号已经进行过注册，不同手机号的会员，仅能保存一个！",
                    "使用新号继续注册", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the phone field also changes its text, which restarts the delayed
                    // watcher set in initViews.
                    phoneInput.setText("");
                    duplicateDialog.dismiss();
                }
            }, "合并两个会员", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FPAddVipExtraActivity.this, FPMergeVipActivity_.class);
                    intent.putExtra("VipId", vipId);

                    // Only faces with a non-empty image URL are passed to the merge screen; when
                    // none qualify, the FaceList extra is left out.
                    FPFaceStarParentData faceList = new FPFaceStarParentData();
                    for (FPFaceStarData star : faceStars) {
                        if (star != null && !TextUtils.isEmpty(star.imageUrl)) {
                            faceList.list.add(star);
                        }
                    }
                    if (faceList.list.size() > 0) {
                        intent.putExtra("FaceList", JsonUtil.toJson(faceList));
                    }

                    // This screen finishes right after starting the merge, so the merge screen
                    // takes over from here.
                    startActivityIfAllowed(intent);
                    duplicateDialog.dismiss();
                    finish();
                }
            });
        }

        // Made non-cancelable so the user must pick one of the two choices.
        if (!duplicateDialog.isShowing()) {
            duplicateDialog.setCancelable(false);
            duplicateDialog.show();
        }
    }

    /**
     * Toggles focus on the phone, address, birthday, name and email fields together; the remark
     * field is not touched.
     */
    private void setInputsFocusable(boolean focusable) {
        phoneInput.setFocusable(focusable);
        phoneInput.setFocusableInTouchMode(focusable);
        addressInput.setFocusable(focusable);
        addressInput.setFocusableInTouchMode(focusable);
        birthdayInput.setFocusable(focusable);
        birthdayInput.setFocusableInTouchMode(focusable);
        nameInput.setFocusable(focusable);
        nameInput.setFocusableInTouchMode(focusable);
        emailInput.setFocusable(focusable);
        emailInput.setFocusableInTouchMode(focusable);
    }

    /**
     * Joins the imagePath of every filled face slot with commas, skipping null entries and entries
     * whose path equals "". For example slots with paths a, null and b give "a,b". An empty result
     * means no usable face, which blocks submission and counts as no data in confirmLeave.
     */
    private String buildFacePathString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < faceStars.length; i++) {
            if (faceStars[i] != null && !"".equals(faceStars[i].imagePath)) {
                buffer.append(faceStars[i].imagePath);
                buffer.append(",");
            }
        }
        // Removes the trailing comma left by the loop; on an empty buffer nothing is removed.
        if (buffer.length() > 0) {
            buffer.delete(buffer.length() - 1, buffer.length());
        }
        LogUtils.log("TAG", "facePathBuffer.toString() ====== " + buffer.toString());
        return buffer.toString();
    }

    /**
     * Looks up the typed phone number in the chosen store's member list to detect a duplicate
     * registration. Failures are ignored, so the user can continue without the check.
     */
    private void checkPhoneRegistered() {
        final String phone = phoneInput.getText().toString().trim();

        ApiRequestFactory.buildVipListRequest(new RequestCallback() {
            @Override
            public void onFailure(int nCode) {
            }

            @Override
            public void onSuccess(Map<String, String> heads, String strJson, byte[] stream) {
                // Results arriving while the activity is paused are dropped, so no dialog or toast
                // appears over another screen.
                if (isPaused()) {
                    return;
                }

                ArrayList<FPVipListData1> list = new ArrayList<>();
                String strResult = ResponseParser.parseVipList(strJson, list);
                FPVipListData1 vip = findVipByPhone(list, phone);

                if (strResult.equals("") && vip != null) {
                    // With the vip service flag at 0 the duplicate is only reported; merging is
                    // not offered.
                    if (UserSession.getInstance().getVipService() == 0) {
                        ToastUtils2.showToast("该手机号已经进行过注册，不同手机号的会员，仅能保存一个！", 1);
                        return;
                    }

                    // Merging is offered when binding is "0", when the session cname is non-empty,
                    // or when the existing member's clerk is the current user; otherwise only a
                    // toast is shown.
                    if (UserSession.getInstance().getVipBinding().equals("0")
                            || !UserSession.getInstance().getCname().equals("")
                            || vip.clerk.equals(UserSession.getInstance().getUserName())) {
                        showDuplicateDialog(vip.personCode);
                    } else {
                        ToastUtils2.showToast("该手机号已经进行过注册，不同手机号的会员，仅能保存一个！", 1);
                    }
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), shopId, "1", "", phone, "", 1);
    }

    /**
     * Binds the image tag grid. The first cell opens the tag editor with codeTwo, and every other
     * cell opens an edit or delete choice with codeTwelve.
     */
    private void setupImageTagList() {
        imageTagAdapter = new ImageTagAdapter(this, imageTagList);
        imageGrid.setAdapter(imageTagAdapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // first cell adds a new image tag, the others are existing tags
                if (position == 0) {
                    // Once the adapter reports 19 or more items a warning comes first; choosing to
                    // continue still opens the editor.
                    if (imageTagAdapter.getCount() >= 19) {
                        new MessageDialog(FPAddVipExtraActivity.this, "", getString(R.string.image_tag_warning), "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, "继续添加", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setInputsFocusable(false);
                                // The editor is started 300 ms later, giving the warning dialog
                                // time to close first.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(FPAddVipExtraActivity.this, FPImageTagActivity_.class);
                                        intent.putExtra("NoRequest", true);
                                        startActivityForResultWithTransition(intent, codeTwo, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                                    }
                                }, 300);
                            }
                        }).show();
                    } else {
                        setInputsFocusable(false);
                        Intent intent = new Intent(FPAddVipExtraActivity.this, FPImageTagActivity_.class);
                        intent.putExtra("NoRequest", true);
                        startActivityForResultWithTransition(intent, codeTwo, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                    }
                } else {
                    ArrayList<String> items = new ArrayList<>();
                    items.add("编辑");
                    items.add("删除");

                    Intent selectDialog = new Intent(FPAddVipExtraActivity.this, FPSelectDialog_.class);
                    selectDialog.putExtra("Data", items);
                    // Subtracting one turns the grid position into the imageTagList index, because
                    // cell 0 is the add cell.
                    selectDialog.putExtra("Position", position - 1);
                    startActivityForResultWithTransition(selectDialog, codeTwelve, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                }
            }
        });
    }

    /**
     * Takes the faces chosen in the capture list and the store they came from. A cancelled result
     * or a missing CaptureList extra closes this screen too.
     */
    void onCaptureListResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        String captureListJson = data.getStringExtra("CaptureList");
        shopId = data.getStringExtra("ShopId");
        shopName = data.getStringExtra("ShopName");

        // The store is applied only when both id and name came back; the current user then becomes
        // the clerk, with their nickname shown.
        if (shopId != null && shopName != null) {
            shopText.setText(shopName);
            clerkPhone = UserSession.getInstance().getUserName();
            clerkText.setText(UserSession.getInstance().getNickname());
        }

        if (captureListJson == null) {
            finish();
            return;
        }

        FPCaptureListParentData1 captureList = JsonUtil.fromJson(captureListJson, FPCaptureListParentData1.class);
        if (captureList != null) {
            FPProgressImageView[] slots = {faceSlot1, faceSlot2, faceSlot3, faceSlot4, faceSlot5};

            // Captured faces fill slots from the first one in list order, each with its image URL
            // and star count, and with its delete button shown.
            for (int i = 0; i < captureList.list.size(); i++) {
                FPFaceStarData starData = new FPFaceStarData();
                starData.imagePath = captureList.list.get(i).imagePath;
                starData.imageUrl = captureList.list.get(i).imageUrl;
                starData.stars = captureList.list.get(i).star;
                faceStars[i] = starData;

                slots[i].setImageHttp(captureList.list.get(i).imageUrl);
                slots[i].setStar(captureList.list.get(i).star);
                slots[i].setShowDelete(true);
            }
        }
    }

    /**
     * Handles the edit or delete choice for an existing image tag. Position is already an
     * imageTagList index, shifted in setupImageTagList. Choice 1 deletes the tag; choice 0 reopens
     * the editor for it after 300 ms.
     */
    void onImageTagResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        final int selectType = data.getIntExtra("Select", -1);
        final int position = data.getIntExtra("Position", -1);

        if (position >= 0) {
            if (selectType == 1) {
                imageTagList.remove(position);
                imageTagAdapter.notifyDataSetChanged();
            } else if (selectType == 0) {
                setInputsFocusable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FPAddVipExtraActivity.this, FPImageTagActivity_.class);
                        intent.putExtra("NoRequest", true);
                        intent.putExtra("Position", position);
                        // The tag is sent as JSON with its position, so the save handler can
                        // replace it in place.
                        intent.putExtra("ImageInfo", JsonUtil.toJson(imageTagList.get(position)));
                        startActivityForResultWithTransition(intent, codeTwo, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                    }
                }, 300);
            }
        }
    }

    /**
     * Stores the tag returned by the image tag editor. Inputs become focusable again whatever the
     * result code, undoing setInputsFocusable(false).
     */
    void onImageTagSaved(int resultCode, Intent data) {
        setInputsFocusable(true);

        if (resultCode == RESULT_OK) {
            LogUtils.log("TAG", "INPUT_REQUEST");

            if (data.getStringExtra("ImageInfo") != null) {
                FPImageTagInfo tagInfo = JsonUtil.fromJson(data.getStringExtra("ImageInfo"), FPImageTagInfo.class);
                int position = data.getIntExtra("Position", -1);

                // A returned position replaces that tag (remove then insert at the same index);
                // position -1 means a new tag, which is appended.
                if (position != -1) {
                    imageTagList.remove(position);
                    imageTagList.add(position, tagInfo);
                } else {
                    imageTagList.add(tagInfo);
                }

                imageTagAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the edit or delete choice for a hobby tag. Both Select and Position must be present,
     * otherwise nothing happens.
     */
    void onHobbyResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        final int selectType = data.getIntExtra("Select", -1);
        final int position = data.getIntExtra("Position", -1);

        if (position != -1 && selectType != -1) {
            final String hobbyText = hobbyTags.b(position);

            // Choice 0 reopens the text dialog after 300 ms with the current text and position, so
            // onHobbyTagEdited updates that tag in place.
            if (selectType == 0) {
                setInputsFocusable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FPAddVipExtraActivity.this, FPTextTagDialog_.class);
                        intent.putExtra("Hobby", hobbyText);
                        intent.putExtra("NoRequest", true);
                        intent.putExtra("Position", position);
                        startActivityForResultWithTransition(intent, codeOne, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                    }
                }, 300);
            } else {
                // Delete removes the first list entry equal to the tag text, so two equal hobbies
                // lose the earlier one from hobbyList.
                hobbyList.remove(hobbyText);
                hobbyTags.a(position);
            }
        }
    }

    /**
     * Builds the initial form state in order: basic tab, hobby tags, image grid, store and clerk,
     * face slots, repeat faces, service-dependent layout, listeners, permission query and the
     * optional capture list. Store values from fields set before this call are used first and may
     * be replaced by the session store below.
     */
    void initViews() {
        showBasicTab();

        setupHobbyTags();
        setupImageTagList();

        if (shopId != null && shopName != null) {
            shopText.setText(shopName);
            clerkPhone = UserSession.getInstance().getUserName();
            clerkText.setText(UserSession.getInstance().getNickname());
        }

        nameInput.addTextChangedListener(new UsernameTextWatcher(nameInput));

        // Each slot starts with the placeholder image; deleting a slot's picture resets its
        // faceStars entry to an empty FPFaceStarData, which buildFacePathString then skips.
        FPProgressImageView[] slots = {faceSlot1, faceSlot2, faceSlot3, faceSlot4, faceSlot5};
        for (int i = 0; i < slots.length; i++) {
            slots[i].setDefaultImageResource(R.mipmap.head_bg);
            final int slotIndex = i;
            slots[i].setOnDeleteListener(new FPProgressImageView.OnDeleteListener() {
                @Override
                public void onDelete() {
                    faceStars[slotIndex] = new FPFaceStarData();
                }
            });
        }

        if (repeatJson != null && !TextUtils.isEmpty(repeatJson)) {
            repeatData = JsonUtil.fromJson(repeatJson, FPRepeatListData1.class);
            loadRepeatFaces(repeatData);
        }

        // With the vip service flag at 0 the type, clerk, birthday, face and hobby sections are
        // hidden, and the type id is fixed so the type check in submitRegistration passes.
        if (UserSession.getInstance().getVipService() == 0) {
            typeLayout.setVisibility(View.GONE);
            birthdayLabel.setVisibility(View.GONE);
            clerkLayout.setVisibility(View.GONE);
            faceLayout.setVisibility(View.GONE);
            hobbyTags.setVisibility(View.GONE);
            typeId = "20001";
            faceHintText.setText("");
        }

        // When both a permission and a valid store exist in the session, and the permission's cid
        // is empty, the session store replaces the current store.
        if (UserSession.getInstance().getPermission() != null && StoreSession.getInstance().getValidStore() != null) {
            if (!UserSession.getInstance().getPermission().cid.equals("")) {
                if (UserSession.getInstance().getPermission().cid.equals("")) {
                    shopId = StoreSession.getInstance().getValidStore().areacode;
                    shopText.setText(StoreSession.getInstance().getValidStore().areaname);
                }
            } else {
                shopId = StoreSession.getInstance().getValidStore().areacode;
                shopText.setText(StoreSession.getInstance().getValidStore().areaname);
            }
        }

        // Live counter for the remark; above 100 characters the counter turns red, and
        // submitRegistration rejects a trimmed remark longer than 100. For example 105 characters
        // show "105/100" in red.
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                if (len > 100) {
                    remarkCount.setTextColor(getResources().getColor(R.color.holo_red_dark));
                } else {
                    remarkCount.setTextColor(getResources().getColor(R.color.default_green));
                }
                remarkCount.setText(len + "/100");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        birthdayInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Key code 66 is Enter and action 1 is key up, so releasing Enter in the birthday
                // field submits the form.
                if (keyCode == 66 && event.getAction() == 1) {
                    submitRegistration();
                    return true;
                }
                return false;
            }
        });

        // The duplicate check runs 500 ms after typing stops and only when a store is chosen,
        // since the lookup is scoped to shopId.
        phoneInput.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
            @Override
            public void onDelayFinished() {
                if (shopId == null) {
                    return;
                }
                checkPhoneRegistered();
            }
        }, 500L));

        // The permission and clerk-requirement query runs only when the vip service flag is 1.
        if (UserSession.getInstance().getVipService() == 1) {
            queryMemberInfo();
        }

        if (startWithCapture) {
            startActivityForResult(new Intent(this, FPCaptureListActivity_.class), codeTen);
        }
    }

    /**
     * Applies text returned by the hobby text dialog. A known position replaces the matching
     * hobbyList entry, found by the tag's current text, and the tag at that position. Position -1
     * means a new hobby: it is appended to hobbyList and passed to the tag view with position 0.
     * Inputs become focusable again whatever the result.
     */
    void onHobbyTagEdited(int resultCode, Intent data) {
        setInputsFocusable(true);

        if (resultCode == RESULT_OK) {
            String newHobbyText = data.getStringExtra("Hobby");
            int position = data.getIntExtra("Position", -1);

            if (position != -1) {
                hobbyList.set(hobbyList.indexOf(hobbyTags.b(position)), newHobbyText);
                hobbyTags.a(position);
                hobbyTags.a(newHobbyText, position);
            } else {
                hobbyList.add(newHobbyText);
                hobbyTags.a(newHobbyText, 0);
            }
        }
    }

    /**
     * Opens the clerk list for the chosen store with codeEight, marking the current clerk; without
     * a store it only shows a toast.
     */
    void openClerkList() {
        if (shopId == null) {
            ToastUtils2.showToast("", 1);
            return;
        }

        Intent intent = new Intent(this, FPVipClerkListActivity_.class);
        intent.putExtra("ClerkPhone", clerkPhone);
        intent.putExtra("ShopId", shopId);
        startActivityForResultIfAllowed(intent, codeEight);
    }

    /**
     * Takes the chosen clerk from its JSON: the phone becomes clerkPhone, and the nickname is
     * shown, or the phone when no nickname exists.
     */
    void onClerkResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        FPClerkListData.FPClerkData clerkData = JsonUtil.fromJson(
                data.getStringExtra("ClerkData"), FPClerkListData.FPClerkData.class);
        clerkPhone = clerkData.getPhone_no();

        if (clerkData.getNickname() != null) {
            clerkText.setText(clerkData.getNickname());
        } else {
            clerkText.setText(clerkData.getPhone_no() + "");
        }
    }

    /**
     * Drops the pending picture callback and closes the keyboard before the leave check, so a late
     * picture result is not delivered.
     */
    void handleBack() {
        JKFile.mChoiceListener = null;
        JKSystem.CloseKeyboard();
        confirmLeave();
    }

    /**
     * Routes the picture source choice from the select dialog. Index 2 opens the capture list in
     * single-select mode after 300 ms (codeEleven). Indexes 0 and 1 start the camera or gallery
     * through JKFile with cropping.
     */
    void onPictureSourceResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        int selectType = data.getIntExtra("Select", -1);

        if (selectType == -1) {
            return;
        }

        if (selectType == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FPAddVipExtraActivity.this, FPCaptureListActivity_.class);
                    intent.putExtra("SingleSelect", true);
                    startActivityForResultIfAllowed(intent, codeEleven);
                }
            }, 300);
        } else {
            // The crop keeps 240:316 proportions and outputs 720 x 948, exactly three times each
            // side.
            JKCutPictureData cropData = new JKCutPictureData();
            cropData.aspectX = 240;
            cropData.aspectY = 316;
            cropData.outputX = 720;
            cropData.outputY = 948;

            // Maps dialog index 0 to 1 and index 1 to 0 for JKFile.ChoicePicture.
            JKFile.ChoicePicture(this, 1 - selectType, cropData, new JKFile.ChoiceListener() {
                @Override
                public void onChoice(String filePath) {
                    if (filePath == null) {
                        return;
                    }

                    // The picked file is recompressed into the cache directory under its own file
                    // name; for example /sdcard/DCIM/a.jpg becomes <cacheDir>/a.jpg. The path is
                    // recorded for deletion in onDestroy and then shown and uploaded through
                    // refreshFaceSlot.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    String[] parts = filePath.split("/");
                    String newPath = getCacheDir().getAbsolutePath() + "/" + parts[parts.length - 1];
                    JKPicture.CompressBmpToFile(bitmap, newPath);
                    pendingImagePath = newPath;
                    tempFilePaths.add(newPath);
                    refreshFaceSlot();
                }
            });
        }
    }

    /**
     * Fills the active slot with the first face chosen in the capture list; a missing or empty
     * list leaves everything unchanged.
     */
    void onFaceCaptureResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        String captureListJson = data.getStringExtra("CaptureList");

        if (captureListJson == null) {
            return;
        }

        FPCaptureListParentData1 captureList = JsonUtil.fromJson(captureListJson, FPCaptureListParentData1.class);
        if (captureList == null || captureList.list.size() <= 0) {
            return;
        }

        FPProgressImageView[] slots = {faceSlot1, faceSlot2, faceSlot3, faceSlot4, faceSlot5};
        FPFaceStarData starData = new FPFaceStarData();
        starData.imagePath = captureList.list.get(0).imagePath;
        starData.imageUrl = captureList.list.get(0).imageUrl;
        starData.stars = captureList.list.get(0).star;

        // activeSlot is 1-based while faceStars and slots are 0-based.
        int slotIndex = activeSlot - 1;
        faceStars[slotIndex] = starData;
        slots[slotIndex].setImageHttp(faceStars[slotIndex].imageUrl);
        slots[slotIndex].setStar(faceStars[slotIndex].stars);
        slots[slotIndex].setShowDelete(true);
    }

    /**
     * Validates the form and registers the member. Checks run in order: session area and
     * permission, phone, store, type, clerk (only with vip service 1 and clerkRequired), at least
     * one face path, then remark length. The first failed check shows a toast and stops.
     */
    void submitRegistration() {
        boolean hasAreaCode = !UserSession.getInstance().getAreaCode().equals("");
        boolean hasPermission = UserSession.getInstance().getPermission() != null;

        String errorMsg = "";

        if (!hasAreaCode || !hasPermission) {
            ToastUtils2.showToast("", 1);
            return;
        }

        if (phoneInput.getText().toString().length() <= 0) {
            ToastUtils2.showToast("", 1);
            return;
        }

        if (shopText.getText().toString().length() == 0) {
            ToastUtils2.showToast("", 1);
            return;
        }

        if (typeId.equals("")) {
            ToastUtils2.showToast("", 1);
            return;
        }

        if (UserSession.getInstance().getVipService() == 1) {
            if (clerkRequired && clerkPhone.equals("")) {
                ToastUtils2.showToast(errorMsg, 1);
                return;
            }
        }

        // When no clerk is required, any chosen clerk is dropped so the request carries an empty
        // clerk phone.
        if (!clerkRequired) {
            clerkPhone = "";
        }

        // At least one face path is required; buildFacePathString returns "" when every slot is
        // empty or deleted.
        if (buildFacePathString().length() <= 0) {
            ToastUtils2.showToast(errorMsg + "", 1);
            return;
        }

        if (remarkInput.getText().toString().trim().length() > 100) {
            ToastUtils2.showToast(errorMsg, 1);
            return;
        }

        // skip the leading "+" tag
        String[] hobbies = new String[hobbyList.size() - 1];
        // Copies hobbies from index 1 on, so the placeholder is never sent; with only the
        // placeholder the array is empty.
        for (int i = 1; i < hobbyList.size(); i++) {
            hobbies[i - 1] = hobbyList.get(i);
        }

        // With image tags the form goes out as an upload carrying imageTagList; without them a
        // plain request with the same fields is sent.
        if (imageTagList.size() > 0) {
            showLoadingNotCancelable("正在注册中。。。");

            ApiRequestFactory.buildAddVipByCaptureListUpload(new UploadCallback() {
                @Override
                public void onFailure(int nPro) {
                    // Failure codes 0 and -5 are ignored, as in uploadFaceImage.
                    if (nPro == 0 || nPro == -5) {
                        return;
                    }
                    ToastUtils2.showToast("", 1);
                    hideLoading();
                }

                @Override
                public void onProgress(int nLenSend, int nLenTotal) {
                }

                @Override
                public void onSuccess(Map<String, String> heads, String jsonData, byte[] bytes) {
                    String strResult = ResponseParser.parseNormalResult(jsonData, "");

                    // Success sets RESULT_OK before finishing, so the caller can tell that a
                    // member was added.
                    if (strResult.equals("")) {
                        hideLoading();
                        ToastUtils2.showToast("", 1);
                        JKSystem.CloseKeyboard();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        hideLoading();
                        ToastUtils2.showToast(strResult, 1);
                    }
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), nameInput.getText().toString(), shopId, phoneInput.getText().toString(), typeId, birthdayInput.getText().toString(), emailInput.getText().toString(), addressInput.getText().toString(), "", buildFacePathString(), clerkPhone, remarkInput.getText().toString(), hobbies, imageTagList);
        } else {
            showLoadingNotCancelable("正在注册中。。。");

            ApiRequestFactory.buildAddVipByCaptureRequest(new RequestCallback() {
                @Override
                public void onFailure(int nCode) {
                    ToastUtils2.showToast("", 1);
                    hideLoading();
                }

                @Override
                public void onSuccess(Map<String, String> heads, String strJson, byte[] data) {
                    String strResult = ResponseParser.parseNormalResult(strJson, "");
                    hideLoading();

                    if (strResult.equals("")) {
                        ToastUtils2.showToast("", 1);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils2.showToast(strResult, 1);
                    }
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), nameInput.getText().toString(), shopId, phoneInput.getText().toString(), typeId, birthdayInput.getText().toString(), emailInput.getText().toString(), addressInput.getText().toString(), "", buildFacePathString(), clerkPhone, remarkInput.getText().toString(), hobbies);
        }
    }

    /**
     * Applies the chosen member type; the index points into the same session list that
     * showVipTypeDialog displayed, and -1 leaves the type unchanged.
     */
    void onVipTypeResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        int selectedIndex = data.getIntExtra("Select", -1);

        if (selectedIndex != -1) {
            typeText.setText(UserSession.getInstance().getVipTypes().get(selectedIndex).personTypeName);
            typeId = UserSession.getInstance().getVipTypes().get(selectedIndex).personTypeId;
        }
    }

    /**
     * A slot that already shows a picture ignores clicks, so the user must delete it before
     * replacing it; otherwise the slot is remembered and the picture flow starts.
     */
    void onFaceSlot1Click() {
        if (faceSlot1.isImageSet()) {
            return;
        }
        activeSlot = 1;
        requestCameraPermission();
    }

    /**
     * Switches to the chosen store. The clerk is cleared, because clerks are listed per ShopId,
     * and a typed phone is checked again for the new store.
     */
    void onStoreResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        FPStoreData1 store = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);

        if (store == null) {
            return;
        }

        shopId = store.areacode;
        shopText.setText(store.areaname);
        clerkText.setText("");
        clerkPhone = "";

        if (phoneInput.getText().toString().trim().length() > 0) {
            checkPhoneRegistered();
        }
    }

    /**
     * Same as onFaceSlot1Click for slot 2.
     */
    void onFaceSlot2Click() {
        if (faceSlot2.isImageSet()) {
            return;
        }
        activeSlot = 2;
        requestCameraPermission();
    }

    /**
     * Same as onFaceSlot1Click for slot 3.
     */
    void onFaceSlot3Click() {
        if (faceSlot3.isImageSet()) {
            return;
        }
        activeSlot = 3;
        requestCameraPermission();
    }

    /**
     * Same as onFaceSlot1Click for slot 4.
     */
    void onFaceSlot4Click() {
        if (faceSlot4.isImageSet()) {
            return;
        }
        activeSlot = 4;
        requestCameraPermission();
    }

    /**
     * Same as onFaceSlot1Click for slot 5.
     */
    void onFaceSlot5Click() {
        if (faceSlot5.isImageSet()) {
            return;
        }
        activeSlot = 5;
        requestCameraPermission();
    }

    /**
     * Asks for the camera permission and, only if it is granted, offers the picture sources with
     * codeFive. A denial leaves the slot untouched.
     */
    void requestCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    ArrayList<String> items = new ArrayList<>();
                    items.add("拍照");
                    items.add("选择照片");
                    // "From captures" is offered only when the vip service flag is not 0; it
                    // becomes index 2, which onPictureSourceResult routes to the capture list.
                    if (UserSession.getInstance().getVipService() != 0) {
                        items.add("从抓拍中选择");
                    }

                    Intent intent = new Intent(FPAddVipExtraActivity.this, FPSelectDialog_.class);
                    intent.putExtra("Data", items);
                    startActivityForResultWithTransition(intent, codeFive, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flag, the pending picture path, the type id and the active slot written by
        // onSaveInstanceState, so a picture result after recreation still reaches the right slot.
        if (savedInstanceState != null) {
            initialized = savedInstanceState.getBoolean("Init", false);
            pendingImagePath = savedInstanceState.getString("ImagePath");
            typeId = savedInstanceState.getString("TypeID");
            activeSlot = savedInstanceState.getInt("ActiveSlot", -1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Image tag files are added to the temporary paths so that one loop deletes every file
        // this screen created.
        for (FPImageTagInfo tagInfo : imageTagList) {
            tempFilePaths.add(tagInfo.imagePath);
        }

        for (String path : tempFilePaths) {
            JKFile.DeleteFile(path);
        }
    }

    /**
     * Saves the state that onCreate reads back, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("Init", initialized);
        bundle.putString("ImagePath", pendingImagePath);
        bundle.putString("TypeID", typeId);
        bundle.putInt("ActiveSlot", activeSlot);
        bundle.putString("TypeName", typeText.getText().toString());
    }

    /**
     * Selects the basic info tab: its title turns green with the indicator shown, the other title
     * turns gray, and the image tag grid is hidden.
     */
    void showBasicTab() {
        tabTitle1.setTextColor(getResources().getColor(R.color.default_green));
        tabIndicator1.setVisibility(View.VISIBLE);
        tabTitle2.setTextColor(0xffa0a0a0);
        tabIndicator2.setVisibility(View.GONE);
        basicInfoLayout.setVisibility(View.VISIBLE);
        imageGrid.setVisibility(View.GONE);
    }

    /**
     * Selects the image tag tab, the reverse of showBasicTab: the basic info layout is hidden and
     * the grid shown.
     */
    void showFaceTab() {
        tabTitle1.setTextColor(0xffa0a0a0);
        tabIndicator1.setVisibility(View.GONE);
        tabTitle2.setTextColor(getResources().getColor(R.color.default_green));
        tabIndicator2.setVisibility(View.VISIBLE);
        basicInfoLayout.setVisibility(View.GONE);
        imageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the member type dialog, first fetching the types when the session has none.
     * showVipTypeDialog reads the list from UserSession, so after a fetch it is called only when
     * the parser reports no error.
     */
    void loadVipTypes() {
        if (UserSession.getInstance().getVipTypes() == null) {
            showLoadingNotCancelable("");

            ApiRequestFactory.buildVipTypeRequest(new RequestCallback() {
                @Override
                public void onFailure(int nCode) {
                    ToastUtils2.showToast("", 1);
                    hideLoading();
                }

                @Override
                public void onSuccess(Map<String, String> heads, String strJson, byte[] data) {
                    String strResult = ResponseParser.parseVipTypeList(strJson);

                    if (strResult.equals("")) {
                        showVipTypeDialog();
                    } else {
                        ToastUtils2.showToast(strResult, 1);
                    }

                    hideLoading();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
        } else {
            showVipTypeDialog();
        }
    }

    /**
     * Opens the store picker limited to stores (codeSeven), passing the current store name when
     * one is already shown.
     */
    void openStoreList() {
        Intent intent = new Intent(this, FPCityStoreListActivity_.class);
        intent.putExtra("OnlyStore", true);
        if (!shopText.getText().toString().equals("")) {
            intent.putExtra("Store", shopText.getText().toString());
        }
        startActivityForResult(intent, codeSeven);
    }
}
