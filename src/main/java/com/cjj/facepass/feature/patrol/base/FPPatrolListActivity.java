/*
 * Loads the stores and their devices for the session's area code, filtered by the search text,
 * into a pull-to-refresh list. initViews must run after the views and the multiType and multiData
 * fields are set, since it picks the title and adapter mode from them and starts the first load.
 * Each refresh or finished search delay calls loadDevices, which replaces the list contents in
 * place and, in multi mode, carries the checked devices over through markSelected. submit gathers
 * the checked devices into one store result for the caller.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.StringDataBean;
import com.cjj.facepass.control.DelayedTextWatcher;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.patrol.bean.PatrolDeviceData;
import com.cjj.facepass.feature.patrol.bean.PatrolStoreData;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

/**
 * 巡店设备列表：门店及其巡店设备。浏览模式下点在线设备进入视频巡店；
 * 多选模式（MultiType）下选择同一门店的设备，以 "PatrolStoreData" 返回。
 */
public class FPPatrolListActivity extends FPBaseActivity {

    FPPushListView patrolList;
    TextView       titleText;
    ImageView      selectIcon;
    JKEditText     selectInput;
    TextView       submitText;

    /**多选模式*/
    boolean multiType = false;
    /**多选模式下已选设备编号（StringDataBean JSON）*/
    String  multiData = "";

    private PatrolStoreAdapter adapter;
    /**
     * Shared with the adapter by reference; loadDevices clears and refills this same list rather
     * than assigning a new one.
     */
    private ArrayList<PatrolStoreData> stores = new ArrayList<>();

    void initViews() {
        titleText.setText(multiType ? "选择巡店设备" : "视频巡店");
        submitText.setVisibility(multiType ? View.VISIBLE : View.GONE);

        adapter = new PatrolStoreAdapter(this, stores, multiType);
        patrolList.setAdapter(adapter);
        // Paging is off: onLoadMore below does nothing, and one request returns the whole list.
        patrolList.setFooterEnabled(false, 0);
        patrolList.setFooterEnabled(false, 1);
        patrolList.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadDevices();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The search text is sent with each request as the filter, so a search means a new server
        // load.
        selectInput.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
            @Override
            public void onDelayFinished() {
                loadDevices();
            }
        }));

        patrolList.beginRefresh();
    }

    void close() {
        JKSystem.CloseKeyboard();
        finish();
    }

    /**
     * Returns the store whose devices are selected, with only those devices. The adapter keeps a
     * selection within one store.
     */
    void submit() {
        // result stays null until the first checked device, then takes that device's store mallNo
        // and areaname. Example: store A with devices 1 (checked) and 2, store B with none
        // checked, gives A holding only device 1.
        PatrolStoreData result = null;
        for (PatrolStoreData store : stores) {
            for (PatrolDeviceData device : store.list) {
                if (device.hasClick) {
                    if (result == null) {
                        result = new PatrolStoreData();
                        result.mallNo = store.mallNo;
                        result.areaname = store.areaname;
                    }
                    result.list.add(device);
                }
            }
        }
        // With nothing checked a toast is shown and the screen stays open.
        if (result == null) {
            ToastUtils2.showToast("请选择一个巡店设备", 1);
            return;
        }
        Intent intent = new Intent();
        // Serialised with Gson, so the caller can parse the string back into PatrolStoreData.
        intent.putExtra("PatrolStoreData", new Gson().toJson(result));
        setResult(RESULT_OK, intent);
        JKSystem.CloseKeyboard();
        finish();
    }

    private void loadDevices() {
        String areaCode = UserSession.getInstance().getAreaCode();
        // Without an area code no request is sent, and the header refresh is still ended.
        if (areaCode.equals("")) {
            ToastUtils2.showToast("没有选择品牌", 1);
            patrolList.setHeaderRefreshComplete(false, true);
            return;
        }
        ApiRequestFactory.buildPatrolEquipmentListRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorCode) {
                ToastUtils2.showToast("网络异常", 1);
                if (patrolList != null) {
                    patrolList.setHeaderRefreshComplete(false, true);
                }
            }

            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] data) {
                ArrayList<PatrolStoreData> tempStores = new ArrayList<>();
                // An empty string from the parser means success; any other value is the message
                // shown, and the previous list is kept.
                String errorMsg = ResponseParser.parsePatrolDeviceList(response, tempStores);
                if (errorMsg.equals("")) {
                    // Must run before stores is cleared, because markSelected reads stores as the
                    // list shown before.
                    markSelected(tempStores);
                    stores.clear();
                    stores.addAll(tempStores);
                } else {
                    ToastUtils2.showToast(errorMsg, 1);
                }
                if (patrolList != null) {
                    patrolList.setHeaderRefreshComplete(false, true);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                areaCode, selectInput.getTextString());
    }

    /**
     * Keeps the selection across reloads: a device is marked when it was selected in the list
     * shown before, or, on the first load, when the caller passed its number in MultiData.
     */
    private void markSelected(ArrayList<PatrolStoreData> newStores) {
        // In browse mode hasClick is left as parsed.
        if (!multiType) {
            return;
        }
        ArrayList<String> selected = new ArrayList<>();
        // An empty stores list is taken as the first load, so the numbers come from multiData;
        // this also happens when the previous load returned no stores.
        if (stores.isEmpty()) {
            if (!TextUtils.isEmpty(multiData)) {
                StringDataBean bean = new Gson().fromJson(multiData, StringDataBean.class);
                if (bean != null && bean.dates != null) {
                    selected.addAll(bean.dates);
                }
            }
        } else {
            for (PatrolStoreData store : stores) {
                for (PatrolDeviceData device : store.list) {
                    if (device.hasClick) {
                        selected.add(device.equipmentno);
                    }
                }
            }
        }
        for (PatrolStoreData store : newStores) {
            for (PatrolDeviceData device : store.list) {
                // Matching is by equipmentno only, so a mark follows the device number across
                // reloads, and every device not in selected is unmarked.
                device.hasClick = selected.contains(device.equipmentno);
            }
        }
    }
}
