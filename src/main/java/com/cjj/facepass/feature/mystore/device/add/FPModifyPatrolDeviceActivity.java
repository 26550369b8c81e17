/*
 * Shows one patrol device's details and lets the user rename it, change its equipment number
 * through a scanned code, delete it, or open its wifi configuration page. Device JSON arrives in
 * deviceJson, is shown by initContent and then refreshed from the server by loadDevice. submitEdit
 * switches between view and edit mode. A save sends an edit request and, when the equipment number
 * changed, also a replace request; it counts answers in doneCount until finishIfDone sees
 * updateMode of them. exitPage returns RESULT_OK when a save got an answer or handleResult saw a
 * replacement, and state survives recreation through onSaveInstanceState and onCreate.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.feature.mystore.bean.FPDeviceQueryData1;
import com.cjj.facepass.feature.mystore.bean.FPReplaceDeviceData1;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.debug.LogUtils;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.qrcodere.QRCodeScanner;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

/**
 * The view fields below stay null until a subclass assigns them after setContentView, so every
 * method that touches a view may only run after that binding.
 */
public class FPModifyPatrolDeviceActivity extends FPBaseActivity {

    TextView titleView;

    TextView scanButton;

    JKEditText equipmentIdEdit;

    TextView barcodeView;

    TextView ipView;

    TextView storeView;

    TextView modifyButton;

    LinearLayout nameLayout;

    LinearLayout gatewayLayout;

    LinearLayout idLayout;

    JKEditText nameEdit;

    JKEditText gatewayEdit;

    TextView deleteButton;

    TextView wifiButton;

    JKImageView nameImage;

    /**
     * JSON of the device, taken from the "DeviceData" extra or from saved state. When it is empty,
     * initContent leaves the fields blank and sends no request.
     */
    String deviceJson = "";

    /**
     * Null until initContent parses deviceJson. submitEdit, confirmDelete, openConfigPage and
     * handleResult all dereference it, so they depend on a device having been given.
     */
    FPDeviceData1 deviceData = null;
    private String shopId = "";
    private String savedEquipmentNo = "";
    private String shopName = "";
    /**
     * Set by the first initContent and restored from saved state, so a recreated page skips the
     * first-time fill and the server refresh.
     */
    private boolean initialized = false;
    private final int typeNew = 1;
    private final int typeEdit = 2;
    /**
     * True while the page is in edit mode. The first press of the modify button sets it, and only
     * a successful edit request clears it.
     */
    private boolean editing = false;
    // Number of requests a save waits for: 2 when the equipment number changed, else 1
    private int updateMode = 0;
    /**
     * Answers received for the current save, successes and failures alike. exitPage also treats
     * any value above zero as a change to report.
     */
    private int doneCount = 0;
    /**
     * An empty string means the edit request raised no error, following ResponseParser's
     * convention of returning an empty string on success.
     */
    private String nodeErrorMsg = "";
    private String replaceErrorMsg = "";
    /**
     * Set when the configuration page returns RESULT_OK without "Continue". exitPage then reports
     * a change even if no save was made.
     */
    private boolean deviceReplaced = false;

    /**
     * The gateway field is non-focusable in both modes. true unlocks the ID and name fields, shows
     * the scan button and uses the normal text colour; false locks those fields, hides scanning
     * and dims them.
     */
    private void setEditable(boolean editable) {
        if (editable) {
            this.gatewayEdit.setFocusable(false);
            this.gatewayEdit.setFocusableInTouchMode(false);
            this.equipmentIdEdit.setFocusable(true);
            this.equipmentIdEdit.setFocusableInTouchMode(true);
            this.nameEdit.setFocusable(true);
            this.nameEdit.setFocusableInTouchMode(true);
            this.scanButton.setVisibility(View.VISIBLE);
            this.equipmentIdEdit.setTextColor(getResources().getColor(R.color.text_color_default));
            this.nameEdit.setTextColor(getResources().getColor(R.color.text_color_default));
            return;
        }
        this.gatewayEdit.setFocusable(false);
        this.gatewayEdit.setFocusableInTouchMode(false);
        this.equipmentIdEdit.setFocusable(false);
        this.equipmentIdEdit.setFocusableInTouchMode(false);
        this.nameEdit.setFocusable(false);
        this.nameEdit.setFocusableInTouchMode(false);
        this.scanButton.setVisibility(View.GONE);
        this.equipmentIdEdit.setTextColor(getResources().getColor(R.color.text_color_light));
        this.nameEdit.setTextColor(getResources().getColor(R.color.text_color_light));
    }

