/*
 * Lets a manager approve or reject one pending application that arrives as JSON. The page starts
 * with the session's area. The user then picks an area, an employee type from a list the server
 * loads into the session, and one store or a list of stores. Each pick comes back through an
 * onXxxResult method and clears the choices that depend on it. approve checks these choices and
 * sends them with the applicant's fields, reject sends only the application id, and a success in
 * either one sets RESULT_OK and closes the page.
 */
package com.cjj.facepass.feature.manager.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.bean.FPCityData;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.feature.leftdrawer.FPAreaListActivity_;
import com.cjj.facepass.feature.manager.bean.FPApprovalItemData1;
import com.cjj.facepass.feature.manager.bean.FPEmployeeTypeItemData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 审批界面
 */

public class FPApprovalActivity extends FPBaseActivity {

    JKImageView  headImage;
    JKTextView   nameText;
    TextView     brandText;
    TextView     typeText;
    TextView     shopText;
    RelativeLayout storeLayout;

    /**
     * Raw JSON of the application; it is filled from the launching intent before the views are
     * bound.
     */
    String       approvalJson = null;
    private FPApprovalItemData1 approvalItem;

    /**
     * Request codes. The result dispatch matches them by their literal values, so changing one
     * here also means changing its matching case.
     */
    private final int requestEmployeeType = 1;
    private final int requestStore = 3;
    private final int requestStoreList = 4;
    private final int requestArea = 5;
    /**
     * Current selections. An empty string means nothing has been chosen yet, and the checks below
     * test for it.
     */
    private String   employeeTypeId = "";
    private String   employeeType = "";
    private String   storeCode = "";
    private String   areaCode = "";

    /**
     * Runs after the views are bound. The header shows the applicant's image and nickname only if
     * the JSON parsed. The area defaults to the session's area, so a user who already has a
     * session area can go straight to picking a type.
     */
    void bindApprovalData() {
        if(approvalJson != null) {
            approvalItem = JsonUtil.fromJson(approvalJson, FPApprovalItemData1.class);
        }
        if(approvalItem != null) {
            headImage.setImageHttp(approvalItem.imagePath);
            nameText.setText(approvalItem.nickname);
        }
        if(UserSession.getInstance().getAreaCode() != null) {
            brandText.setText(UserSession.getInstance().getAreaName());
            areaCode = UserSession.getInstance().getAreaCode();
        }
    }

    /**
     * 打开区域列表
     */
    void openAreaList() {
        Intent intent = new Intent(this, FPAreaListActivity_.class);
        intent.putExtra("SelectArea", "1");
        // The reply comes back under requestArea and is handled by onAreaResult.
        startActivityForResultIfAllowed(intent, requestArea);
    }

