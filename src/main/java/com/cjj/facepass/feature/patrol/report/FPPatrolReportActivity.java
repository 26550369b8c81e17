/*
 * Shows patrol reports on three tabbed pages and lets the user pick the store and date those pages
 * use. Each pick goes through startActivityForResult to a store list or a date picker.
 * onStoreResult and onDateResult store the returned value and call refreshData, which pushes
 * areaCode and date to every page through the adapter. The view fields must be bound before
 * setupPager runs.
 */
package com.cjj.facepass.feature.patrol.report;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPDatePickerActivity_;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.WatermarkFrameLayout;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.json.JsonUtil;

public class FPPatrolReportActivity extends FPBaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    WatermarkFrameLayout watermarkLayout;
    TextView storeText;
    TextView dateText;

    /**
     * An empty areaCode stands for all stores, and the fragments then use the session's area code
     * instead.
     */
    String areaCode = "";
    String areaName = "";
    String date = "";

    private FPPatrolReportAdapter adapter;

    // 选择
    private final int storeRequestCode = 1;
    /**
     * The values 1 and 2 are matched as literals in FPPatrolReportActivity_.onActivityResult, so
     * both places must change together.
     */
    private final int dateRequestCode = 2;

    void onStoreResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            FPStoreData1 storeData = JsonUtil.fromJson(data.getStringExtra("StoreData"),
                    FPStoreData1.class);
            // Empty code and name together mark the all-stores pick: both fields are cleared and
            // the label reads 所有门店 instead of an empty name.
            if (storeData.areacode.equals("") && storeData.areaname.equals("")) {
                areaCode = "";
                areaName = "";
                storeText.setText("所有门店");
            } else {
                areaCode = storeData.areacode;
                areaName = storeData.areaname;
                storeText.setText(storeData.areaname);
            }
            refreshData();
        }
    }

    void onDateResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The picker's string is normalized once here, so the label and every later request
            // use the same form.
            date = DateUtils.normalizeDate(data.getStringExtra("Date"));
            dateText.setText(date);
            refreshData();
        }
    }

    void setupPager() {
        adapter = new FPPatrolReportAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // This first push runs while date is still empty, so a page that loads substitutes today
        // itself; date is set just below, for the label.
        refreshData();
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs never
        // destroys a page's view.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0, true);
        date = DateUtils.getToday();
        dateText.setText(date);
        if(UserSession.getInstance().getPermission().watermark==1){
            watermarkLayout.setEnable(true);
        }else{
            watermarkLayout.setEnable(false);
        }
    }

    void refreshData() {
        adapter.updateData(areaCode, date);
    }

    void goBack() {
        finish();
    }

    void chooseStore() {
        if (UserSession.getInstance().getPermission() == null) {
            return;
        }
        // 这两个 cid 的账号不打开门店选择
        if (UserSession.getInstance().getPermission().cid.equals(
                "8f6381b4-b317-4486-8d29-7f13cdb278e9") || UserSession.getInstance()
                .getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e")) {
            return;
        }
        Intent intent = new Intent(this, FPCityStoreListActivity_.class);
        intent.putExtra("ShowAll", true);
        // No Store extra is sent while all stores is selected, because areaName is then empty.
        if (!TextUtils.isEmpty(areaName)) {
            intent.putExtra("Store", areaName);
        }
        startActivityForResult(intent, storeRequestCode);
    }

    void chooseDate() {
        Intent intent = new Intent(this, FPDatePickerActivity_.class);
        if (!TextUtils.isEmpty(date)) {
            intent.putExtra("Date", date);
        }
        startActivityForResult(intent, dateRequestCode);
    }
}
