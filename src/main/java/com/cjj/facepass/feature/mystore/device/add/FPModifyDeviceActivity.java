/*
 * Shows one device's details and lets the user edit its name and device code, delete it, fill the
 * code by scanning, or open Wi-Fi setup. The device arrives as JSON in deviceDataJson, is shown at
 * once from that copy, then refreshed by the detail request; deviceData is the shared record that
 * every later request reads and updates. Saving is a two-step toggle on one button: the first
 * press unlocks the fields, the next sends an edit request and, if the code changed, a replace
 * request too, with taskTotal and tasksDone counting answers so the result toast appears only once
 * all have come back. Instance state keeps the initialized flag, store id, typed code and device
 * JSON across recreation.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.feature.mystore.bean.FPDeviceQueryData1;
import com.cjj.facepass.feature.mystore.bean.FPReplaceDeviceData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.qrcodere.QRCodeScanner;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

public class FPModifyDeviceActivity extends FPBaseActivity {

    TextView titleView;

    TextView scanButton;

    TextView gatewayLabel;

    JKEditText deviceIdEdit;

    TextView barcodeText;

    TextView ipText;

    TextView storeText;

    TextView modifyButton;

    LinearLayout nameLayout;

    LinearLayout gatewayLayout;

    LinearLayout idLayout;

    JKEditText nameEdit;

    JKEditText gatewayEdit;

    TextView deleteButton;

    TextView wifiButton;

    /**
     * JSON of the device, filled from the intent extra or from saved state; while it is empty, the
     * first setupViews fills nothing.
     */
    String deviceDataJson = "";
    /**
     * Working copy of the device; null until setupViews or loadDevice sets it, and the save,
     * delete and Wi-Fi actions all read its equipmentno.
     */
    FPDeviceData1 deviceData = null;
    /**
     * Store code taken from the device's areacode; saveDevice refuses to send while it is empty.
     */
    private String shopId = "";
    /**
     * Device code typed before recreation, read back from saved state and put into deviceIdEdit by
     * setupViews.
     */
    private String pendingId = "";
    private String shopName = "";
    /**
     * Set on the first setupViews so a recreated page restores its saved fields instead of
     * repeating the first fill and detail request.
     */
    private boolean initialized = false;

    private final int modeSingle = 1;
    private final int modeReplace = 2;

    /**
     * True from the first save press until an edit succeeds; decides whether the button unlocks
     * fields or sends requests, and whether leaving asks for confirmation.
     */
    private boolean editing = false;
    /**
     * Number of save requests sent in the current round: 1 for a name edit, 2 when the device code
     * also changed.
     */
    private int taskTotal = 0;
    /**
     * Answers received in the current round; finishIfDone acts when it reaches taskTotal, and
     * confirmExit treats any value above zero as a change to report back.
     */
    private int tasksDone = 0;
    /**
     * Message from the edit request, empty on success.
     */
    private String modifyError = "";
    /**
     * Message from the replace request, empty on success; shown in preference to modifyError.
     */
    private String replaceError = "";
    /**
     * Set when the screen opened by openWifiConfig returns OK, so leaving still reports a change
     * even if no save ran here.
     */
    private boolean deviceReplaced = false;

    /**
     * Looks up a scanned code and fills the barcode and device code from the first result. Needs a
     * non-empty area code and a permission object in the session, otherwise it shows a message and
     * sends nothing.
     */
    private void queryDeviceByCode(String code) {
        if (!UserSession.getInstance().getAreaCode().equals("") && UserSession.getInstance().getPermission() != null) {
            showLoadingNotCancelable("");
            ApiRequestFactory.buildQueryEquipmentRequest(new RequestCallback() {
                @Override
                public void onFailure(int errorCode) {
                    hideLoading();
                    ToastUtils2.showToast("", 1);
                }

                @Override
                public void onSuccess(Map<String, String> map, String response, byte[] data) {

                    ArrayList<FPDeviceQueryData1> arrayList = new ArrayList<FPDeviceQueryData1>();
                    // parseDeviceQuery returns an empty string on success and fills arrayList; any
                    // other value is the message to show.
                    String parseDeviceQuery = ResponseParser.parseDeviceQuery(response, arrayList);
                    if (parseDeviceQuery.equals("")) {
                        if (arrayList.size() <= 0) {
                            ToastUtils2.showToast("", 1);

                        } else if ("0".equals(arrayList.get(0).type) || "4".equals(arrayList.get(0).type) || "6".equals(arrayList.get(0).type)) {
                            Log.i("", "");
                            barcodeText.setText(arrayList.get(0).sn);
                            deviceIdEdit.setText(arrayList.get(0).equipmentno);
                        } else if ("1".equals(arrayList.get(0).type)) {
                            parseDeviceQuery = "\u8be5\u7c7b\u578b\u8bbe\u5907\u4e0d\u5b58\u5728";
                            LogUtils.log("", "");
                            ToastUtils2.showToast(parseDeviceQuery, 1);

                        } else {
                            parseDeviceQuery = "\u8be5\u7c7b\u578b\u8bbe\u5907\u4e0d\u5b58\u5728";
                            ToastUtils2.showToast(parseDeviceQuery, 1);

                        }
                    } else {
                        ToastUtils2.showToast(parseDeviceQuery, 1);

                    }

                    hideLoading();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), code);
        } else {
            ToastUtils2.showToast("\u6ca1\u6709\u9009\u62e9\u54c1\u724c", 1);

        }
    }

    /**
     * Locks or unlocks the name and device code fields and shows the scan button only while
     * editable; the gateway field stays locked in both cases, and text colors switch to mark the
     * locked state.
     */
    private void setEditable(boolean editable) {
        gatewayEdit.setFocusable(false);
        gatewayEdit.setFocusableInTouchMode(false);
        deviceIdEdit.setFocusable(editable);
        deviceIdEdit.setFocusableInTouchMode(editable);
        nameEdit.setFocusable(editable);
        nameEdit.setFocusableInTouchMode(editable);
        if (editable) {
            scanButton.setVisibility(View.VISIBLE);
            deviceIdEdit.setTextColor(getResources().getColor(R.color.text_color_default));
            nameEdit.setTextColor(getResources().getColor(R.color.text_color_default));
        } else {
            scanButton.setVisibility(View.GONE);
            deviceIdEdit.setTextColor(getResources().getColor(R.color.text_color_light));
            nameEdit.setTextColor(getResources().getColor(R.color.text_color_light));
        }
    }

    /**
     * Fetches the current detail for a device code and replaces deviceData and every shown field
     * with the first result, including the store id that save checks. An empty result keeps the
     * old data and shows a message.
     */
    private void loadDevice(String equipmentNo) {
        showLoadingNotCancelable("");
        ApiRequestFactory.buildEquipmentDetailedRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String response, byte[] data) {

                ArrayList<FPDeviceData1> arrayList = new ArrayList<FPDeviceData1>();
                String parseDeviceDetail = ResponseParser.parseDeviceDetail(response, arrayList);
                if (parseDeviceDetail.equals("")) {
                    if (arrayList.size() > 0) {
                        deviceData = arrayList.get(0);
                        nameEdit.setText(deviceData.nodename);
                        deviceIdEdit.setText(deviceData.equipmentno);
                        barcodeText.setText(deviceData.sn);
                        ipText.setText(deviceData.nodedip);
                        storeText.setText(deviceData.areaname);
                        gatewayEdit.setText(deviceData.gateway);
                        shopId = deviceData.areacode;
                        // The Wi-Fi button shows only when state is "0" and wifiSimpleConfig is
                        // "1"; either value differing hides it.
                        if (!deviceData.state.equals("0") || !deviceData.wifiSimpleConfig.equals("1")) {
                            wifiButton.setVisibility(View.GONE);
                        } else {
                            wifiButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils2.showToast("\u67e5\u8be2\u4e0d\u5230\u8bbe\u5907\u72b6\u6001", 1);

                    }
                } else {
                    ToastUtils2.showToast(parseDeviceDetail, 1);

                }
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), equipmentNo);
    }

    // Shows the outcome once every pending save request has answered
    private void finishIfDone() {
        // With two requests the first answer only raises tasksDone to 1 and nothing happens; the
        // second makes it 2 and hides loading. The replace error wins when both are set; with
        // neither, empty toast text is passed.
        if (tasksDone == taskTotal) {
            hideLoading();
            ToastUtils2.showToast(
                    !"".equals(replaceError) || !"".equals(modifyError) ? (!"".equals(replaceError) ? replaceError : modifyError) : "",
                    1);

        }
    }

    /**
     * Called for request code 2; on OK it marks the device as changed and reloads it from the
     * server so the page shows its new state. Other result codes are ignored.
     */
    void handleReplaceResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            deviceReplaced = true;
            loadDevice(deviceData.equipmentno);
        }
    }

    /**
     * Runs after views are bound. Starts locked, makes Enter on the name field act as the save
     * button, and highlights the name row while focused; the first run fills from deviceDataJson,
     * a recreated page only rebuilds deviceData from the saved JSON.
     */
    void setupViews() {
        setEditable(false);
        nameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // 66 is KeyEvent.KEYCODE_ENTER and action 1 is ACTION_UP, so only releasing Enter
                // saves; other keys pass through.
                if (keyCode != 66 || keyEvent.getAction() != 1) {
                    return false;
                }
                saveDevice();
                return true;
            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                nameLayout.setSelected(hasFocus);
            }
        });
        if (!initialized) {
            initialized = true;
            if (!deviceDataJson.equals("")) {
                deviceData = (FPDeviceData1) JsonUtil.fromJson(deviceDataJson, FPDeviceData1.class);
                nameEdit.setText(deviceData.nodename);
                deviceIdEdit.setText(deviceData.equipmentno);
                barcodeText.setText(deviceData.sn);
                ipText.setText(deviceData.nodedip);
                storeText.setText(deviceData.areaname);
                gatewayEdit.setText(deviceData.gateway);
                // Type "6" clears the gateway label text.
                if ("6".equals(deviceData.type)) {
                    gatewayLabel.setText("");
                }
                shopId = deviceData.areacode;
                if (!deviceData.state.equals("0") || !deviceData.wifiSimpleConfig.equals("1")) {
                    wifiButton.setVisibility(View.GONE);
                } else {
                    wifiButton.setVisibility(View.VISIBLE);
                }
                // Fields are filled from the passed copy first so the page is not blank, then
                // replaced when the detail request answers.
                loadDevice(deviceData.equipmentno);
                return;
            }
            // With no device JSON the page stays empty, but initialized is still set.
            return;
        }
        // A recreated page takes back the device it held.
        deviceData = (FPDeviceData1) JsonUtil.fromJson(deviceDataJson, FPDeviceData1.class);
        // pendingId comes from saved state, so an unsaved code edit survives recreation.
        deviceIdEdit.setText(pendingId);
    }

    /**
     * Asks before leaving while in edit mode; otherwise leaves at once. Either way the result is
     * OK when any save request answered in the current round or the Wi-Fi screen reported OK, so
     * the caller knows to refresh.
     */
    void confirmExit() {
        if (editing) {
            new MessageDialog(this, "\u662f\u5426\u9000\u51fa\u7f16\u8f91", "", "\u9000\u51fa", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JKSystem.CloseKeyboard();
                    if (tasksDone > 0 || deviceReplaced) {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                }
            }, "\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
            return;
        }
        JKSystem.CloseKeyboard();
        if (tasksDone > 0 || deviceReplaced) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * The first press only enters edit mode. Later presses check that the device code, name and
     * store are non-empty, then send the edit request and, when needed, the replace request,
     * without waiting between them; both report through finishIfDone.
     */
    void saveDevice() {
        if (!editing) {
            editing = true;
            modifyButton.setText("\u4fdd\u5b58");
            setEditable(true);
        } else if (deviceIdEdit.getText().toString().length() == 0) {
            ToastUtils2.showToast("\u8bbe\u5907\u7f16\u7801\u4e0d\u80fd\u4e3a\u7a7a", 1);

        } else if (nameEdit.getTextString().length() == 0) {
            ToastUtils2.showToast("\u8bbe\u5907\u540d\u4e0d\u80fd\u4e3a\u7a7a", 1);

        } else if (shopId.equals("")) {
            ToastUtils2.showToast("\u95e8\u5e97\u4e0d\u80fd\u4e3a\u7a7a", 1);

        } else {
            // Counters and errors are reset so answers from an earlier round do not count.
            tasksDone = 0;
            modifyError = "";
            replaceError = "";
            // A changed device code needs a second request that replaces the device
            if (!deviceIdEdit.getText().toString().trim().equals(this.deviceData.equipmentno)) {
                // Example: code A1 typed as A2 gives taskTotal 2; leaving A1 gives 1.
                taskTotal = 2;
            } else {
                taskTotal = 1;
            }
            showLoadingNotCancelable("\u6b63\u5728\u7f16\u8f91\u8bbe\u5907...");
            // The edit sends the trimmed new name with the stored gateway, gateway code and the
            // current equipmentno, so it targets the device code as it was before any replace.
            ApiRequestFactory.buildEditEquipmentRequest(new RequestCallback() {
                @Override
                public void onFailure(int errorCode) {
                    modifyError = "";
                    tasksDone++;
                    finishIfDone();
                }

                @Override
                public void onSuccess(Map<String, String> map, String response, byte[] data) {
                    FPModifyDeviceActivity activity = FPModifyDeviceActivity.this;
                    activity.modifyError = ResponseParser.parseNormalResult(response, "");
                    // Only a successful edit leaves edit mode; otherwise the fields stay editable
                    // for another try.
                    if (modifyError.equals("")) {
                        editing = false;
                        modifyButton.setText("\u4fee\u6539");
                        // Only the name is copied into deviceData; equipmentno changes through the
                        // replace answer.
                        deviceData.nodename = nameEdit.getText().toString().trim();
                        setEditable(false);
                    }
                    tasksDone++;
                    finishIfDone();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), nameEdit.getText().toString().trim(), deviceData.gateway, deviceData.gatewaycode, deviceData.equipmentno);
            if (taskTotal == 2) {
                // The replace request sends the old device code and the trimmed new one.
                ApiRequestFactory.buildReplaceEquipmentRequest(new RequestCallback() {
                    @Override
                    public void onFailure(int errorCode) {
                        replaceError = "";
                        tasksDone++;
                        finishIfDone();
                        // A failed replace puts the old code back in the field.
                        deviceIdEdit.setText(deviceData.equipmentno);
                    }

                    @Override
                    public void onSuccess(Map<String, String> map, String response, byte[] data) {

                        ArrayList<FPReplaceDeviceData1> arrayList = new ArrayList<FPReplaceDeviceData1>();
                        replaceError = ResponseParser.parseReplaceDevice(response, arrayList);
                        if (replaceError.equals("")) {
                            // On success the typed code becomes the device code, then the first
                            // answer entry, if any, overrides both code and barcode.
                            deviceData.equipmentno = deviceIdEdit.getText().toString().trim();
                            if (arrayList.size() > 0) {
                                deviceData.equipmentno = arrayList.get(0).equipmentno;
                                deviceData.sn = arrayList.get(0).sn;
                            }

                        }
                        // Fields are refreshed from deviceData even on an error, which puts the
                        // old code back when the replace was refused.
                        barcodeText.setText(deviceData.sn);
                        deviceIdEdit.setText(deviceData.equipmentno);
                        tasksDone++;
                        finishIfDone();
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), deviceData.equipmentno, deviceIdEdit.getText().toString().trim());
            }
        }
    }

    /**
     * Asks for camera permission, then starts a scan; a non-null result is looked up with
     * queryDeviceByCode. A denied permission does nothing.
     */
    void scanBarcode() {
        new RxPermissions(this).request("android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean bool) throws Exception {
                if (bool.booleanValue()) {
                    QRCodeScanner.getInstance().startScan(new QRCodeScanner.ResultListener() {
                        @Override
                        public void onResult(String result) {
                            if (result != null) {
                                queryDeviceByCode(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks for confirmation; the second button sends the delete request for
     * deviceData.equipmentno, and on success returns OK to the caller and closes the page. An
     * error message keeps the page open.
     */
    void confirmDelete() {
        new MessageDialog(this, "", "", "\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, "\u5220\u9664", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingNotCancelable("\u6b63\u5728\u5220\u9664\u8bbe\u5907...");
                ApiRequestFactory.buildDeleteEquipmentRequest(new RequestCallback() {
                    @Override
                    public void onFailure(int errorCode) {
                        hideLoading();
                        ToastUtils2.showToast("", 1);
                    }

                    @Override
                    public void onSuccess(Map<String, String> map, String response, byte[] data) {

                        String parseNormalResult = ResponseParser.parseNormalResult(response, "");
                        if (parseNormalResult.equals("")) {
                            ToastUtils2.showToast("", 1);

                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils2.showToast(parseNormalResult, 1);

                        }
                        hideLoading();
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), deviceData.equipmentno);

            }
        }).show();
    }

    /**
     * Opens the connection screen for this device code with request code 2; its result comes back
     * through handleReplaceResult.
     */
    void openWifiConfig() {

        Intent intent = new Intent(this, FPConnectDeviceActivity1_.class);
        intent.putExtra("DeviceID", deviceData.equipmentno);
        startActivityForResultIfAllowed(intent, 2);

    }

    /**
     * Back goes through confirmExit so an open edit prompts first and the result is set.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation these values replace the defaults before views are bound; DeviceData falls
        // back to the current field, which the intent extra has already filled.
        if (savedInstanceState != null) {
            initialized = savedInstanceState.getBoolean("Init", false);
            shopId = savedInstanceState.getString("ShopID");
            // The typed code is kept under an empty key, matching onSaveInstanceState.
            pendingId = savedInstanceState.getString("");
            shopName = savedInstanceState.getString("ShopName");
            deviceDataJson = savedInstanceState.getString("DeviceData", deviceDataJson);
        }
    }

    /**
     * Saves the typed code and the current deviceData as JSON, so a recreated page restores both
     * without a new request.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("Init", initialized);
        bundle.putString("ShopID", shopId);
        bundle.putString("", deviceIdEdit.getText().toString());
        bundle.putString("ShopName", storeText.getText().toString());
        bundle.putString("DeviceData", JsonUtil.toJson(deviceData));
    }
}
