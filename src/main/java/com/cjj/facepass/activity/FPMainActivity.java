/*
 * Main screen with three tabs (report, VIP and settings) that swap fragments in the vfMain
 * container. showCurrentTab shows the report tab on the first display and afterwards the tab in
 * selectedTab, then checks for an update. Each showXTab method replaces the fragment and calls
 * selectTab to mark its tab view. initialized and selectedTab are saved in onSaveInstanceState and
 * restored in onCreate. Push intents open the detail page, and a Logout extra on a new intent
 * clears the session and returns to login.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.session.AppSession;
import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.control.ConfirmDialog;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.app.ExitHelper;
import com.dalbeto.config.Config;
import com.dalbeto.config.JKSystem;

public class FPMainActivity extends FPBaseActivity {
    String exitHint;

    LinearLayout reportTab, vipTab, settingTab;

    /**
     * Stays false until the first showCurrentTab. Together with selectedTab it survives recreation
     * under the Init and Select keys.
     */
    private boolean initialized = false;
    private int selectedTab = 0;

    /**
     * The three fragments are created once per activity instance and reused each time their tab is
     * shown.
     */
    private FPReportFragment reportFragment = new FPReportFragment_();
    private FPVipMannagerFragment vipFragment = new FPVipMannagerFragment_();
    private FPSettingFragment settingFragment = new FPSettingFragment_();

    /**
     * Only indices 0 to 2 change the tab views. Any other index is stored in selectedTab but
     * leaves the views' selection as it was.
     */
    private void selectTab(int index) {
        selectedTab = index;

        switch (index) {
            case 0:
                reportTab.setSelected(true);
                vipTab.setSelected(false);
                settingTab.setSelected(false);
                break;
            case 1:
                reportTab.setSelected(false);
                vipTab.setSelected(true);
                settingTab.setSelected(false);
                break;
            case 2:
                reportTab.setSelected(false);
                vipTab.setSelected(false);
                settingTab.setSelected(true);
                break;
        }
    }

    /**
     * 检测版本更新
     */
    private void checkUpdate() {
        int nowVersion = JKSystem.GetVersionCode();
        // The check runs only when the config holds a server version code; an empty value skips
        // it.
        if (!Config.getString("FACEPASS_UPDATE_VERSIONCODE").equals("")) {
            int serverVersion = JKConvert.toInt(Config.getString(
                    "FACEPASS_UPDATE_VERSIONCODE"));
            int ignoreVersion = Config.getInt("FACEPASS_UPDATE_IGNORE");
            // The server code must be newer than both the installed code and the ignored one. For
            // example, with installed 5 and ignored 6, server code 6 shows nothing and server code
            // 7 shows the dialog.
            if (serverVersion > nowVersion && serverVersion > ignoreVersion) {
                new ConfirmDialog(this, "检测到新版本" + Config.getString("FACEPASS_UPDATE_VERSIONNAME"), Config.getString(
                        "FACEPASS_UPDATE_DESCRIBE"), "暂不升级", new OnConfirmListener() {
                    @Override
                    public void confirm(Object data) {

                    }
                }, "马上升级", new OnConfirmListener() {
                    @Override
                    public void confirm(Object data) {

                    }
                }).show();
            }
        }
    }

    private void loadVipInfo() {
        ApiClient.getVipInfo(new OnSimpleRequestListener() {
            @Override
            public void onRequestFinished(boolean result, String value) {

            }
        });
    }

    void showCurrentTab() {
        // On the first display the report tab is shown whatever selectedTab holds. After a restore
        // with Init true, the saved tab is shown again.
        if (!initialized) {
            initialized = true;
            showReportTab();
        } else {
            switch (selectedTab) {
                case 0:
                    showReportTab();
                    break;
                case 1:
                    showVipTab();
                    break;
                case 2:
                    showSettingTab();
                    break;
            }
        }

        // The update check runs on every call, not only the first one.
        checkUpdate();
    }

    void handlePushIntent(Intent intent) {
        if (intent.getBooleanExtra("JPush", false)) {
            // Only the FPPushDetailActivity target is handled, and the intent's ID extra is passed
            // on to it.
            if (intent.getStringExtra("Activity").equals("FPPushDetailActivity")) {
                Intent page = new Intent(this, FPPushDetailActivity_.class);
                page.putExtra("ID", intent.getStringExtra("ID"));
                startPage(page);
                return;
            }
        }
    }

    void showReportTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.vfMain, reportFragment);
        transaction.commit();

        selectTab(0);
    }

    void showVipTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.vfMain, vipFragment);
        transaction.commit();

        selectTab(1);

        // VIP info is fetched only when the session has none cached, so returning to this tab does
        // not fetch it again.
        if (AppSession.getInstance().getVipInfo() == null) {
            loadVipInfo();
        }
    }

    void showSettingTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.vfMain, settingFragment);
        transaction.commit();

        selectTab(2);
    }

    @Override
    public void onBackPressed() {
        ExitHelper.confirmExit(2000, exitHint + "\"" + JKSystem.GetApplicationName() + "\"");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring these values makes showCurrentTab return to the previous tab instead of
        // resetting to reports.
        if (savedInstanceState != null) {
            initialized = savedInstanceState.getBoolean("Init", false);
            selectedTab = savedInstanceState.getInt("Select", 0);
        }

        handlePushIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A Logout extra clears the session and goes back to login. Otherwise the intent is
        // checked for a push target.
        if (intent.getBooleanExtra("Logout", false)) {
            AppSession.getInstance().logout();

            startPage(new Intent(this, FPLoginActivity_.class));
            finish();
        } else {
            handlePushIntent(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or the tab state is lost on recreation.
        outState.putBoolean("Init", initialized);
        outState.putInt("Select", selectedTab);
    }
}