    /**
     * Fetches the device by equipment number and fills the same fields initContent fills, taking
     * the first parsed entry. The loading overlay is hidden on failure and on every success
     * branch.
     */
    private void loadDevice(String str) {
        showLoadingNotCancelable("");
        ApiRequestFactory.buildEquipmentDetailedRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorCode) {
                FPModifyPatrolDeviceActivity.this.hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                ArrayList<FPDeviceData1> arrayList = new ArrayList<>();
                String parseDeviceDetail = ResponseParser.parseDeviceDetail(body, arrayList);
                // An empty parser result means the body parsed without error; an empty list still
                // means the device was not found.
                if (parseDeviceDetail.equals("")) {
                    if (arrayList.size() > 0) {
                        FPModifyPatrolDeviceActivity.this.deviceData = arrayList.get(0);
                        FPModifyPatrolDeviceActivity.this.nameEdit.setText(FPModifyPatrolDeviceActivity.this.deviceData.nodename);
                        FPModifyPatrolDeviceActivity.this.equipmentIdEdit.setText(FPModifyPatrolDeviceActivity.this.deviceData.equipmentno);
                        FPModifyPatrolDeviceActivity.this.barcodeView.setText(FPModifyPatrolDeviceActivity.this.deviceData.sn);
                        FPModifyPatrolDeviceActivity.this.ipView.setText(FPModifyPatrolDeviceActivity.this.deviceData.nodedip);
                        FPModifyPatrolDeviceActivity.this.storeView.setText(FPModifyPatrolDeviceActivity.this.deviceData.areaname);
                        FPModifyPatrolDeviceActivity.this.gatewayEdit.setText(FPModifyPatrolDeviceActivity.this.deviceData.gateway);
                        FPModifyPatrolDeviceActivity.this.shopId = FPModifyPatrolDeviceActivity.this.deviceData.areacode;
                        // The wifi button appears only when state is "0" and wifiSimpleConfig is
                        // "1"; any other pair hides it.
                        if (FPModifyPatrolDeviceActivity.this.deviceData.state.equals("0") && FPModifyPatrolDeviceActivity.this.deviceData.wifiSimpleConfig.equals("1")) {
                            FPModifyPatrolDeviceActivity.this.wifiButton.setVisibility(View.VISIBLE);
                        } else {
                            FPModifyPatrolDeviceActivity.this.wifiButton.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils2.showToast("\u67e5\u8be2\u4e0d\u5230\u8bbe\u5907\u72b6\u6001", 1);
                    }
                } else {
                    ToastUtils2.showToast(parseDeviceDetail, 1);
                }
                FPModifyPatrolDeviceActivity.this.hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), str);
    }

    /**
     * Resolves a scanned code on the server. It needs an area code and a permission object in the
     * session, and otherwise stops with a toast before any request is sent.
     */
    private void lookupDevice(String str) {
        if (UserSession.getInstance().getAreaCode().equals("") || UserSession.getInstance().getPermission() == null) {
            ToastUtils2.showToast("\u6ca1\u6709\u9009\u62e9\u54c1\u724c", 1);
            return;
        }
        showLoadingNotCancelable("");
        ApiRequestFactory.buildQueryEquipmentRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorCode) {
                FPModifyPatrolDeviceActivity.this.hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                ArrayList<FPDeviceQueryData1> arrayList = new ArrayList<>();
                String parseDeviceQuery = ResponseParser.parseDeviceQuery(body, arrayList);
                if (parseDeviceQuery.equals("")) {
                    if (arrayList.size() > 0) {
                        String type = arrayList.get(0).type;
                        // Only type "3" fills the barcode and ID fields. The other types and an
                        // empty list only show a toast. The new number is not stored until
                        // submitEdit sends it.
                        if ("0".equals(type)) {
                            LogUtils.log("", "");
                            ToastUtils2.showToast("", 1);
                        } else if ("1".equals(type)) {
                            LogUtils.log("", "");
                            ToastUtils2.showToast("", 1);
                        } else if ("3".equals(type)) {
                            FPModifyPatrolDeviceActivity.this.barcodeView.setText(arrayList.get(0).sn);
                            FPModifyPatrolDeviceActivity.this.equipmentIdEdit.setText(arrayList.get(0).equipmentno);
                        } else if ("4".equals(type)) {
                            LogUtils.log("", "");
                            ToastUtils2.showToast("", 1);
                        } else {
                            ToastUtils2.showToast("", 1);
                        }
                    } else {
                        ToastUtils2.showToast("", 1);
                    }
                } else {
                    ToastUtils2.showToast(parseDeviceQuery, 1);
                }
                FPModifyPatrolDeviceActivity.this.hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), str);
    }

    // Shows the result once every request of the current save has answered
    private void finishIfDone() {
        String str;
        // Example: with updateMode 2, the first answer makes doneCount 1 and nothing is shown; the
        // second makes it 2, hides the loading overlay and shows a toast. When both requests
        // report an error, the replace message is shown instead of the edit message.
        if (this.doneCount == this.updateMode) {
            hideLoading();
            if ("".equals(this.replaceErrorMsg) && "".equals(this.nodeErrorMsg)) {
                str = "";
            } else {
                str = "".equals(this.replaceErrorMsg) ? this.nodeErrorMsg : this.replaceErrorMsg;
            }
            ToastUtils2.showToast(str, 1);
        }
    }

    /**
     * Gets the configuration page's result. -1 is RESULT_OK. A "Continue" extra reopens that page
     * by clicking wifiButton, whose listener calls openConfigPage; otherwise the device counts as
     * replaced and is reloaded by its stored number.
     */
    void handleResult(int resultCode, Intent intent) {
        if (resultCode == -1 && intent != null) {
            if (intent.getBooleanExtra("Continue", false)) {
                this.wifiButton.performClick();
                return;
            }
            this.deviceReplaced = true;
            loadDevice(this.deviceData.equipmentno);
        }
    }

    /**
     * Runs once views are bound. Listeners are attached on every call, but the fill from
     * deviceJson happens only on the first creation.
     */
    void initContent() {
        this.nameImage.setImageResource(R.mipmap.equipment_xd_add_name);
        setEditable(false);
        this.nameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // 66 is KEYCODE_ENTER and 1 is ACTION_UP, so releasing Enter in the name field
                // acts like a press of the modify button.
                if (keyCode != 66 || keyEvent.getAction() != 1) {
                    return false;
                }
                FPModifyPatrolDeviceActivity.this.submitEdit();
                return true;
            }
        });
        this.nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Marks the name row as selected while its field has focus, so the layout can
                // style the focused row.
                FPModifyPatrolDeviceActivity.this.nameLayout.setSelected(hasFocus);
            }
        });
        if (!this.initialized) {
            this.initialized = true;
            if (!this.deviceJson.equals("")) {
                this.deviceData = JsonUtil.fromJson(this.deviceJson, FPDeviceData1.class);
                this.nameEdit.setText(this.deviceData.nodename);
                this.equipmentIdEdit.setText(this.deviceData.equipmentno);
                this.barcodeView.setText(this.deviceData.sn);
                this.ipView.setText(this.deviceData.nodedip);
                this.storeView.setText(this.deviceData.areaname);
                this.gatewayEdit.setText(this.deviceData.gateway);
                this.shopId = this.deviceData.areacode;
                if (this.deviceData.state.equals("0") && this.deviceData.wifiSimpleConfig.equals("1")) {
                    this.wifiButton.setVisibility(View.VISIBLE);
                } else {
                    this.wifiButton.setVisibility(View.GONE);
                }
                // After showing the given JSON, the device is read again from the server so the
                // fields show its current values.
                loadDevice(this.deviceData.equipmentno);
                return;
            }
            return;
        }
        // A recreated page takes back the device it held.
        this.deviceData = JsonUtil.fromJson(this.deviceJson, FPDeviceData1.class);
        // Only the ID field gets the text saved before recreation, which may be a number the user
        // typed but did not save.
        this.equipmentIdEdit.setText(this.savedEquipmentNo);
    }

    /**
     * In edit mode a dialog asks the user to confirm leaving; its second button's listener does
     * nothing. Both exit paths close the keyboard and set RESULT_OK under the same condition
     * before finishing.
     */
    void exitPage() {
        if (this.editing) {
            new MessageDialog(this, "\u662f\u5426\u9000\u51fa\u7f16\u8f91", "", "\u9000\u51fa", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JKSystem.CloseKeyboard();
                    if (FPModifyPatrolDeviceActivity.this.doneCount > 0 || FPModifyPatrolDeviceActivity.this.deviceReplaced) {
                        FPModifyPatrolDeviceActivity.this.setResult(-1);
                    }
                    FPModifyPatrolDeviceActivity.this.finish();
                }
            }, "\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
            return;
        }
        JKSystem.CloseKeyboard();
        if (this.doneCount > 0 || this.deviceReplaced) {
            setResult(-1);
        }
        finish();
    }

    /**
     * The first press only enters edit mode. Later presses check the ID, the name and shopId for
     * emptiness, in that order, and then save.
     */
    void submitEdit() {
        if (!this.editing) {
            this.editing = true;
            this.modifyButton.setText("\u4fdd\u5b58");
            setEditable(true);
        } else if (this.equipmentIdEdit.getText().toString().length() == 0) {
            ToastUtils2.showToast("\u8bbe\u5907\u7f16\u7801\u4e0d\u80fd\u4e3a\u7a7a", 1);
        } else if (this.nameEdit.getTextString().length() == 0) {
            ToastUtils2.showToast("\u8bbe\u5907\u540d\u4e0d\u80fd\u4e3a\u7a7a", 1);
        } else if (this.shopId.equals("")) {
            ToastUtils2.showToast("\u95e8\u5e97\u4e0d\u80fd\u4e3a\u7a7a", 1);
        } else {
            // These are reset before sending so that answers counted for an earlier save cannot
            // reach updateMode early.
            this.doneCount = 0;
            this.nodeErrorMsg = "";
            this.replaceErrorMsg = "";
            // The trimmed ID is compared with the stored number. Example: "A1" stored and "A2"
            // typed gives updateMode 2, and two requests are sent.
            if (!this.equipmentIdEdit.getText().toString().trim().equals(this.deviceData.equipmentno)) {
                this.updateMode = 2;
            } else {
                this.updateMode = 1;
            }
            showLoadingNotCancelable("\u6b63\u5728\u7f16\u8f91\u8bbe\u5907...");
            // The edit request names the device by its stored number and sends gateway and
            // gatewaycode from deviceData, not from the gateway field, which is never editable.
            ApiRequestFactory.buildEditEquipmentRequest(new RequestCallback() {
                @Override
                public void onFailure(int errorCode) {
                    FPModifyPatrolDeviceActivity.this.nodeErrorMsg = "";
                    FPModifyPatrolDeviceActivity.this.doneCount++;
                    FPModifyPatrolDeviceActivity.this.finishIfDone();
                }

                @Override
                public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                    FPModifyPatrolDeviceActivity.this.nodeErrorMsg = ResponseParser.parseNormalResult(body, "");
                    if (FPModifyPatrolDeviceActivity.this.nodeErrorMsg.equals("")) {
                        FPModifyPatrolDeviceActivity.this.editing = false;
                        FPModifyPatrolDeviceActivity.this.modifyButton.setText("\u4fee\u6539");
                        // Only the name is written back to deviceData here. The equipment number
                        // changes only through the replace callback.
                        FPModifyPatrolDeviceActivity.this.deviceData.nodename = FPModifyPatrolDeviceActivity.this.nameEdit.getText().toString().trim();
                        FPModifyPatrolDeviceActivity.this.setEditable(false);
                    }
                    FPModifyPatrolDeviceActivity.this.doneCount++;
                    FPModifyPatrolDeviceActivity.this.finishIfDone();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), this.nameEdit.getText().toString().trim(), this.deviceData.gateway, this.deviceData.gatewaycode, this.deviceData.equipmentno);
            if (this.updateMode == 2) {
                // Asks the server to move the device from the stored number to the trimmed typed
                // number.
                ApiRequestFactory.buildReplaceEquipmentRequest(new RequestCallback() {
                    @Override
                    public void onFailure(int errorCode) {
                        FPModifyPatrolDeviceActivity.this.replaceErrorMsg = "";
                        FPModifyPatrolDeviceActivity.this.doneCount++;
                        FPModifyPatrolDeviceActivity.this.finishIfDone();
                        // After a failed replace, the ID field goes back to the stored number.
                        FPModifyPatrolDeviceActivity.this.equipmentIdEdit.setText(FPModifyPatrolDeviceActivity.this.deviceData.equipmentno);
                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                        ArrayList<FPReplaceDeviceData1> arrayList = new ArrayList<>();
                        FPModifyPatrolDeviceActivity.this.replaceErrorMsg = ResponseParser.parseReplaceDevice(body, arrayList);
                        if (FPModifyPatrolDeviceActivity.this.replaceErrorMsg.equals("")) {
                            // On success the typed number is stored first. A returned entry then
                            // overrides it with the server's number and sn.
                            FPModifyPatrolDeviceActivity.this.deviceData.equipmentno = FPModifyPatrolDeviceActivity.this.equipmentIdEdit.getText().toString().trim();
                            if (arrayList.size() > 0) {
                                FPModifyPatrolDeviceActivity.this.deviceData.equipmentno = arrayList.get(0).equipmentno;
                                FPModifyPatrolDeviceActivity.this.deviceData.sn = arrayList.get(0).sn;
                            }
                        }
                        // The fields are refreshed on every answer. After a parser error this puts
                        // the old number and barcode back.
                        FPModifyPatrolDeviceActivity.this.barcodeView.setText(FPModifyPatrolDeviceActivity.this.deviceData.sn);
                        FPModifyPatrolDeviceActivity.this.equipmentIdEdit.setText(FPModifyPatrolDeviceActivity.this.deviceData.equipmentno);
                        FPModifyPatrolDeviceActivity.this.doneCount++;
                        FPModifyPatrolDeviceActivity.this.finishIfDone();
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), this.deviceData.equipmentno, this.equipmentIdEdit.getText().toString().trim());
            }
        }
    }

    /**
     * Asks for the camera permission at runtime. A denial does nothing, and a null scan result is
     * ignored.
     */
    void scanQrCode() {
        new RxPermissions(this).request("android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted.booleanValue()) {
                    QRCodeScanner.getInstance().startScan(new QRCodeScanner.ResultListener() {
                        @Override
                        public void onResult(String str) {
                            if (str != null) {
                                FPModifyPatrolDeviceActivity.this.lookupDevice(str);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The second button deletes by the stored equipment number. On success the page finishes with
     * RESULT_OK; on an error the parser message is shown and the page stays open.
     */
    void confirmDelete() {
        new MessageDialog(this, "", "", "\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, "\u5220\u9664", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FPModifyPatrolDeviceActivity.this.showLoadingNotCancelable("\u6b63\u5728\u5220\u9664\u8bbe\u5907...");
                ApiRequestFactory.buildDeleteEquipmentRequest(new RequestCallback() {
                    @Override
                    public void onFailure(int errorCode) {
                        FPModifyPatrolDeviceActivity.this.hideLoading();
                        ToastUtils2.showToast("", 1);
                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                        String parseNormalResult = ResponseParser.parseNormalResult(body, "");
                        if (parseNormalResult.equals("")) {
                            ToastUtils2.showToast("", 1);
                            FPModifyPatrolDeviceActivity.this.setResult(-1);
                            FPModifyPatrolDeviceActivity.this.finish();
                        } else {
                            ToastUtils2.showToast(parseNormalResult, 1);
                        }
                        FPModifyPatrolDeviceActivity.this.hideLoading();
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), FPModifyPatrolDeviceActivity.this.deviceData.equipmentno);
            }
        }).show();
    }

    /**
     * Request code 2 must match the check in onActivityResult, which forwards that result to
     * handleResult.
     */
    void openConfigPage() {
        Intent intent = new Intent(this, FPConfigPatrolActivity1_.class);
        intent.putExtra("DeviceID", this.deviceData.equipmentno);
        startActivityForResultIfAllowed(intent, 2);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The subclass has already put the intent's DeviceData into deviceJson. Saved state then
        // replaces it, and the default keeps that intent value when the key is absent.
        if (bundle != null) {
            this.initialized = bundle.getBoolean("Init", false);
            this.shopId = bundle.getString("ShopID");
            this.savedEquipmentNo = bundle.getString("");
            this.shopName = bundle.getString("ShopName");
            this.deviceJson = bundle.getString("DeviceData", this.deviceJson);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("Init", this.initialized);
        bundle.putString("ShopID", this.shopId);
        bundle.putString("", this.equipmentIdEdit.getText().toString());
        bundle.putString("ShopName", this.storeView.getText().toString());
        bundle.putString("DeviceData", JsonUtil.toJson(this.deviceData));
    }
}
