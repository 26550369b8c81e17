/*
 * Filter screen for the alarm list that edits an FPAlarmSortData: two alarm-type toggles, an
 * optional store and optional start and end dates. The filter arrives as JSON in alarmSortJson and
 * initData parses it. Toggle clicks and results from the store and date pickers then change it.
 * Only submit sends it back, as JSON under "AlarmSortData" with RESULT_OK. The view fields and
 * alarmSortJson must be set before initData runs; FPAlarmSortActivity_ does this and routes each
 * picker result to its matching on...Result method by request code.
 */
package com.cjj.facepass.feature.patrol.alarm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPDatePickerActivity_;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.feature.patrol.bean.FPAlarmSortData;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

public class FPAlarmSortActivity extends FPBaseActivity {
    TextView moveDetectView;
    TextView errorAlarmView;
    TextView storeView;
    TextView startTimeView;
    TextView endTimeView;
    TextView titleView;
    String alarmSortJson;
    FPAlarmSortData sortData;
    /**
     * These are the request codes for the three pickers. The result switch in FPAlarmSortActivity_
     * uses the same literal values 1, 2 and 3.
     */
    private final int requestStore = 1;
    private final int requestStartDate = 2;
    private final int requestEndDate = 3;

    /**
     * Copies every field of sortData into the views. It runs after parsing and after reset so the
     * screen matches the model.
     */
    private void updateViews() {
        moveDetectView.setSelected(sortData.moveDetect);
        errorAlarmView.setSelected(sortData.errorAlarm);
        startTimeView.setText(sortData.startTime);
        endTimeView.setText(sortData.endTime);
        // When no store is chosen, the label shows the placeholder 门店 (store) instead of a store
        // name.
        storeView.setText(sortData.storeData == null ? "门店" : sortData.storeData.areaname);

        // For these customer ids the store is fixed and cannot be chosen
        if (UserSession.getInstance().getPermission() != null && (UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9") || UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e"))) {
            if (StoreSession.getInstance().getValidStore() != null) {
                storeView.setText(StoreSession.getInstance().getValidStore().areaname);
            }
        }
    }

    /**
     * An empty area code together with an empty area name clears the store filter. loadAlarms in
     * FPDeviceAlarmActivity then falls back to the session's area code.
     */
    void onStoreResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String json = data.getStringExtra("StoreData");
            FPStoreData1 sd = JsonUtil.fromJson(json, FPStoreData1.class);
            if (sd.areacode.equals("") && sd.areaname.equals("")) {
                sortData.storeData = null;
                storeView.setText("门店");
            } else {
                sortData.storeData = sd;
                storeView.setText(sd.areaname);
            }
        }
    }

    /**
     * A picked start date is kept only if it passes two checks; otherwise sortData is unchanged
     * and a toast explains why. It is rejected when an end date is set and compareDateTime(start,
     * end) is negative. It is also rejected when getDaysBetween(today, start) is 7 or more, or
     * below 0. For example, a result of 3 is accepted and a result of 7 is not.
     */
    void onStartDateResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String sDate = data.getStringExtra("Date");
            String tip = "";
            if (!TextUtils.isEmpty(sortData.endTime) && DateUtils.compareDateTime(sDate + " 00:00:00", sortData.endTime + " 00:00:00") < 0) {
                tip = "开始时间不能大于结束时间";
            } else {
                int days = DateUtils.getDaysBetween(DateUtils.getToday() + " 00:00:00", sDate + " 00:00:00");
                if (days >= 7 || days < 0) {
                    tip = "只能查询7天内的告警";
                } else {
                    // The normalized date is the value stored and later sent as a query bound. The
                    // appended " 00:00:00" is used only for the comparisons above.
                    sortData.startTime = DateUtils.normalizeDate(sDate);
                    startTimeView.setText(sortData.startTime);
                }
            }
            if (!tip.equals("")) {
                ToastUtils2.showToast(tip, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Mirrors onStartDateResult. The end date is rejected when a start date is set and
     * compareDateTime(end, start) is positive, or when the day count from today falls outside 0 to
     * 6.
     */
    void onEndDateResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String sDate = data.getStringExtra("Date");
            String tip = "";
            if (!TextUtils.isEmpty(sortData.startTime) && DateUtils.compareDateTime(sDate + " 00:00:00", sortData.startTime + " 00:00:00") > 0) {
                tip = "结束时间不能小于开始时间";
            } else {
                int days = DateUtils.getDaysBetween(DateUtils.getToday() + " 00:00:00", sDate + " 00:00:00");
                if (days >= 7 || days < 0) {
                    tip = "只能查询7天内的告警";
                } else {
                    sortData.endTime = DateUtils.normalizeDate(sDate);
                    endTimeView.setText(sortData.endTime);
                }
            }
            if (!tip.equals("")) {
                ToastUtils2.showToast(tip, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Falls back to a new FPAlarmSortData when there was no extra or parsing returned null. Later
     * methods can then use sortData without null checks.
     */
    void initData() {
        if (alarmSortJson != null) {
            sortData = JsonUtil.fromJson(alarmSortJson, FPAlarmSortData.class);
        }
        if (sortData == null) {
            sortData = new FPAlarmSortData();
        }
        moveDetectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the negation of the view's current selection. It is written to
                // both the model and the view so the two stay in step.
                sortData.moveDetect = !moveDetectView.isSelected();
                moveDetectView.setSelected(sortData.moveDetect);
            }
        });
        errorAlarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortData.errorAlarm = !errorAlarmView.isSelected();
                errorAlarmView.setSelected(sortData.errorAlarm);
            }
        });
        updateViews();
    }

    void close() {
        finish();
    }

    /**
     * Clears both dates and the store and turns both alarm types on. With empty dates, loadAlarms
     * uses the window from seven days ago through today.
     */
    void reset() {
        sortData.startTime = "";
        sortData.endTime = "";
        sortData.storeData = null;
        sortData.errorAlarm = true;
        sortData.moveDetect = true;
        updateViews();
    }

    /**
     * Serializes the whole filter under the key that onSortResult in the list screen reads.
     */
    void submit() {
        Intent data = new Intent();
        data.putExtra("AlarmSortData", JsonUtil.toJson(sortData));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns without opening the picker when there is no permission record, or for the two
     * customer ids whose store is fixed.
     */
    void chooseStore() {
        if (UserSession.getInstance().getPermission() == null) {
            return;
        }
        if (UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9") || UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e")) {
            return;
        }
        Intent intent = new Intent(FPAlarmSortActivity.this, FPCityStoreListActivity_.class);
        // Passes ShowAll and the current store name to the store picker; onStoreResult handles the
        // reply.
        intent.putExtra("ShowAll", true);
        if (sortData.storeData != null) {
            intent.putExtra("Store", sortData.storeData.areaname);
        }
        startActivityForResult(intent, requestStore);
    }

    /**
     * Passes the current start date to the picker. An empty value sends no extra.
     */
    void chooseStartDate() {
        Intent intent = new Intent(FPAlarmSortActivity.this, FPDatePickerActivity_.class);
        if (!TextUtils.isEmpty(sortData.startTime)) {
            intent.putExtra("Date", sortData.startTime);
        }
        startActivityForResult(intent, requestStartDate);
    }

    void chooseEndDate() {
        Intent intent = new Intent(FPAlarmSortActivity.this, FPDatePickerActivity_.class);
        if (!TextUtils.isEmpty(sortData.endTime)) {
            intent.putExtra("Date", sortData.endTime);
        }
        startActivityForResult(intent, requestEndDate);
    }
}
