/*
 * Form that either adds a new store or edits an existing one, depending on whether a JSON
 * StoreData extra was injected. SetupForm runs once the views are bound. It parses the JSON into
 * store, switches the labels and shows the delete control in edit mode, and fills the fields only
 * on the first setup. Init, Province and City survive a restart through the saved state. Submit
 * validates the name, region and brand, then calls addShop when store is null or editShop
 * otherwise; on a 200 result it updates the AppSession copy and finishes. The region comes from a
 * picker activity started with request code 1 and returned through onLocationPicked.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.app.AppSession;
import com.cjj.facepass.bean.FPStoreData;
import com.cjj.facepass.control.ConfirmDialog;
import com.cjj.facepass.net.ApiClient;
import com.dalbeto.control.JKAlertDialog;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.json.JKStringNet;

public class FPModifyStoreActivity extends FPBaseActivity
{
    TextView tvTitle,tvSubmit,tvLocation;
    JKImageView jkivDelete;
    JKEditText jketName,jketAddress,jketBrand;
    LinearLayout vlName,vlAddress,vlBrand;
    /**
     * JSON of the store to edit, set by the subclass from the "StoreData" extra only when that key
     * exists; null means add mode.
     */
    String StoreData = null;

    /**
     * Parsed form of StoreData. It stays null in add mode, and Submit uses that null to choose
     * addShop over editShop.
     */
    FPStoreData store = null;

    /**
     * Region picked for the store. Submit rejects a null or empty value in either field, and both
     * are written to the saved state in onSaveInstanceState.
     */
    private String Province = "";
    private String City = "";
    /**
     * True once the fields have been filled from store. It is restored from the saved state, so a
     * recreated activity does not refill the fields from store and shows the restored Province and
     * City instead.
     */
    private boolean Init = false;
    // request code of the location picker
    private final int REQUEST_LOCATION = 1;

    void SetupForm()
    {
        if(StoreData == null)
        {
            tvTitle.setText("添加门店");
        }
        else
        {
            // Parsed on every setup, including after a restart, so store is set whenever StoreData
            // is.
            store = JKStringNet.JsonToObject(StoreData,FPStoreData.class);
            tvSubmit.setText("确定修改");
            tvTitle.setText("编辑门店");
            jkivDelete.setVisibility(View.VISIBLE);
        }
        // The brand field is filled from the session on every setup, in both modes.
        jketBrand.setText(AppSession.instance().getBrandName());
        jketBrand.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter pressed down in the brand field submits the form; returning false lets the
                // key event go on to other handlers.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    Submit();
                }
                return false;
            }
        });
        // Focus swaps the frame background of the matching row between the pressed and normal
        // images; the same pattern repeats for address and brand.
        jketName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    vlName.setBackgroundResource(R.mipmap.bk_inputframe_down);
                }
                else
                {
                    vlName.setBackgroundResource(R.mipmap.bk_inputframe);
                }
            }
        });
        jketAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    vlAddress.setBackgroundResource(R.mipmap.bk_inputframe_down);
                }
                else
                {
                    vlAddress.setBackgroundResource(R.mipmap.bk_inputframe);
                }
            }
        });
        jketBrand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    vlBrand.setBackgroundResource(R.mipmap.bk_inputframe_down);
                }
                else
                {
                    vlBrand.setBackgroundResource(R.mipmap.bk_inputframe);
                }
            }
        });
        // Only the first setup copies store into the fields. For example, a restored instance with
        // Province and City saved skips this branch and shows their concatenation instead.
        if(!Init)
        {
            Init = true;
            if(StoreData != null)
            {
                jketName.setText(store.shopName);
                jketAddress.setText(store.address);
                tvLocation.setText(store.province + store.city);
                Province = store.province;
                City = store.city;
            }
        }
        else
        {
            tvLocation.setText(Province + City);
        }
    }

    /**
     * Called by the subclass for results of request code 1. Any result other than RESULT_OK, such
     * as a cancel, keeps the previous region. The displayed text comes from the "City" extra,
     * while the stored values come from "ProvinceName" and "CityName".
     */
    void onLocationPicked(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            tvLocation.setText(data.getStringExtra("City"));
            Province = data.getStringExtra("ProvinceName");
            City = data.getStringExtra("CityName");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the subclass binds the views and runs SetupForm, so SetupForm sees the
        // saved Init.
        if(savedInstanceState != null)
        {
            Init = savedInstanceState.getBoolean("Init",false);
            Province = savedInstanceState.getString("Province");
            City = savedInstanceState.getString("City");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("Init",Init);
        outState.putString("Province",Province);
        outState.putString("City",City);
    }

    void GoBack() {
        finish();
    }

    /**
     * The checks run in the order name, region, brand; the first failure shows its alert and
     * stops. A request is sent only when all three pass.
     */
    void Submit()
    {
        if(jketName.GetRealText().length() == 0)
        {
            JKAlertDialog.ShowAlertOne("门店名不能为空",1);
        }
        else if(Province == null || City == null || Province.length() == 0 || City.length() == 0)
        {
            JKAlertDialog.ShowAlertOne("请选择区域",1);
        }
        else if(jketBrand.GetRealText().length() == 0)
        {
            JKAlertDialog.ShowAlertOne("品牌不能为空",1);
        }
        else if(store == null)
        {
            // Add mode: the loading overlay stays until the callback, which shows the server
            // message whatever the result.
            ShowLoading("正在添加门店...");
            ApiClient.addShop(new FPAsyncCallbakJson() {
                @Override
                public void run(Object object) {
                    HideLoading();
                    JKAlertDialog.ShowAlertOne(msg,1);
                    if(rslt == 200)
                    {
                        // The shop returned in object is appended to the session. When it is the
                        // only shop, it also becomes the current store at index 0.
                        AppSession.instance().addShop((RLT62_49)object);
                        if(AppSession.instance().getShopList().size() == 1)
                        {
                            AppSession.instance().setCurrentStore(0,AppSession.instance().shops.get(0));
                        }
                        GoBack();
                    }
                }
            }, jketName.GetRealText(), jketAddress.GetRealText(), jketBrand.GetRealText(), Province, City);
        }
        else
        {
            ShowLoading("正在编辑门店...");
            ApiClient.editShop(new FPAsyncCallbakJson() {
                @Override
                public void run(Object object) {
                    HideLoading();
                    JKAlertDialog.ShowAlertOne(msg, 1);
                    if (rslt == 200) {
                        // On success the parsed copy takes the submitted values before it is
                        // written back to the session with setShop.
                        store.shopName = jketName.GetRealText();
                        store.address = jketAddress.GetRealText();
                        store.province = Province;
                        store.city = City;
                        AppSession.instance().setShop(store);
                        GoBack();
                    }
                }
            }, store.shopId, jketName.GetRealText(), jketAddress.GetRealText(), jketBrand.GetRealText(), Province, City);
        }
    }

    /**
     * The cancel action does nothing, and the confirm action sends deleteShop for store.shopId.
     * This is reached only through the delete control, which SetupForm makes visible only in edit
     * mode, when store is set.
     */
    void ConfirmDelete()
    {
        new ConfirmDialog(this,"删除门店","您确定要删除该门店？","取消", new Runnable() {
            @Override
            public void run() {

            }
        },"确定", new Runnable() {
            @Override
            public void run() {
                ShowLoading("正在删除门店...");
                ApiClient.deleteShop(new FPAsyncCallbakJson() {
                    @Override
                    public void run(Object object) {
                        HideLoading();
                        if(rslt == 200)
                        {
                            // A deleted shop is marked unavailable and written to the session
                            // rather than removed; the back control's click handler then closes
                            // the activity.
                            store.available = false;
                            AppSession.instance().setShop(store);
                            JKAlertDialog.ShowAlertOne("删除门店成功",1);
                            findViewById(R.id.jkivBack).performClick();
                        }
                        else
                        {
                            JKAlertDialog.ShowAlertOne(msg,1);
                        }
                    }
                },store.shopId);
            }
        }).show();
    }

    void OpenLocationPicker()
    {
        // The request code is REQUEST_LOCATION, and it matches case 1 in the subclass's
        // onActivityResult.
        StartActivityForResult(new Intent(this,FPLocationActivity_.class),REQUEST_LOCATION);
    }
}
