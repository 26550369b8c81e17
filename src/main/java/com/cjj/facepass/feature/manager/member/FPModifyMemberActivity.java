/*
 * A screen for viewing one member's record, editing its type and store, adding a new member, or
 * deleting one. loadMember picks the mode: with member JSON it fills in the record and decides
 * whether the edit and delete icons appear, and without it the screen switches to add mode with a
 * phone field and an area row. Choices are made in order (area, then employee type, then store),
 * each in a picker started for a result. onActivityResult writes each choice into the string
 * fields and clears the choices that depend on it. addMember, updateMember and deleteMember check
 * those fields, send a request through ApiRequestFactory, and on success return RESULT_OK and
 * finish.
 */
package com.cjj.facepass.feature.manager.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.bean.FPCityData;
import com.cjj.facepass.bean.FPEmployeeItemData1;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.feature.leftdrawer.FPAreaListActivity_;
import com.cjj.facepass.feature.manager.bean.FPEmployeeTypeItemData1;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The selection state lives in plain string fields that start empty. The submit methods check them
 * before sending anything, so a picker result has to arrive before a request can be built.
 */
public class FPModifyMemberActivity extends FPBaseActivity
    {

    public static String lastToast;
    /**
     * Filled from intent extras by the subclass before loadMember runs. A null memberData selects
     * add mode, shopName controls the store row, and shopId feeds startEdit and the permission
     * checks.
     */
    String memberData = null, shopId = null, shopName = null;
    JKImageView modi_jkimg;
    TextView tvTitle, tvSubmit, tvAddSubmit, tvNickName, tvStore, tvPhone, tvType;
    JKImageView jkivDelete, jkivEdit;
    LinearLayout llStore;
    TextView tvStoreLine;
    LinearLayout llHeadImage, vlName;
    LinearLayout llArea;
    TextView vArea, tvAreaName;
    EditText etPhone;
    /**
     * Parsed from memberData in loadMember and null in add mode. startEdit, updateMember and
     * deleteMember read it, and they are reached only from icons that add mode hides.
     */
    private FPEmployeeItemData1 member = null;
    private String tag = null;

    /**
     * Values sent by the submit requests. storeCode can hold a single store code, a comma-joined
     * list of codes, or the session area code, depending on which path set it.
     */
    private String employeeTypeName = "", storeName = "", employeeTypeId = "", storeCode = "",
    areaCode = "";
    /**
     * canEdit makes the type and store pickers respond at all. isAdd makes the pickers and
     * requests use the chosen areaCode instead of the session's area.
     */
    private boolean canEdit = false, isAdd = false;

    // Request codes of the pickers started from this screen
    private final int EmployeeType = 2;
    private final int Store = 3;
    private final int StoreList = 4;
    private final int Area = 5;

    void goBack()
        {
        finish();
        }

    /**
     * Turns the view-only screen into edit mode and seeds the state that updateMember sends. A
     * member opened with a shop keeps that shop as storeCode and shows the store row. Otherwise
     * storeCode falls back to the session area code and the row is hidden.
     */
    void startEdit()
        {
        canEdit = true;
        tvSubmit.setVisibility(View.VISIBLE);
        if (shopId != null)
            {
            storeCode = shopId;
            llStore.setVisibility(View.VISIBLE);
            tvStoreLine.setVisibility(View.VISIBLE);
            }
        else
            {
            storeCode = UserSession.getInstance().getAreaCode();
            llStore.setVisibility(View.GONE);
            tvStoreLine.setVisibility(View.GONE);
            }

        // The member's own type is copied only when it has an id. Without one, employeeTypeId
        // stays empty, so chooseStore and updateMember refuse to proceed until a type is picked.
        if (!member.employeeTypeId.equals(""))
            {
            employeeTypeId = member.employeeTypeId;
            employeeTypeName = member.employeeType;
            }
        }

    /**
     * Opens the area list in selection mode. The picked name and code come back under the Area
     * request code in onActivityResult.
     */
    void openAreaList()
        {
        Intent intent = new Intent(this, FPAreaListActivity_.class);
        intent.putExtra("SelectArea", "1");
        startActivityForResultIfAllowed(intent, Area);
        }

    /**
     * Fetches the employee types for the relevant area, using the picked area in add mode and the
     * session area otherwise. On success it opens the selection dialog, which reads the list from
     * UserSession. A non-empty parse result is shown as the error message instead.
     */
    void chooseEmployeeType()
        {
        if (!canEdit)
            {
            return;
            }

        // In add mode the type list depends on the chosen area, so an area must be picked first.
        if (isAdd)
            {
            if (areaCode.equals(""))
                {
                ToastUtils2.showToast("", 1);
                return;
                }
            }

        showLoadingNotCancelable("正在获取用户类型");
        ApiRequestFactory.buildEmployeeTypeListRequest(new RequestCallback()
        {

            @Override
            public void onFailure(int errorCode)
                {
                ToastUtils2.showToast("", 1);
                hideLoading();
                }

            @Override
            public void onSuccess(Map<String, String> userData, String body, byte[] data)
                {
                String result = ResponseParser.parseEmployeeTypeList(body);

                if (result.equals(""))
                    {
                    showEmployeeTypeDialog();
                    }
                else
                    {
                    ToastUtils2.showToast(result, 1);
                    }
                // hideLoading runs on both branches, so the non-cancelable loading dialog is
                // always closed once a response arrives.
                hideLoading();
                }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
         isAdd ? areaCode : UserSession.getInstance().getAreaCode());
        }

    /**
     * The names are added in the same order as UserSession's type list. The dialog's returned
     * index therefore maps straight back to that list in onActivityResult.
     */
    private void showEmployeeTypeDialog()
        {
        ArrayList<String> typeNames = new ArrayList<String>();
        ArrayList<FPEmployeeTypeItemData1> employeeTypes = UserSession.getInstance().getEmployeeTypes();
        for (int i = 0; i < employeeTypes.size(); i++)
            {
            typeNames.add(employeeTypes.get(i).employeeType);
            }
        Intent intent = new Intent(this, FPSelectDialog_.class);
        intent.putExtra("Data", typeNames);
        startActivityForResultWithTransition(intent, EmployeeType, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
        }

    /**
     * Opens the store picker in one of two forms, chosen by employeeTypeName. One form asks for a
     * multi-store list (Type 1, ShowAll) and is answered under StoreList. The other asks for a
     * single store and is answered under Store. The current store text is passed along as the
     * preselection.
     */
    void chooseStore()
        {
        if (!canEdit)
            {
            return;
            }

        // The picker form depends on the chosen type, so no store can be picked before a type.
        if (employeeTypeId.equals(""))
            {
            ToastUtils2.showToast("", 1);
            return;
            }
        Intent intent;
        int rcode;
        if (employeeTypeName.equals(""))
            {
            intent = new Intent(FPModifyMemberActivity.this, FPCityStoreListActivity_.class);
            intent.putExtra("AreaCode", isAdd ? areaCode : UserSession.getInstance().getAreaCode());
            intent.putExtra("Type", 1);
            intent.putExtra("ShowAll", true);
            rcode = StoreList;
            if (!tvStore.getText().toString().equals(""))
                {
                intent.putExtra("StoreList", tvStore.getText().toString());
                }
            }
        else
            {
            intent = new Intent(FPModifyMemberActivity.this, FPCityStoreListActivity_.class);
            intent.putExtra("AreaCode", isAdd ? areaCode : UserSession.getInstance().getAreaCode());
            rcode = Store;
            if (!tvStore.getText().toString().equals(""))
                {
                intent.putExtra("Store", tvStore.getText().toString());
                }
            }
        // The request code chosen above decides which onActivityResult case parses the reply.
        startActivityForResultIfAllowed(intent, rcode);
        }

    /**
     * Checks the trimmed phone, area, type and store in that order and stops at the first missing
     * value with a toast. It then sends storeCode, areaCode, employeeTypeId and the trimmed phone.
     * A successful reply returns RESULT_OK to the starting screen and closes this one.
     */
    void addMember()
        {
        if (etPhone.getText().toString().trim().equals(""))
            {
            ToastUtils2.showToast("请输入手机号码", 1);
            return;
            }

        if (areaCode.equals(""))
            {
            ToastUtils2.showToast("", 1);
            return;
            }

        if (employeeTypeId.equals(""))
            {
            ToastUtils2.showToast("", 1);
            return;
            }

        if (storeCode.equals(""))
            {
            if (!"".equals(employeeTypeId))
                {
                ToastUtils2.showToast(
                 "".equals(employeeTypeId)
                  ? "" : "",
                 1);
                return;
                }
            }

        // The loading dialog cannot be cancelled, so it stays until one of the callbacks calls
        // hideLoading.
        showLoadingNotCancelable("正在添加用户...");
        ApiRequestFactory.buildAddEmployeeRequest(new RequestCallback()
        {

            @Override
            public void onFailure(int errorCode)
                {
                ToastUtils2.showToast("", 1);
                hideLoading();
                }

            @Override
            public void onSuccess(Map<String, String> userData, String body, byte[] data)
                {
                String result = ResponseParser.parseNormalResult(body, "");

                if (result.equals(""))
                    {
                    ToastUtils2.showToast("", 1);
                    setResult(RESULT_OK);
                    finish();
                    }
                else
                    {
                    ToastUtils2.showToast(result, 1);
                    }
                hideLoading();
                }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
         storeCode, areaCode, employeeTypeId, etPhone.getText().toString().trim());
        }

    /**
     * Sends the member's existing idNo and phoneNo with the chosen type and store. It uses the
     * session's area code, not the areaCode field, which only the add flow and the area picker
     * set.
     */
    void updateMember()
        {
        if (employeeTypeId.equals(""))
            {
            ToastUtils2.showToast("", 1);
            return;
            }

        if (storeCode.equals(""))
            {
            if (!"".equals(employeeTypeId))
                {
                ToastUtils2.showToast(
                 "".equals(employeeTypeId)
                  ? "" : "",
                 1);
                return;
                }
            }

        showLoadingNotCancelable("正在修改用户信息...");
        ApiRequestFactory.buildEditEmployeeRequest(new RequestCallback()
        {

            @Override
            public void onFailure(int errorCode)
                {
                ToastUtils2.showToast("", 1);
                hideLoading();
                }

            @Override
            public void onSuccess(Map<String, String> userData, String body, byte[] data)
                {
                String result = ResponseParser.parseNormalResult(body, "");

                if (result.equals(""))
                    {
                    ToastUtils2.showToast("", 1);
                    setResult(RESULT_OK);
                    finish();
                    }
                else
                    {
                    ToastUtils2.showToast(result, 1);
                    }
                hideLoading();
                }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
         member.idNo, storeCode, UserSession.getInstance().getAreaCode(), employeeTypeId,
         member.phoneNo);
        }

    /**
     * Asks for confirmation first. The cancel button's listener has no body of its own, and only
     * the delete button sends the request, identified by member.idNo.
     */
    void deleteMember()
        {
        new MessageDialog(this, "", "您确定要删除该用户?", "取消", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
                {
                }
        }, "删除", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
                {
                showLoadingNotCancelable("正在删除用户信息...");
                ApiRequestFactory.buildDeleteEmployeeRequest(new RequestCallback()
                {

                    @Override
                    public void onFailure(int errorCode)
                        {
                        hideLoading();
                        ToastUtils2.showToast("", 1);
                        }

                    @Override
                    public void onSuccess(Map<String, String> userData, String body, byte[] data)
                        {
                        String result = ResponseParser.parseNormalResult(body, "");

                        if (result.equals(""))
                            {
                            ToastUtils2.showToast("", 1);
                            setResult(RESULT_OK);
                            finish();
                            }
                        else
                            {
                            ToastUtils2.showToast(result, 1);
                            }
                        hideLoading();
                        }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                 member.idNo);
                }
        }).show();
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        }

    @Override
    public void onSaveInstanceState(Bundle outState)
        {
        super.onSaveInstanceState(outState);
        }

    /**
     * Each case acts only on RESULT_OK, so a cancelled picker leaves every field and label
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
            {
                case EmployeeType:
                    if (resultCode == RESULT_OK)
                        {
                        // -1 is the default when no index is returned. Any other index points into
                        // the same UserSession list that showEmployeeTypeDialog displayed.
                        int selectIndex = data.getIntExtra("Select", -1);
                        if (selectIndex != -1)
                            {
                            String typeName = UserSession.getInstance().getEmployeeTypes().get(selectIndex).employeeType;
                            tvType.setText(typeName);
                            employeeTypeName = typeName;
                            employeeTypeId = UserSession.getInstance().getEmployeeTypes()
                             .get(selectIndex).employeeTypeId;

                            // Changing the type clears the store, because the store picker's form
                            // and the meaning of storeCode depend on the type.
                            tvStore.setText("");
                            storeCode = "";

                            // Depending on the new type id, the store is either replaced by the
                            // session area code with its row hidden, or left for the user to pick
                            // with the row shown.
                            if ("".equals(employeeTypeId))
                                {
                                storeCode = UserSession.getInstance().getAreaCode();
                                llStore.setVisibility(View.GONE);
                                tvStoreLine.setVisibility(View.GONE);
                                }
                            else
                                {
                                llStore.setVisibility(View.VISIBLE);
                                tvStoreLine.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    break;

                case Store:
                    if (resultCode == RESULT_OK)
                        {
                        // The single-store picker returns a JSON FPStoreData1. Its areacode
                        // becomes storeCode and its areaname is shown.
                        FPStoreData1 storeData = JsonUtil.fromJson(data.getStringExtra("StoreData"),
                         FPStoreData1.class);
                        storeCode = storeData.areacode;
                        tvStore.setText(storeData.areaname);
                        }
                    break;

                case StoreList:
                    if (resultCode == RESULT_OK)
                        {
                        // The codes and names of the returned shops are joined with commas, with
                        // no separator after the last one. For example, shops ("101","East") and
                        // ("102","West") give storeCode "101,102" and label "East,West". An empty
                        // shop list leaves both strings empty.
                        FPCityData cityData = JsonUtil.fromJson(data.getStringExtra("StoreList"),
                         FPCityData.class);
                        StringBuffer storeCodeBuffer = new StringBuffer();
                        StringBuffer storeNameBuffer = new StringBuffer();

                        for (int i = 0; i < cityData.shops.size(); i++)
                            {
                            storeCodeBuffer.append(cityData.shops.get(i).areacode);
                            storeNameBuffer.append(cityData.shops.get(i).areaname);
                            if (i != cityData.shops.size() - 1)
                                {
                                storeCodeBuffer.append(",");
                                storeNameBuffer.append(",");
                                }
                            }

                        storeCode = storeCodeBuffer.toString();

                        tvStore.setText(storeNameBuffer.toString());
                        }
                    break;

                // Both the type list and the stores are fetched per area, so a new area clears the
                // type and store choices along with their labels.
                case Area:
                    if (resultCode == RESULT_OK)
                        {
                        String areaName = data.getStringExtra("AreaName");
                        tvAreaName.setText(areaName);

                        areaCode = data.getStringExtra("AreaCode");
                        tvType.setText("");
                        employeeTypeName = "";
                        employeeTypeId = "";
                        tvStore.setText("");
                        storeCode = "";
                        }
                    break;
            }
        }

    /**
     * Runs after the views are bound. In view mode it parses the member, fills in the labels and
     * shows the store row only when a shop name was passed. The remaining branches test the
     * permission's cid and either show both icons, defer to checkAreaPermission for the shop, or
     * compare shopId with StoreSession's valid store.
     */
    void loadMember()
        {
        if (memberData != null)
            {
            member = JsonUtil.fromJson(memberData, FPEmployeeItemData1.class);
            modi_jkimg.setImageHttp(member.imagePath);
            tvNickName.setText(member.nickname);
            tvPhone.setText(member.phoneNo);
            if (shopName == null)
                {
                llStore.setVisibility(View.GONE);
                tvStoreLine.setVisibility(View.GONE);
                }
            else
                {
                llStore.setVisibility(View.VISIBLE);
                tvStoreLine.setVisibility(View.VISIBLE);

                tvStore.setText(shopName);
                }
            tvType.setText(member.employeeType);

            // When the logged-in user name equals the member's phone number, the record is the
            // user's own and both action icons are hidden.
            if (UserSession.getInstance().getUserName().equals(member.phoneNo))
                {
                jkivDelete.setVisibility(View.GONE);
                jkivEdit.setVisibility(View.GONE);
                }
            else
                {
                if (!UserSession.getInstance().getPermission().cid.equals(""))
                    {
                    if (UserSession.getInstance().getPermission().cid.equals(""))
                        {
                        if (shopId != null)
                            {
                            checkAreaPermission(shopId);
                            }
                        }
                    else if (UserSession.getInstance().getPermission().cid.equals(""))
                        {
                        if (shopId != null)
                            {
                            if (member.employeeType.equals(""))
                                {
                                if (StoreSession.getInstance().getValidStore() != null)
                                    {
                                    if (!StoreSession.getInstance().getValidStore().areaname
                                     .equals(""))
                                        {
                                        if (shopId.equals(
                                         StoreSession.getInstance().getValidStore().areacode))
                                            {
                                            jkivDelete.setVisibility(View.VISIBLE);
                                            jkivEdit.setVisibility(View.VISIBLE);
                                            // The return leaves both icons visible; no later
                                            // branch in this method runs.
                                            return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                else
                    {
                    jkivDelete.setVisibility(View.VISIBLE);
                    jkivEdit.setVisibility(View.VISIBLE);
                    }
                }
            }
        else
            {
            // Add mode enables the pickers at once, hides the view-only parts and shows the phone
            // input and area row. It preselects the session's area, so the type list can be
            // fetched without opening the area picker.
            isAdd = true;
            canEdit = true;
            tvTitle.setText("");
            jkivDelete.setVisibility(View.GONE);
            jkivEdit.setVisibility(View.GONE);
            llHeadImage.setVisibility(View.GONE);
            vlName.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            etPhone.setVisibility(View.VISIBLE);
            llArea.setVisibility(View.VISIBLE);
            vArea.setVisibility(View.VISIBLE);
            tvAddSubmit.setVisibility(View.VISIBLE);

            tvAreaName.setText(UserSession.getInstance().getAreaName());
            areaCode = UserSession.getInstance().getAreaCode();
            }
        }

    /**
     * Fetches the shop list for the session's area and shows both icons if any shop's areacode
     * equals the given code. Without a match the icons keep their current state. The parameter
     * shadows the areaCode field, so inside this method areaCode is the shop id passed in.
     */
    private void checkAreaPermission(final String areaCode)
        {
        // The request is sent only when the session area code is non-empty and a permission object
        // exists. Otherwise nothing changes and no loading dialog appears.
        if (!UserSession.getInstance().getAreaCode().equals(""))
            {
            if (UserSession.getInstance().getPermission() != null)
                {
                showLoadingNotCancelable("正常查询用户权限");
                ApiRequestFactory.buildShopListRequest(new RequestCallback()
                {

                    @Override
                    public void onFailure(int errorCode)
                        {
                        ToastUtils2.showToast("", 1);
                        hideLoading();
                        }

                    @Override
                    public void onSuccess(Map<String, String> userData, String body, byte[] data)
                        {
                        ArrayList<FPStoreData1> storeList = new ArrayList<FPStoreData1>();
                        String result = ResponseParser.parseStoreList(body, storeList);

                        if (result.equals(""))
                            {
                            // The loop does not stop at the first match. A repeated code only sets
                            // the same visibility again.
                            for (FPStoreData1 store : storeList)
                                {
                                if (areaCode.equals(store.areacode))
                                    {
                                    jkivDelete.setVisibility(View.VISIBLE);
                                    jkivEdit.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        else
                            {
                            ToastUtils2.showToast(result, 1);
                            }
                        hideLoading();
                        }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                 UserSession.getInstance().getAreaCode(), "", "", "");
                }
            }
        }
    }
