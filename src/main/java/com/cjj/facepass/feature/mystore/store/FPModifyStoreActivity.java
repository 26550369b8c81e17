/*
 * Lets the user add a new store or edit an existing one, with a name, an address, a province and
 * city, and a dedupe time. The subclass fills storeJson from the "StoreData" extra, binds the
 * views and then calls bindData, which picks add mode (no JSON) or edit mode and fills the fields
 * once. Province and city come from the picker screen opened with requestCode and arrive through
 * onProvinceCityResult. They, with initialized, are kept across recreation through
 * onSaveInstanceState and onCreate. saveStore checks the input and then sends an add or edit
 * request, and deleteStore asks for confirmation before sending a delete request; the changed flag
 * decides whether leaving the screen reports RESULT_OK.
 */
package com.cjj.facepass.feature.mystore.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.control.SingleButtonDialog;
import com.cjj.facepass.util.InputValidator;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.Map;

/**
 * 门店信息编辑Activity
 */
public class FPModifyStoreActivity extends FPBaseActivity {
    // UI
    TextView titleView;
    TextView locationView;
    TextView submitView;
    JKEditText nameEdit;
    JKEditText addressEdit;
    JKEditText timeEdit;
    JKImageView deleteButton;
    // 边框显示
    LinearLayout nameLayout;
    LinearLayout addressLayout;
    LinearLayout timeLayout;
    // Data
    String storeJson = null;
    /**
     * Parsed from storeJson only in edit mode; saveStore picks edit over add when it is non-null,
     * and edit and delete read its areacode.
     */
    private FPStoreData1 store = null;
    /**
     * Must match the case 1 in the subclass's onActivityResult, or the picker result never reaches
     * onProvinceCityResult.
     */
    private final int requestCode = 1;// 请求码
    private String province = "";// 输入的省
    private String city = "";// 输入的市
    /**
     * Restored from saved state, so a recreated screen keeps the province and city chosen in the
     * picker instead of resetting them to the store's values.
     */
    private boolean initialized = false;
    /**
     * Set only after an edit request succeeds; exitWithResult and the back key then report
     * RESULT_OK.
     */
    private boolean changed = false; // 门店有无编辑标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here must match those written in onSaveInstanceState; on a first start the
        // fields keep their defaults.
        if (savedInstanceState != null) {
            initialized = savedInstanceState.getBoolean("Init", false);
            province = savedInstanceState.getString("Province");
            city = savedInstanceState.getString("City");
        }

    }

    /**
     * 展现数据
     */
    @SuppressWarnings("deprecation")
    void bindData() {
        // 判断是否来源重新编辑
        // StoreData为空，来自添加门店
        if (storeJson == null) {
            // 设置标题
            titleView.setText("");
        } else {
            // 转化数据
            store = JsonUtil.fromJson(storeJson, FPStoreData1.class);
            // 设置按钮文字
            submitView.setText("保存");
            // 设置标题
            titleView.setText("");
            // 控制门店删除按钮出现
            if (UserSession.getInstance().getPermission().deleteshop.equals("1")) {
                // The delete button is shown only in edit mode and only when the session
                // permission's deleteshop flag is "1"; in add mode it keeps its visibility from
                // the layout.
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }

        // 焦点框变化设置
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Each edit field copies its focus into the selected state of its wrapping layout, so
            // the border changes with focus; the three listeners differ only in the pair they
            // link.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 设置焦点变化
                nameLayout.setSelected(hasFocus);
            }
        });

        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 设置焦点变化
                addressLayout.setSelected(hasFocus);
            }
        });

        timeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 设置焦点变化
                timeLayout.setSelected(hasFocus);
            }
        });

        // 判断数据是否显示过
        if (!initialized) {
            // The first bind fills the form from the store; later binds, for example after
            // rotating with initialized restored as true, only redraw the saved province and city,
            // so the user's choices are not overwritten.
            initialized = true;
            // 填充界面(原编辑数据刷新或重新进入刷新)
            if (storeJson != null) {
                // 设置门店信息
                nameEdit.setText(store.areaname);
                addressEdit.setText(store.address);
                // skiptime is turned into text by joining it with an empty string.
                timeEdit.setText(store.skiptime + "");
                locationView.setText(store.province + store.city);
                // 设置省市
                province = store.province;
                // Starting with the store's own province and city lets an edit be saved without
                // opening the picker.
                city = store.city;
            }
        } else {
            // 地址选择返回刷新数据
            locationView.setText(province + city);
        }
    }

    /**
     * 带结果退出
     */
    void exitWithResult() {
        // 判断有无编辑事件
        if (changed) {
            // Without a successful edit the result is left unset, so the caller gets the default
            // canceled result.
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * 点击显示门店去重时间说明对话框
     */
    void showRepeatTimeDialog() {
        SingleButtonDialog dialog = new SingleButtonDialog(this, "门店去重时间",
                "门店去重时间内，同一人员只抓拍一次。一般门店场景建议设置3600s即1小时。", "我知道了", null);
        dialog.show();
    }

    /**
     * 保存门店修改或添加新门店
     */
    @SuppressWarnings("deprecation")
    void saveStore() {
        // 检查是否输入完毕
        if (nameEdit.getTextString().length() == 0) {
            // The checks run in order: name present, name accepted by InputValidator, province and
            // city both set, then the time range. The first failure shows a toast and returns
            // before any request is sent.
            ToastUtils2.showToast("", Toast.LENGTH_LONG);
            return;
        }
        // 判断门店是否合法
        if (!InputValidator.isValidName(nameEdit.getTextString())) {
            ToastUtils2.showToast("", Toast.LENGTH_LONG);
            return;
        }
        // 省市名称
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            ToastUtils2.showToast("", Toast.LENGTH_LONG);
            return;
        }
        // 判断时间段范围
        if (!TextUtils.isEmpty(timeEdit.getTextString())) {
            // An empty time is allowed and sent as is. Otherwise it must parse as an int from 0 to
            // 86400 inclusive: "3600" passes, while "90000" is out of range and "1.5" throws in
            // parseInt, and both show the same message.
            try {
                int time = Integer.parseInt(timeEdit.getTextString());
                if (time < 0 || time > 86400) {
                    ToastUtils2.showToast("门店去重时间只能在[0,86400]", Toast.LENGTH_LONG);
                    return;
                }
            } catch (Exception e) {
                ToastUtils2.showToast("门店去重时间只能在[0,86400]", Toast.LENGTH_LONG);
                return;
            }
        }

        // 添加门店
        if (store == null) {
            // The loading view can't be cancelled; each callback branch hides it.
            showLoadingNotCancelable("正在添加门店...");
            // The add request takes the address before the name, and the edit request takes the
            // name before the address, so keep each argument list in step with its own builder.
            ApiRequestFactory.buildAddShopRequest(new RequestCallback() {
                @Override
                public void onFailure(int error) {
                    // 隐藏加载
                    hideLoading();
                    // 提示错误
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                }

                @Override
                public void onSuccess(Map<String, String> head, String body, byte[] real) {
                    // No error text from the parser counts as success. Adding then finishes at
                    // once with RESULT_OK, while an error leaves the form open for another try.
                    String error = ResponseParser.parseNormalResult(body, "");
                    if (error.equals("")) {
                        ToastUtils2.showToast("", Toast.LENGTH_LONG);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                    }

                    // 隐藏加载
                    hideLoading();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                    UserSession.getInstance().getAreaCode(), addressEdit.getTextString(), nameEdit.getTextString(),
                    province, city, timeEdit.getTextString());

        } else {
            // 编辑门店
            showLoadingNotCancelable("正在编辑门店...");
            // The store being edited is identified by store.areacode.
            ApiRequestFactory.buildEditShopRequest(new RequestCallback() {

                @Override
                public void onFailure(int error) {
                    // 隐藏加载
                    hideLoading();
                    // 提示错误
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                }

                @Override
                public void onSuccess(Map<String, String> head, String body, byte[] real) {
                    String error = ResponseParser.parseNormalResult(body, "");
                    // A successful edit keeps the screen open and only sets changed, so the
                    // RESULT_OK is reported when the user leaves.
                    if (error.equals("")) {
                        ToastUtils2.showToast("", Toast.LENGTH_LONG);
                        // 标记已编辑
                        changed = true;
                    } else {
                        ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                    }
                    // 隐藏加载
                    hideLoading();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), store.areacode,
                    nameEdit.getTextString(), addressEdit.getTextString(), province, city, timeEdit.getTextString());
        }
    }

    /**
     * 删除门店
     */
    @SuppressWarnings("deprecation")
    void deleteStore() {
        // 删除过程
        MessageDialog dialog = new MessageDialog(this, "", "", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "删除", new View.OnClickListener() {
            // The delete request is sent only from the confirm button; the cancel listener does
            // nothing by itself.
            @Override
            public void onClick(View v) {
                // 显示正在加载
                showLoadingNotCancelable("正在删除门店...");
                // 执行删除操作
                ApiRequestFactory.buildDeleteShopRequest(new RequestCallback() {
                    @Override
                    public void onFailure(int error) {
                        // 隐藏加载
                        hideLoading();
                        // 提示错误
                        ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(Map<String, String> head, String body, byte[] real) {
                        String error = ResponseParser.parseNormalResult(body, "");
                        if (error.equals("")) {
                            ToastUtils2.showToast("", Toast.LENGTH_LONG);
                            // 隐藏加载
                            hideLoading();
                            // 反馈结果
                            Intent data = new Intent();
                            // The deleted store's code goes back under "ShopId" with RESULT_OK, so
                            // the caller can tell which store was removed.
                            data.putExtra("ShopId", FPModifyStoreActivity.this.store.areacode);
                            setResult(Activity.RESULT_OK, data);
                            // 退出界面
                            finish();
                        } else {
                            ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                        }
                        // 隐藏加载
                        hideLoading();
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                        FPModifyStoreActivity.this.store.areacode);
            }
        });
        dialog.show();
    }

    /**
     * 打开省市选择
     */
    void openProvinceCity() {
        // The picker is started through its subclass, which binds its views. Its result comes back
        // through the subclass's onActivityResult with this request code.
        Intent intent = new Intent(this, FPProvinceCityActivity_.class);
        startActivityForResultIfAllowed(intent, requestCode);
    }

    /**
     * Only RESULT_OK changes the location. The picker can return an empty city when the user
     * submits after only opening a province, and saveStore then rejects it.
     */
    void onProvinceCityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            province = data.getStringExtra("ProvinceName");
            city = data.getStringExtra("CityName");

            // 刷新显示
            locationView.setText(province + city);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press behaves like exitWithResult and consumes the key; repeats of a held
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 判断有无编辑事件
            if (changed) {
                setResult(Activity.RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // These keys must match the ones read back in onCreate.
        state.putBoolean("Init", initialized);
        state.putString("Province", province);
        state.putString("City", city);
    }
}
