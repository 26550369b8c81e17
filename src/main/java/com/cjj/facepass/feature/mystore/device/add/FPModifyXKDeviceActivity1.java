/*
 * Shows one device's details read-only and, after the submit button is first pressed, lets the
 * user edit its name, number and gateway. The device arrives as JSON in deviceDataJson and is
 * parsed on first setup, then refreshed from the server by loadDevice. onSaveInstanceState writes
 * it back as JSON so a recreated page can rebuild it in initViews without a server call. Saving
 * sends an edit request, plus a number replace request when the typed number differs. Each
 * callback raises completedCount, and tryFinishSave ends the wait once it equals requestType. View
 * fields are assigned from outside this class before initViews runs.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.feature.mystore.device.concern.FPConcernListActivity_;
import com.cjj.facepass.util.InputValidator;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.qrcodere.QRCodeScanner;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

/**
 * 设备编辑
 */
public class FPModifyXKDeviceActivity1 extends FPBaseActivity{

    TextView titleView;

    TextView scanView;

    JKEditText idEdit;

    TextView storeView;

    JKTextView submitView;

    LinearLayout nameLayout;

    LinearLayout idLayout;

    EditText nameEdit;

    LinearLayout storeLayout;

    LinearLayout concernLayout;

    LinearLayout offLineLayout;
    LinearLayout cleanDataLayout;

    JKTextView concernView;

    JKTextView offLineView;

    LinearLayout bottomLayout;

    JKImageView storeImage;

    JKImageView concernImage;

    TextView wifiView;

    TextView deleteView;


    /**
     * JSON of the device from the DeviceData extra or the saved bundle; initViews only parses it
     * on first setup when it is non-empty.
     */
    String deviceDataJson = "";

    /**
     * Current device, parsed from deviceDataJson and replaced by each successful detail load; most
     * actions dereference it directly, so they rely on it being set.
     */
    FPDeviceData1 device = null;


    /**
     * Store code taken from the device's areacode; saveDevice refuses to save while it is empty,
     * and openConcernList passes it to the gateway list.
     */
    private String shopId = "";

    /**
     * Gateway code sent with an edit, taken from the device or from the gateway picked in the list
     * page; when empty, the edit request sends the device's areacode instead.
     */
    private String gatewayCode = "";

    private int unusedCount = 0;

    /**
     * Number-field text restored after recreation, which initViews puts back into the field.
     */
    private String savedDeviceNo = "";

    /**
     * Store name text read back from the saved bundle.
     */
    private String shopName = "";

    /**
     * True once initViews has done first setup; it is saved across recreation so a recreated page
     * rebuilds from saved JSON instead of reloading from the server.
     */
    private boolean initialized = false;

    /**
     * Edit mode flag: turned on by the first submit press and off by a successful edit, and
     * checked by exitPage and openConcernList.
     */
    private boolean editing = false;

    // 保存时需要等待返回的请求数
    private int requestType = 0;

    /**
     * Callbacks returned so far in the current save, counting failures too; any value above 0
     * makes exitPage report RESULT_OK. requestType is 1 for an edit alone, 2 with a number
     * replace.
     */
    private int completedCount = 0;                            // 网络请求后返回状态

    /**
     * Message parsed from the edit request's reply; tryFinishSave shows it only when nameErrorMsg
     * is empty.
     */
    private String idErrorMsg = "";                            // 网络请求

    /**
     * Message parsed from the number replace reply; tryFinishSave shows it in preference to
     * idErrorMsg.
     */
    private String nameErrorMsg = "";

    private final int typeDeviceId = 1;
    private final int typeConcern = 2;
    private final int typeShop = 3;

    private final int typeClean = 4;

