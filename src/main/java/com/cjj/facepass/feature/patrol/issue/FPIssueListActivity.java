/*
 * Hosts three tabs of issue lists and a store and date filter shared by all of them. After the
 * views are bound, setupTabs builds the pager, picks the opening tab and sets the date to today.
 * For two permission cid values it also takes the store from StoreSession, and it then pushes the
 * filter to every tab through reloadLists. Picking a store or a date opens a picker screen whose
 * result updates areaCode, areaName or date and reloads again. A new intent only switches the tab
 * and reloads.
 */
package com.cjj.facepass.feature.patrol.issue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPDatePickerActivity_;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.json.JsonUtil;

/**
 * 问题单列表页面
 */
public class FPIssueListActivity extends FPBaseActivity {

    TabLayout tabLayout;

    ViewPager viewPager;

    TextView storeText;

    TextView dateText;

    //Adapter
    FPIssueListAdapter pagerAdapter;

    //Extra
    String source = null;

    //Data
    String areaCode = "";
    String areaName = "";
    String date = "";

    private final int storeRequestCode = 1;
    /**
     * These must match the cases the generated subclass routes in onActivityResult: 1 for the
     * store and 2 for the date.
     */
    private final int dateRequestCode = 2;

    /**
     * Needs the views and source set first; the generated subclass calls it after binding them.
     */
    void setupTabs() {
        pagerAdapter = new FPIssueListAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the two neighbours any of the three pages has, so every tab
        // fragment stays alive and reloadLists reaches each one.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // An ID extra of "Inspectid" opens tab 1, the 整改待审查 list; anything else opens tab 0.
        if (!TextUtils.isEmpty(source) && source.equals("Inspectid")) {
            viewPager.setCurrentItem(1, true);
        } else {
            viewPager.setCurrentItem(0, true);
        }

        // For these two cid values the store is preset from the session's valid store, and
        // pickStore does nothing for them. Without a valid store, areaCode stays empty.
        if (UserSession.getInstance().getPermission() != null && (UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9") ||
                UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e"))) {
            if (StoreSession.getInstance().getValidStore() != null) {
                areaCode = StoreSession.getInstance().getValidStore().areacode;
                areaName = StoreSession.getInstance().getValidStore().areaname;
                storeText.setText(areaName);
            }
            date = DateUtils.getToday();
            dateText.setText(date);

            reloadLists();
        } else {
            date = DateUtils.getToday();
            dateText.setText(date);

            reloadLists();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reads the ID extra straight from the new intent and makes the same tab choice as
        // setupTabs.
        if (intent != null && (!TextUtils.isEmpty(intent.getStringExtra("ID")))) {
            if (intent.getStringExtra("ID").equals("Inspectid")) {
                viewPager.setCurrentItem(1, true);
            } else {
                viewPager.setCurrentItem(0, true);
            }
        } else {
            viewPager.setCurrentItem(0, true);
        }

        reloadLists();
    }

    void reloadLists() {
        // Each tab stores the filter and refreshes if its list view exists.
        pagerAdapter.updateFilters(areaCode, date);
    }

    void onStoreSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            FPStoreData1 store = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);

            // Both fields empty is the all-stores choice. areaCode then stays empty, and each tab
            // falls back to the session area code when it loads.
            if (store.areacode.equals("") && store.areaname.equals("")) {
                areaCode = "";
                areaName = "";
                storeText.setText("所有门店");
            } else {
                areaCode = store.areacode;
                areaName = store.areaname;
                storeText.setText(store.areaname);
            }

            reloadLists();
        }
    }

    void onDateSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            date = data.getStringExtra("Date");
            // The picked value is normalised by DateUtils.normalizeDate before display and querying.
            date = DateUtils.normalizeDate(date);

            dateText.setText(date);

            reloadLists();
        }
    }

    void close() {
        finish();
    }

    void pickStore() {
        // The store picker opens only with a permission whose cid is neither of the two preset
        // values; the current store name goes along when one is set.
        if (UserSession.getInstance().getPermission() != null && (!UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9") &&
                !UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e"))) {
            Intent intent = new Intent(this, FPCityStoreListActivity_.class);
            intent.putExtra("ShowAll", true);

            if (!TextUtils.isEmpty(areaName)) {
                intent.putExtra("Store", areaName);
            }

            startActivityForResult(intent, storeRequestCode);
        }
    }

    void pickDate() {
        Intent intent = new Intent(this, FPDatePickerActivity_.class);
        if (!TextUtils.isEmpty(date)) {
            // The current date goes along only when one is set.
            intent.putExtra("Date", date);
        }
        startActivityForResult(intent, dateRequestCode);
    }
}
