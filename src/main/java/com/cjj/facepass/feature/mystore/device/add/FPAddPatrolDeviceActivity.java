/*
 * Form screen for adding a patrol device to a store, or showing an existing one passed as JSON,
 * with the device type fixed at "3" in the request. The device code comes from the SN extra or a
 * camera QR scan. The store comes from the current store session, from a picker screen, or from
 * the device JSON. initData runs after views are bound: on a first start it applies the session
 * store and the JSON, and after recreation it puts back the code and store name that
 * onSaveInstanceState saved and onCreate read. submit checks the fields in order, then sends the
 * add request and finishes with RESULT_OK when no error message comes back.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.util.InputValidator;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.qrcodere.QRCodeScanner;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class FPAddPatrolDeviceActivity extends FPBaseActivity{

    TextView tvTitle;
    TextView tvScan;
    JKEditText tvID;
    TextView tvStore;
    TextView tvSubmit;
    LinearLayout vlName;
    LinearLayout vlGateway;
    LinearLayout vlID;
    JKEditText jketName;
    JKEditText jketGateway;
    JKImageView jkivDelete;
    JKImageView jkivName;


    /**
     * Device JSON from the DeviceData extra; when non-empty, the fields are pre-filled from it and
     * chooseStore ignores taps.
     */
    String deviceDataJson = "";
    FPDeviceData1 deviceData = null;
    /**
     * Store code sent with the request; submit refuses to send while it is empty.
     */
    private String shopId = "";
    private String savedId = "";
    private String shopName = "";
    /**
     * Becomes true in the first initData and is saved across recreation, so the session and JSON
     * pre-fill happen once; rebuilds use savedId and shopName instead.
     */
    private boolean initialized = false;
    /**
     * Must match case 1 in the subclass's onActivityResult, which routes the picker result to
     * onStoreResult.
     */
    private final int requestCode = 1;

    /**
     * On RESULT_OK, parses the picked store from the StoreData extra and sets the label and shopId
     * together; a cancel, or JSON that parses to null, keeps the previous store.
     */
    void onStoreResult(int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK)
        {
            FPStoreData1 storeData = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);
            if(storeData != null)
            {
                tvStore.setText(storeData.areaname);
                shopId = storeData.areacode;
            }
        }
    }

    void initData()
    {
        // Sets the icon beside the name field.
        jkivName.setImageResource(R.mipmap.equipment_xd_add_name);
        tvTitle.setText("");
        // The SN extra seeds the code; the device JSON or the restored state below may overwrite
        // it.
        tvID.setText(getIntent().getStringExtra("SN"));

        // A recreated page keeps the store restored in onCreate.
        if(!initialized && StoreSession.getInstance().getValidStore() != null)
        {
            shopId = StoreSession.getInstance().getValidStore().areacode;
            tvStore.setText(StoreSession.getInstance().getValidStore().areaname);
        }

        jketName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter submits only on key release and returns true to consume it; the key-down
                // event falls through, so one press submits once.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    if(event.getAction() == KeyEvent.ACTION_UP){
                        submit();
                        return true;
                    }
                }

                return false;
            }
        });

        jketName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Highlights the name row while the field has focus.
                vlName.setSelected(hasFocus);
            }
        });


        if(!initialized)
        {
            initialized = true;
            if(!deviceDataJson.equals(""))
            {
                // Edit case: JSON values override the SN and session store, and its areacode
                // becomes shopId.
                deviceData = JsonUtil.fromJson(deviceDataJson, FPDeviceData1.class);
                jketName.setText(deviceData.nodename);
                tvID.setText(deviceData.equipmentno);
                tvStore.setText(deviceData.areaname);
                jketGateway.setText(deviceData.gateway);
                shopId = deviceData.areacode;
            }
        }
        else
        {
            // Restore path: onCreate has already read these values, because the subclass calls
            // initData only after super.onCreate returns.
            tvID.setText(savedId);
            tvStore.setText(shopName);
        }
    }

    void exit()
    {
        // Closes the soft keyboard before finishing so it does not linger on the previous screen.
        JKSystem.CloseKeyboard();
        finish();
    }

    void submit()
    {
        // Checks stop at the first failure and show a toast, in this order: code, name, store,
        // gateway present, then gateway characters through InputValidator.
        if(tvID.getText().toString().length() == 0)
        {
            ToastUtils2.showToast("设备编码不能为空", 1);
            return;
        }

        if(jketName.getTextString().length() == 0)
        {
            ToastUtils2.showToast("设备名不能为空", 1);
            return;
        }


        if(shopId.equals(""))
        {
            ToastUtils2.showToast("门店不能为空", 1);
            return;
        }

        if(jketGateway.getTextString().length() == 0)
        {
            ToastUtils2.showToast("设备所在出入口不能为空", 1);
            return;
        }

        if(false == InputValidator.isValidInput(jketGateway.getTextString()))
        {
            ToastUtils2.showToast("出入口只能输入数字、中英文、下划线、横杠", 1);
            return;
        }

        // The non-cancelable dialog blocks repeat submits until one of the callbacks hides it.
        showLoadingNotCancelable("正在添加设备...");

        // After the callback come the UserSession user name and password, the store code, the
        // device name, the fixed type "3", device code and gateway.
        ApiRequestFactory.buildAddEquipmentRequest(new RequestCallback() {
            @Override
            public void onFailure(int e) {
                hideLoading();
                ToastUtils2.showToast("",1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String content, byte[] bytes) {
                // If parseNormalResult returns no message, the add succeeded, the result is set to
                // OK and the page closes; otherwise the message is shown and the form stays open.
                String msg = ResponseParser.parseNormalResult(content, "");
                if(msg.equals(""))
                {
                    ToastUtils2.showToast("",1);
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    ToastUtils2.showToast(msg,1);
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), shopId, jketName.getTextString(),"3", tvID.getText().toString(), jketGateway.getTextString(), "");
    }

    void scanQrCode()
    {
        // Camera permission is requested first; if it is denied, nothing happens. A non-null scan
        // result replaces the code field.
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            QRCodeScanner.getInstance().startScan(new QRCodeScanner.ResultListener() {
                                @Override
                                public void onResult(String result) {
                                    if (result != null) {
                                        tvID.setText(result);
                                    }
                                }
                            });
                        }
                    }
                });
    }


    void chooseStore()
    {
        // The store can be changed only in add mode; with device JSON present, the tap is ignored.
        if(deviceDataJson.equals(""))
        {
            startActivityForResultIfAllowed(new Intent(this, FPCityStoreListActivity_.class), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are bound and before initData, so the flag, store code, saved code
        // and store name are ready when initData reads them.
        if(savedInstanceState != null)
        {
            initialized = savedInstanceState.getBoolean("Init", false);
            shopId = savedInstanceState.getString("ShopID");
            savedId = savedInstanceState.getString("");
            shopName = savedInstanceState.getString("ShopName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shown code and store label, so a rebuild restores them without reading the
        // JSON again.
        outState.putBoolean("Init", initialized);
        outState.putString("ShopID", shopId);
        outState.putString("", tvID.getText().toString());
        outState.putString("ShopName", tvStore.getText().toString());
    }
}