    /**
     * Set when the connect page returns OK, so leaving reports RESULT_OK even without a save.
     */
    private boolean resultChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are not bound yet at this point, so restored values are only kept in fields for
        // initViews to apply.
        if (savedInstanceState!=null){
            initialized = savedInstanceState.getBoolean("Init", false);
            shopId = savedInstanceState.getString("ShopID");
            savedDeviceNo = savedInstanceState.getString("");
            shopName = savedInstanceState.getString("ShopName");
            // The default is the JSON already read from the intent extras, used when the bundle
            // lacks the key.
            deviceDataJson = savedInstanceState.getString("DeviceData", deviceDataJson);
        }
    }

    /**
     * Runs once the views are bound and starts in read-only mode. On first setup it fills the form
     * from the passed JSON, then asks the server for fresh details. After recreation it rebuilds
     * the device from the saved JSON and restores the typed number.
     */
    void initViews() {
        scanView.setText("扫一扫");
        titleView.setText("");
        submitView.setText("修改");
        storeImage.setVisibility(View.GONE);
        setEditable(false);


        if (!initialized) {
            initialized = true;
            if (!deviceDataJson.equals("")) {
                device = JsonUtil.fromJson(deviceDataJson, FPDeviceData1.class);
                nameEdit.setText(device.nodename);
                idEdit.setText(device.equipmentno);
                offLineView.setText(device.lastoffline);
                storeView.setText(device.areaname);
                concernView.setText(device.gateway);

                // 记录网关编码，以及门店的编码
                gatewayCode = device.gatewaycode;
                shopId = device.areacode;

                // state must be a decimal string or parseInt throws; 0 shows the configure-WiFi
                // label, 1 the reconfigure label, and any other value leaves the label as it is.
                int value = Integer.parseInt(device.state);
                switch (value) {
                    case 0:
                        wifiView.setText("配置WiFi");
                        break;
                    case 1:
                        wifiView.setText("重新配置WiFi");
                        break;
                }

                // The server reply then overwrites the fields filled from the passed JSON.
                loadDevice(device.equipmentno);

            }
        } else {
            // A recreated page takes back the device it held, and its entrance point.
            device = JsonUtil.fromJson(deviceDataJson, FPDeviceData1.class);
            // Only the gateway code is taken from the device here; shopId and the number come from
            // the saved bundle instead.
            gatewayCode = device.gatewaycode;
            idEdit.setText(savedDeviceNo);
        }

        // Warns on each change of the name that contains special characters, but does not block
        // typing; saveDevice still rejects such a name. An emptied field gets no warning.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 0) {
                    return;
                }
                if (!InputValidator.isValid(editable.toString())) {
                    ToastUtils2.showToast("请不要输入特殊字符",1);
                }
            }
        });
    }

    /**
     * Fetches the device's details by number with the session credentials, blocking the screen
     * until the reply. On success the first parsed entry replaces device and refreshes the form,
     * gateway code and store code. An empty list or a parse error only shows a toast and keeps the
     * previous device.
     */
    private void loadDevice(String deviceNo) {
        showLoadingNotCancelable("");
        ApiRequestFactory.buildEquipmentDetailedRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                hideLoading();
                ToastUtils2.showToast("",1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                ArrayList<FPDeviceData1> list = new ArrayList<>();
                String errMsg = ResponseParser.parseDeviceDetail(s, list);
                if (errMsg.equals("")) {
                    if (list.size() > 0) {
                        device = list.get(0);
                        nameEdit.setText(device.nodename);
                        idEdit.setText(device.equipmentno);
                        offLineView.setText(device.lastoffline);
                        storeView.setText(device.areaname);
                        // 通过网关设备来初始化
                        concernView.setText(device.gateway);

                        gatewayCode = device.gatewaycode;
                        shopId = device.areacode;

                        // Same state-to-label mapping as in initViews.
                        int value = Integer.parseInt(device.state);
                        switch (value) {
                            case 0:
                                wifiView.setText("配置WiFi");
                                break;
                            case 1:
                                wifiView.setText("重新配置WiFi");
                                break;
                        }
                    } else {
                        ToastUtils2.showToast("查询不到设备状态",1);
                    }
                } else {
                    ToastUtils2.showToast(errMsg,1);
                }
                // On success the loading state is hidden only after the form has been updated.
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), deviceNo);

    }


    /**
     * Toggles focus on the name and number fields so read mode blocks typing, shows the scan
     * button and gateway arrow only while editing, and uses the text colour to mark the mode.
     */
    private void setEditable(boolean editable) {
        idEdit.setFocusable(editable);
        idEdit.setFocusableInTouchMode(editable);
        nameEdit.setFocusable(editable);
        nameEdit.setFocusableInTouchMode(editable);

        // 灰色 - 不可编辑
        if (editable) {
            scanView.setVisibility(View.VISIBLE);
            concernImage.setVisibility(View.VISIBLE);
            nameEdit.setTextColor(getResources().getColor(R.color.text_color_default));
            idEdit.setTextColor(getResources().getColor(R.color.text_color_default));
            concernView.setTextColor(getResources().getColor(R.color.text_color_default));
        } else {
            scanView.setVisibility(View.GONE);
            concernImage.setVisibility(View.GONE);
            nameEdit.setTextColor(getResources().getColor(R.color.text_color_light));
            idEdit.setTextColor(getResources().getColor(R.color.text_color_light));
            concernView.setTextColor(getResources().getColor(R.color.text_color_light));
        }
    }

    /**
     * After the WiFi connect page returns OK, marks the result as changed and reloads the device
     * so the state-based WiFi label is refreshed.
     */
    void onConnectResult(int code, Intent data) {
        if (code == RESULT_OK) {
            resultChanged = true;
            loadDevice(device.equipmentno);
        }
    }

    void onConcernResult(int code, Intent data) {
        if (code == RESULT_OK) {
            // Reads the picked gateway's id and name from the list page's result.
            String dataID = data.getStringExtra("ConcernID");
            String dataName = data.getStringExtra("ConcernName");
            if (dataID != null) {
                concernView.setText(dataName);
            }
            if (dataName != null) {
                gatewayCode = dataID;
            }
        } else {
            // Any non-OK return reloads the device, which resets the shown gateway and gatewayCode
            // to the server's values.
            loadDevice(device.equipmentno);
        }
    }

    /**
     * Shared by back press and the title bar. In edit mode it asks for confirmation first. Either
     * way it closes the keyboard and sets RESULT_OK when a save callback returned or the connect
     * page reported a change, so the caller can refresh.
     */
    void exitPage() {
        if (editing) {
            new MessageDialog(this, "是否退出编辑", "", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JKSystem.CloseKeyboard();
                    if (completedCount>0 || resultChanged){
                        setResult(RESULT_OK);
                    }
                    FPModifyXKDeviceActivity1.this.finish();
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();

        } else {
            JKSystem.CloseKeyboard();
            if (completedCount>0 || resultChanged){
                setResult(RESULT_OK);
            }
            FPModifyXKDeviceActivity1.this.finish();
        }
    }

    /**
     * Opens the WiFi connect page for this device number with request code 2, which the subclass's
     * onActivityResult routes to onConnectResult.
     */
    void openConnectPage() {
        Intent intent = new Intent(FPModifyXKDeviceActivity1.this, FPConnectDeviceActivity1_.class);
        intent.putExtra("DeviceID", device.equipmentno);
        startActivityForResultIfAllowed(intent, 2);
    }

    /**
     * The first press only switches to edit mode. Later presses validate number, name and store,
     * then send the edit request. When the typed number differs, the replace request is also sent
     * at once, without waiting for the edit.
     */
    void saveDevice() {
        if (!editing) {
            editing = true;
            submitView.setText("保存");
            setEditable(true);
            return;
        }

        if (idEdit.getText().toString().length() == 0) {
            ToastUtils2.showToast("设备编码不能为空",1);
            return;
        }

        if (nameEdit.getText().toString().trim().length() == 0) {
            ToastUtils2.showToast("设备名称不能为空",1);
            return;
        }

        if (!InputValidator.isValid(nameEdit.getText().toString().trim())) {
            ToastUtils2.showToast("设备名不能包含特殊字符",1);
            return;
        }

        if (shopId.equals("")) {
            ToastUtils2.showToast("门店不能为空",1);
            return;
        }

        // Reset before sending so the counter and messages reflect only this save.
        completedCount = 0;
        idErrorMsg = "";
        nameErrorMsg = "";

        // Example: device number A1 with A2 typed gives requestType 2, so tryFinishSave waits for
        // both callbacks; with A1 typed it is 1 and only the edit is awaited.
        if (!idEdit.getText().toString().trim().equals(device.equipmentno)) {
            requestType = 2;
        } else {
            requestType = 1;
        }

        showLoadingNotCancelable("正在编辑设备...");
        // Sends the trimmed name, the shown gateway name or the area name if blank, the gateway
        // code or the area code if empty, and the current number. A failure counts as done with no
        // message. A success leaves edit mode only when the reply has no error.
        ApiRequestFactory.buildEditEquipmentRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                idErrorMsg = "";
                completedCount++;
                tryFinishSave();
            }

            @Override
            public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                idErrorMsg = ResponseParser.parseNormalResult(s, "");
                if (idErrorMsg.equals("")) {
                    editing = false;
                    submitView.setText("修改");
                    setEditable(false);
                }
                completedCount++;
                tryFinishSave();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                nameEdit.getText().toString().trim(),
                concernView.getText().toString().trim().equals("")?device.areaname:concernView.getText().toString().trim(),
                gatewayCode.equals("")?device.areacode:gatewayCode,
                device.equipmentno);

        // 有修改才发送
        if (requestType == 2) {
            // Sends the old number, then the new one. On success device takes the new number so
            // later calls use it; on an error reply or a failure the field is reset to the old
            // number.
            ApiRequestFactory.buildReplaceEquipmentRequest(new RequestCallback() {
                @Override
                public void onFailure(int i) {
                    nameErrorMsg = "";
                    completedCount++;
                    tryFinishSave();
                    idEdit.setText(device.equipmentno);
                }

                @Override
                public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                    nameErrorMsg = ResponseParser.parseNormalResult(s, "");
                    if (nameErrorMsg.equals("")) {
                        device.equipmentno = idEdit.getText().toString().trim();
                    } else {
                        idEdit.setText(device.equipmentno);
                    }

                    completedCount++;
                    tryFinishSave();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), device.equipmentno, idEdit.getText().toString().trim());
        }
    }

    /**
     * Called after every save callback and acts only when the count reaches requestType, so with
     * two requests the loading stays until the second reply. It then shows nameErrorMsg if set,
     * otherwise idErrorMsg.
     */
    private void tryFinishSave() {
        if (completedCount == requestType) {
            hideLoading();
            ToastUtils2.showToast(
                    ("".equals(nameErrorMsg) && "".equals(idErrorMsg)) ? "" : "".equals(nameErrorMsg) ? idErrorMsg : nameErrorMsg,1);
        }
    }

    /**
     * Asks for camera permission and, if granted, starts a scan whose non-null result replaces the
     * number field's text; a denial does nothing.
     */
    void scanQrCode() {
        RxPermissions rxPermissions = new RxPermissions(FPModifyXKDeviceActivity1.this);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    QRCodeScanner.getInstance().startScan(new QRCodeScanner.ResultListener() {
                        @Override
                        public void onResult(String data) {
                            if (data!=null){
                                idEdit.setText(data);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks for confirmation, and only the delete button sends the request. On a reply without
     * error it sets RESULT_OK and closes the page; otherwise the page stays open and shows the
     * error.
     */
    void deleteDevice() {
        new MessageDialog(this, "", "设备删除后，将不再收集数据，也无法在设备列表中显示。如需使用，请重新添加到门店中。", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, "删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发送请求
                showLoadingNotCancelable("正在删除设备...");
                ApiRequestFactory.buildDeleteEquipmentRequest(new RequestCallback() {
                    @Override
                    public void onFailure(int i) {
                        hideLoading();
                        ToastUtils2.showToast("",1);
                    }

                    @Override
                    public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                        String errMsg = ResponseParser.parseNormalResult(s, "");
                        if (errMsg.equals("")) {
                            ToastUtils2.showToast("",1);
                            setResult(RESULT_OK);
                            FPModifyXKDeviceActivity1.this.finish();
                        } else {
                            ToastUtils2.showToast(errMsg,1);
                        }
                        hideLoading();
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), device.equipmentno);

            }
        }).show();
    }

    /**
     * Ignored unless editing. It passes the current gateway and store codes and uses request code
     * 3, which is routed to onConcernResult.
     */
    void openConcernList() {
        if (!editing) {
            return;
        }
        Intent intent = new Intent(FPModifyXKDeviceActivity1.this, FPConcernListActivity_.class);
        intent.putExtra("GatewayID", gatewayCode);
        intent.putExtra("ShopID", shopId);
        startActivityForResultIfAllowed(intent,3);
    }

    /**
     * Confirmation step before clearData; the cancel button does nothing.
     */
    void confirmClearData(){
        new MessageDialog(FPModifyXKDeviceActivity1.this, "", "", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
            }
        }).show();
    }

    /**
     * Runs only when the device state is "1", the state shown with the reconfigure-WiFi label;
     * otherwise it shows a toast and returns. The result toast shows the success text or the
     * parsed error, and loading is hidden in both cases.
     */
    void clearData(){
        if (!device.state.equals("1")){
            ToastUtils2.showToast("",1);
            return;
        }
        showLoadingNotCancelable("")
        ;
        ApiRequestFactory.buildCleanDataRequest(new RequestCallback() {
            @Override
            public void onFailure(int code) {
                hideLoading();
                ToastUtils2.showToast("",1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                String errMsg = ResponseParser.parseNormalResult(s, "");
                ToastUtils2.showToast(errMsg.equals("")?"清空数据成功":errMsg,1);
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), device.equipmentno);
    }

    /**
     * Back goes through exitPage, so edit mode asks before leaving and the result code is set.
     */
    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Writes the values onCreate reads back. The device goes in as JSON so initViews can rebuild
     * it, and the store name is taken from the shown text.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("Init", initialized);
        savedInstanceState.putString("ShopID", shopId);
        savedInstanceState.putString("", idEdit.getText().toString());
        savedInstanceState.putString("ShopName", storeView.getText().toString());
        savedInstanceState.putString("DeviceData", JsonUtil.toJson(device));
    }
}