    /**
     * 加载用户类型
     */
    void loadEmployeeTypes() {
        // Types are loaded per area, so an area must be chosen first.
        if(areaCode.equals("")) {
            ToastUtils2.showToast("", 1);
            return;
        }
        showLoadingNotCancelable("正在获取用户类型");
        ApiRequestFactory.buildEmployeeTypeListRequest(new RequestCallback() {
            @Override
            public void onFailure(int responseCode) {
                ToastUtils2.showToast("", 1);
                hideLoading();
            }
            @Override
            public void onSuccess(Map<String, String> header, String responseData, byte[] responeByte) {
                String result = ResponseParser.parseEmployeeTypeList(responseData);
                if(result.equals("")) {
                    // showEmployeeTypeDialog reads the type list from the session, not from this
                    // response.
                    showEmployeeTypeDialog();
                }
                else {
                    ToastUtils2.showToast(result, 1);
                }
                // The loading dialog is hidden on both branches, after the dialog activity has
                // been started.
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), areaCode);
    }

    /**
     * 展示用户类型选择
     */
    private void showEmployeeTypeDialog() {
        // Rows follow the order of the session list, so the index that comes back in Select maps
        // straight back into that list.
        ArrayList<String> mArrays = new ArrayList<String>();
        ArrayList<FPEmployeeTypeItemData1> employeeTypes = UserSession.getInstance().getEmployeeTypes();
        for(int i = 0; i < employeeTypes.size(); ++i) {
            mArrays.add(employeeTypes.get(i).employeeType);
        }

        Intent intent = new Intent(this, FPSelectDialog_.class);
        intent.putExtra("Data", mArrays);
        startActivityForResultWithTransition(intent, requestEmployeeType,
                R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
    }

    void onEmployeeTypeResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // -1 is the default when the Select extra is missing. For example, Select 2 takes both
            // the name and the id from the third session type.
            int nSelect = data.getIntExtra("Select", -1);
            if(nSelect != -1) {
                String employeeTypeString = UserSession.getInstance().getEmployeeTypes().get(nSelect).employeeType;
                typeText.setText(employeeTypeString);
                employeeType = employeeTypeString;
                employeeTypeId = UserSession.getInstance().getEmployeeTypes().get(nSelect).employeeTypeId;
                // Any earlier store choice is dropped, because it was made for the previous type.
                shopText.setText("");
                storeCode = "";
                // The store row is shown only for a type that has an id.
                if("".equals(employeeTypeId)) {
                    storeLayout.setVisibility(View.GONE);
                }
                else {
                    storeLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * A new area invalidates the type and the store, so all of them are reset together, and the
     * type list has to be loaded again for the new area.
     */
    void onAreaResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String  areaNameString = data.getStringExtra("AreaName");
            brandText.setText(areaNameString);
            areaCode = data.getStringExtra("AreaCode");
            typeText.setText("");
            employeeType = "";
            employeeTypeId = "";
            shopText.setText("");
            storeCode = "";
        }
    }

    /**
     * 打开店铺选择
     */
    void openStoreList() {
        // A type must be chosen before stores can be picked.
        if(employeeTypeId.equals("")) {
            ToastUtils2.showToast("", 1);
            return;
        }
        Intent intent = null;
        int nRequest = 0;
        // With no type name, the picker gets the Type and ShowAll extras and replies with a list
        // of shops under requestStoreList. Otherwise it is sent the current shop text, if there is
        // any, and replies with one store under requestStore.
        if(employeeType.equals("")) {
            intent = new Intent(this, FPCityStoreListActivity_.class);
            intent.putExtra("AreaCode", areaCode);
            intent.putExtra("Type", 1);
            intent.putExtra("ShowAll", true);
            nRequest = requestStoreList;
        }
        else {
            intent = new Intent(this, FPCityStoreListActivity_.class);
            intent.putExtra("AreaCode", areaCode);
            if(!shopText.getText().toString().equals("")) {
                intent.putExtra("Store", shopText.getText().toString());
            }
            nRequest = requestStore;
        }

        startActivityForResultIfAllowed(intent, nRequest);
    }

    void onStoreResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The picked store's code becomes storeCode and its name fills the shop text.
            FPStoreData1 storeData = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);
            storeCode = storeData.areacode;
            shopText.setText(storeData.areaname);
        }
    }

    void onStoreListResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            FPCityData cityStore = JsonUtil.fromJson(data.getStringExtra("StoreList"), FPCityData.class);
            // Joins codes and names with commas and no trailing comma. For example, shops with
            // codes 10 and 11 named A and B give storeCode "10,11" and the text "A,B".
            StringBuffer areaCodeString = new StringBuffer();
            StringBuffer areaNameBuffer = new StringBuffer();
            for(int i = 0; i < cityStore.shops.size(); ++i) {
                areaCodeString.append(cityStore.shops.get(i).areacode);
                areaNameBuffer.append(cityStore.shops.get(i).areaname);
                if(i != cityStore.shops.size() - 1) {
                    areaCodeString.append(",");
                    areaNameBuffer.append(",");
                }
            }
            storeCode = areaCodeString.toString();
            shopText.setText(areaNameBuffer.toString());
        }
    }

    /**
     * 同意申请
     */
    void approve() {
        // Without parsed application data there is nothing to approve.
        if(approvalItem == null) {
            return;
        }
        if(areaCode.equals("")) {
            ToastUtils2.showToast("", 1);
            return;
        }
        if(employeeTypeId.equals("")) {
            ToastUtils2.showToast("", 1);
            return;
        }
        if(storeCode.equals("")) {
            if(!"".equals(employeeTypeId)) {
                ToastUtils2.showToast("", 1);
                return;
            }
        }

        if("".equals(employeeTypeId)) {
            storeCode = areaCode;
        }

        showLoadingNotCancelable("");
        ApiRequestFactory.buildApprovalPassRequest(new RequestCallback() {
            @Override
            public void onFailure(int responseCode) {
                ToastUtils2.showToast("", 1);
                hideLoading();
            }
            @Override
            public void onSuccess(Map<String, String> header, String responseData, byte[] responeByte) {
                String result = ResponseParser.parseNormalResult(responseData, "");
                // The loading dialog is hidden on both branches. On success, RESULT_OK makes the
                // launching list reload its first page.
                if(result.equals("")) {
                    hideLoading();
                    ToastUtils2.showToast("", 1);
                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    hideLoading();
                    ToastUtils2.showToast(result, 1);
                }

            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), storeCode, areaCode,
                employeeTypeId, approvalItem.idNo, approvalItem.applicant);
    }

    /**
     * 拒绝申请
     */
    void reject() {
        if(approvalItem == null) {
            return;
        }
        // Rejecting needs only the application id, so no area, type or store is checked first.
        ApiRequestFactory.buildApprovalRefuseRequest(new RequestCallback() {
            @Override
            public void onFailure(int responseCode) {
                ToastUtils2.showToast("", 1);

            }
            @Override
            public void onSuccess(Map<String, String> header, String responseData, byte[] responeByte) {
                String result = ResponseParser.parseNormalResult(responseData, "");
                if(result.equals("")) {
                    ToastUtils2.showToast("", 1);
                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    ToastUtils2.showToast(result, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), approvalItem.idNo);
    }

    /**
     * Closes without setting a result, so the list does not reload.
     */
    void cancel() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
