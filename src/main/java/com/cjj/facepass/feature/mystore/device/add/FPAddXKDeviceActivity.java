/*
 * Collects a device ID, a device name, a store and an optional concern target, then sends them in
 * the add-equipment request; on success it opens the success screen and returns RESULT_OK to its
 * caller. A subclass fills the view fields, then calls initViews and routes clicks to submit,
 * openStoreList, openConcernList, scanQrCode and exit. shopId starts from the session's valid
 * store and onStoreResult replaces it. concernId is set only by onConcernResult, and submit falls
 * back to shopId while concernId is empty. The store and concern choices come back as activity
 * results under request codes 1 and 2.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.feature.mystore.device.concern.FPConcernListActivity_;
import com.cjj.facepass.util.InputValidator;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKTextView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.qrcodere.QRCodeScanner;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Map;

public class FPAddXKDeviceActivity extends FPBaseActivity {
    TextView titleView;
    TextView scanView;
    JKEditText deviceIdInput;
    TextView storeView;
    JKTextView submitView;
    LinearLayout nameLayout;
    LinearLayout idLayout;
    EditText nameInput;
    LinearLayout storeLayout;
    LinearLayout concernLayout;
    LinearLayout offlineTimeLayout;
    LinearLayout cleanDataLayout;
    JKTextView concernView;
    JKTextView offlineView;
    LinearLayout bottomLayout;
    FPDeviceData1 deviceData = null;
    // 请求结果码
    private final int requestCodeStore = 1;
    /**
     * Must stay equal to the literal case labels in the subclass's onActivityResult, which
     * switches on 1 and 2 rather than on these fields.
     */
    private final int requestCodeConcern = 2;
    private final int requestCodeThree = 3;
    private final int requestCodeFour = 4;
    // 门店ID
    private String shopId = "";
    /**
     * Stays empty until a concern target is picked, and submit sends shopId in its place while it
     * is empty.
     */
    private String concernId = "";
    private String savedDeviceId = "";
    private String shopName = "";
    /**
     * Carried through the saved-state bundle under the key "Init".
     */
    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the store choice is restored so submit still has a shopId; these keys must
        // match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            initialized = savedInstanceState.getBoolean("Init", false);
            shopId = savedInstanceState.getString("ShopID");
            savedDeviceId = savedInstanceState.getString("");
            shopName = savedInstanceState.getString("ShopName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("Init", initialized);
        outState.putString("ShopID", shopId);
        // Relies on deviceIdInput and storeView already being bound, which the subclass does when
        // setContentView runs in onCreate.
        outState.putString("", deviceIdInput.getText().toString());// 设备ID这里要转成字符串
        outState.putString("ShopName", storeView.getText().toString());
    }

    /**
     * Called by the subclass once every view field is assigned. It prefills the device ID from the
     * "SN" intent extra, defaults the store to the session's valid store and hides the
     * offline-time, clean-data and bottom sections.
     */
    void initViews() {
        deviceIdInput.setText(getIntent().getStringExtra("SN"));

        // Without a valid store, shopId keeps its current or restored value, and submit refuses to
        // send until a store is chosen.
        if (StoreSession.getInstance().getValidStore() != null) {
            shopId = StoreSession.getInstance().getValidStore().areacode;
            storeView.setText(StoreSession.getInstance().getValidStore().areaname);
        }
        offlineTimeLayout.setVisibility(View.GONE);
        cleanDataLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field shows no warning.
                if(s.toString().length()==0){
                    return;
                }
                // This only warns and keeps the text; submit repeats the check on the trimmed name
                // and blocks the request.
                if(!InputValidator.isValid(s.toString())){
                    ToastUtils2.showToast("请不要输入特殊字符",Toast.LENGTH_LONG);
                }
            }
        });

    }

    // 离开界面
    void exit() {
        JKSystem.CloseKeyboard();
        finish();
    }

    /**
     * The checks run in order and stop at the first failure: empty device ID (not trimmed, so a
     * lone space passes), empty trimmed name, a name InputValidator rejects, then no store. Only
     * after all of them pass is a non-cancelable loading dialog shown and the request sent.
     */
    void submit() {
        // 进行验证，并创建数据
        if (deviceIdInput.getText().toString().length() == 0) {
            ToastUtils2.showToast("设备ID不能为空", Toast.LENGTH_LONG);
            return;
        }

        if (nameInput.getText().toString().trim().length() == 0) {
            ToastUtils2.showToast("设备名称不能为空", Toast.LENGTH_LONG);
            return;
        }
        if(!InputValidator.isValid(nameInput.getText().toString().trim())){
            ToastUtils2.showToast("设备名称不能包含特殊字符", Toast.LENGTH_LONG);
            return;
        }
        if (shopId.equals("")) {
            ToastUtils2.showToast("门店不能为空", Toast.LENGTH_LONG);
            return;
        }

        showLoadingNotCancelable("正在添加设备...");

        // 创建请求
        ApiRequestFactory.buildAddEquipmentRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorCode) {
                hideLoading();
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String s, byte[] bytes) {
                // An empty result from parseNormalResult counts as success; any other text is
                // shown as the error, and the screen stays open.
                String errorMessage = ResponseParser.parseNormalResult(s, "");
                if (errorMessage.equals("")) {
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    // The success screen gets the trimmed device ID as "DeviceID". RESULT_OK is
                    // set before finish so the caller learns the add succeeded.
                    Intent intent=new Intent(FPAddXKDeviceActivity.this, FPAddXKDeviceSuccessActivity_.class);
                    intent.putExtra("DeviceID",deviceIdInput.getText().toString().trim());
                    startActivityIfAllowed(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils2.showToast(errorMessage, Toast.LENGTH_LONG);
                }

                // Runs after both branches, so the loading dialog is dismissed even after finish
                // was called.
                hideLoading();
            }
        },UserSession.getInstance().getUserName(),UserSession.getInstance().getPassword(),shopId,
                nameInput.getText().toString().trim(),"1",deviceIdInput.getText().toString(),
                concernView.getText().toString(),TextUtils.isEmpty(concernId)?shopId:concernId);
    }

    // 打开门店选择列表
    void openStoreList() {
        // The store list opens only when the session has permissions with a non-empty cid;
        // otherwise the tap does nothing.
        if (UserSession.getInstance().getPermission() != null
                && !UserSession.getInstance().getPermission().cid.equals("")
                && !UserSession.getInstance().getPermission().cid.equals("")) {
            startActivityForResultIfAllowed(new Intent(FPAddXKDeviceActivity.this, FPCityStoreListActivity_.class), requestCodeStore);
        }
    }

    void openConcernList() {
        // A concern target is picked within the current store, so the list is not opened without a
        // shopId.
        if(shopId.equals("")){
            ToastUtils2.showToast("",Toast.LENGTH_LONG);
            return;
        }
        Intent intent=new Intent(FPAddXKDeviceActivity.this, FPConcernListActivity_.class);
        intent.putExtra("ShopID",shopId);
        startActivityForResultIfAllowed(intent,requestCodeConcern);
    }

    // 打开二维码扫描
    void scanQrCode() {
        // 在请求二维码时再请求摄像头权限
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    QRCodeScanner.getInstance().startScan(new QRCodeScanner.ResultListener() {
                        @Override
                        public void onResult(String result) {
                            if (result != null) {
                                deviceIdInput.setText(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 此方法执行在UI Thread
     *
     * @param resultCode
     * @param data
     */
    void onStoreResult(int resultCode, Intent data) {
        // Anything other than RESULT_OK, or a StoreData extra that JsonUtil does not turn into an
        // FPStoreData1, keeps the previous store.
        if (resultCode == RESULT_OK) {
            FPStoreData1 storeData = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);

            if (storeData != null) {
                storeView.setText(storeData.areaname);
                shopId = storeData.areacode;
            }
        }
    }

    /**
     * The picked ID is stored even if it is null or empty; submit then falls back to shopId
     * because it tests with TextUtils.isEmpty.
     */
    void onConcernResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String concernId=data.getStringExtra("ConcernID");
            String concernName=data.getStringExtra("ConcernName");
            concernView.setText(concernName);
            //如果没选关注的门店，则默认和添加设备的门店一样
            this.concernId=concernId;
        }
    }

}
