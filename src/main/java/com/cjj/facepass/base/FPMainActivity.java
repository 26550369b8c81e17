/*
 * Runs the logged-in main screen: a pager of five page fragments switched by tab layouts, a left
 * drawer showing the user, brand and followed store, and a push on/off switch. initData builds the
 * pager once, reconciles push state from a config file on public storage, then loads permissions
 * for the remembered area or falls back to the brand list. Permission results land in UserSession
 * and drive the role label, service panels, patrol tab and watermarks; onResume re-fetches them
 * and re-applies only what changed, using the cached vipService and storeService values. The
 * followed store, its push id and the switch state live under FACEPASS_PUSHSTORE, FACEPASS_PUSHID
 * and FACEPASS_PUSHSWITCH and are mirrored into the push alias. Update checks read ConfigStore
 * keys and can block the user with a non-cancelable download and install flow.
 */
package com.cjj.facepass.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.FacePassApi;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UpdateManager;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.feature.leftdrawer.FPAboutActivity;
import com.cjj.facepass.feature.leftdrawer.FPAreaListActivity_;
import com.cjj.facepass.feature.leftdrawer.FPReplacePasswordActivity_;
import com.cjj.facepass.feature.leftdrawer.FPUserActivity_;
import com.cjj.facepass.feature.login.FPLoginActivity_;
import com.cjj.facepass.feature.manager.base.FPBuddyMannagerFragment;
import com.cjj.facepass.feature.manager.base.FPBuddyMannagerFragment_;
import com.cjj.facepass.feature.mystore.base.FPStoreManagerFragment;
import com.cjj.facepass.feature.mystore.base.FPStoreManagerFragment_;
import com.cjj.facepass.feature.patrol.base.FPPatrolManagerFragment;
import com.cjj.facepass.feature.patrol.base.FPPatrolManagerFragment_;
import com.cjj.facepass.feature.report.base.FPReportFragment;
import com.cjj.facepass.feature.report.base.FPReportFragment_;
import com.cjj.facepass.feature.vip.base.FPVipMannagerFragment;
import com.cjj.facepass.feature.vip.base.FPVipMannagerFragment_;
import com.d.a.b.d_2;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.ConfigFile;
import com.dalbeto.config.ConfigStore;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKToggleButton;
import com.dalbeto.control.JKViewPager;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.thread.AsyncWaiter;
import com.dalbeto.core.AppContext;
import com.dalbeto.core.AppExit;
import com.dalbeto.debug.LogUtils;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Map;

public class FPMainActivity extends FPBaseActivity {

    TextView roleText;

    /**
     * togglePushSwitch calls performClick on this tab to send the user to store selection when
     * push is switched on with no followed store stored.
     */
    LinearLayout storeTab;

    LinearLayout tabReport;

    LinearLayout tabVip;

    LinearLayout tabPatrol;

    LinearLayout tabStore;

    LinearLayout tabBuddy;

    /**
     * Push switch. Its visual state is kept in step with FACEPASS_PUSHSWITCH by syncPushSwitch and
     * togglePushSwitch, and other paths call performClick on it after a store is adopted or
     * cleared.
     */
    JKToggleButton pushToggle;

    JKImageView avatarView;

    TextView userNameText;

    TextView areaText;

    TextView storeText;

    JKViewPager contentPager;

    DrawerLayout drawerLayout;

    /**
     * Prefix of the back-press exit tip; onBackPressed appends the application name in double
     * quotes.
     */
    String exitTip;

    private FPMainFragmentAdapter pagerAdapter;

    /**
     * Page fragments in pager order: report at index 0, vip 1, patrol 2, store 3, buddy 4. After
     * recreation initFragments takes them from the fragment manager, so these fields point at the
     * attached instances.
     */
    private FPReportFragment reportFragment;
    private FPVipMannagerFragment vipFragment;
    private FPStoreManagerFragment storeFragment;
    private FPBuddyMannagerFragment buddyFragment;
    private FPPatrolManagerFragment patrolFragment;

    /**
     * Kept as a field so that both button listeners can dismiss the dialog they belong to.
     */
    private MessageDialog passwordDialog;

    private int lastSelected = -1;
    private String pendingData = "";

    private final int stateOn = 1;
    private final int stateOff = 0;
    private final int stateTwo = 2;

    /**
     * Guards the one-time setup in initData; while false, the next initData call rebuilds the
     * pager and reloads area data.
     */
    private boolean initialized = false;
    /**
     * Index of the current page, 0 for report through 4 for buddy. It is saved under "Select",
     * used by initData to re-show the page, and used by onActivityResult to refresh only the
     * visible fragment after a store change.
     */
    private int selectedPage = 0;
    private boolean registerFlag = false;

    /**
     * Values of FACEPASS_UPDATE_FORCE. Either one makes checkUpdateRequired show the dialog. Only
     * the forced one turns the dialogs' negative buttons into an app exit and lets
     * checkServerUpdate show the dialog on resume.
     */
    private final String recommendUpdateLabel = "推荐更新";
    private final String forceUpdateLabel = "强制更新";

    /**
     * VIP-service flag last applied to the fragments. The initial -1 differs from a session flag
     * of 0 or 1, so the first comparison in refreshDataForArea always re-applies the layout.
     */
    private int vipService = -1;
    /**
     * Repeat-service flag last applied to the VIP fragment. It works the same way as vipService,
     * with -1 meaning nothing has been applied yet.
     */
    private int storeService = -1;

    /**
     * Path of the downloaded APK. It is kept so that onActivityResult can retry the install after
     * the user returns from the install-permission settings screen (request code 2).
     */
    private String installApkPath = "";

    /**
     * Run once from initData, so a recommended update is offered only at first setup. After that,
     * checkServerUpdate shows the dialog only for a forced update.
     */
    private void checkUpdateRequired() {
        if (ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(recommendUpdateLabel) ||
                ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceUpdateLabel)) {
            showUpdateDialog();
        }
    }

    /**
     * Copies the permission's watermark flag into the report, vip, store and buddy fragments. Only
     * the value 1 enables it; any other value disables it, and the patrol fragment is never
     * changed. getPermission() is dereferenced, so permissions must already be loaded.
     */
    private void applyWatermarkMode() {
        if (UserSession.getInstance().getPermission().watermark == 1) {
            reportFragment.enableWatermark();
            vipFragment.enableWatermark();
            storeFragment.enableWatermark();
            buddyFragment.enableWatermark();
        } else {
            reportFragment.disableWatermark();
            vipFragment.disableWatermark();
            storeFragment.disableWatermark();
            buddyFragment.disableWatermark();
        }
    }

    /**
     * Shows a dialog built from the version name and description stored by the last update check.
     * With a forced update the left button exits the app. The right button starts the download,
     * and the completed download goes through the install steps below.
     */
    private void showUpdateDialog() {
        MessageDialog customDialog = new MessageDialog(this, "检测到新版本" +
                ConfigStore.get("FACEPASS_UPDATE_VERSIONNAME"),
                ConfigStore.get("FACEPASS_UPDATE_DESCRIBE"),
                ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceUpdateLabel) ? "退出应用" : "稍后更新",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceUpdateLabel)) AppExit.exit();
                    }
                },
                "立即更新",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UpdateManager.getInstance().startDownload(FPMainActivity.this, new UpdateManager.DownloadCallback() {
                            @Override
                            public void onDownloaded(String fileName) {
                                // The path is stored before the permission branch so that the
                                // retry after the settings screen can find the file.
                                installApkPath = fileName;
                                // canRequestPackageInstalls only exists from API 26. Below that,
                                // the install is attempted directly, and the app exits only when
                                // installApk reports success.
                                if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
                                    showInstallPermissionDialog();
                                } else {
                                    if (JKSystem.installApk(installApkPath)) {
                                        AppExit.exit();
                                    } else {
                                        ToastUtils2.showToast("更新失败，请到华为应用市场或者应用宝进行更新", 1);
                                    }
                                }
                            }
                        });
                    }
                });

        // With both cancel routes disabled, the dialog closes only through its buttons, so a
        // forced update cannot be dismissed by tapping outside or pressing back.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();
    }


    /**
     * Asks the user to allow installs from this app. The right button opens the system settings
     * for that permission with request code 2, and onActivityResult then re-checks the permission
     * and retries the install. The left button exits on a forced update and otherwise only shows a
     * failure toast.
     */
    private void showInstallPermissionDialog() {
        MessageDialog customDialog = new MessageDialog(this, "需要开启安装权限，是否前往设置？", "",
                ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceUpdateLabel) ? "退出应用" : "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceUpdateLabel)) {
                            AppExit.exit();
                        } else {
                            ToastUtils2.showToast("更新失败", 1);
                        }
                    }
                },
                "前往设置",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The package: URI scopes the settings screen to this application's own
                        // entry.
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        startActivityForResult(intent, 2);
                    }
                });

        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Applies the member layout: it stores the role name in the session and asks three fragments
     * to hide their VIP parts. vipService takes the session flag only if all three calls return
     * true. Otherwise it is set to 1, which differs from the member flag 0, so the next
     * refreshDataForArea sees a change and calls this again.
     */
    private void switchToMember() {
        UserSession.getInstance().setVipManagerName(getString(R.string.member));

        roleText.setText(getString(R.string.member));

        boolean reportSwitch = reportFragment.hideVipService();
        boolean vipSwitch = vipFragment.hidePushPanel();
        boolean storeSwitch = storeFragment.hideTabs();

        vipService = (reportSwitch && vipSwitch && storeSwitch) ? UserSession.getInstance().getVipService() : 1;
    }

    /**
     * Mirror of switchToMember for the VIP layout. On partial failure vipService is set to 0.
     * With, for example, a session flag of 1, the next refresh sees 0 != 1 and retries.
     */
    private void switchToVip() {
        UserSession.getInstance().setVipManagerName(getString(R.string.vip));

        roleText.setText(getString(R.string.vip));

        boolean reportSwitch = reportFragment.showVipService();
        boolean vipSwitch = vipFragment.showPushPanel();
        boolean storeSwitch = storeFragment.showTabs();


        vipService = (reportSwitch && vipSwitch && storeSwitch) ? UserSession.getInstance().getVipService() : 0;
    }

    /**
     * Hides the repeat service in the VIP fragment. If that call fails, storeService is set to 1
     * so that a session flag of 0 still counts as changed on the next refresh.
     */
    private void applyServiceMember() {
        boolean storeSwitch = vipFragment.hideRepeatService();
        storeService = (storeSwitch) ? UserSession.getInstance().getRepeatService() : 1;
    }

    /**
     * Shows the repeat service in the VIP fragment. If that call fails, storeService is set to 0
     * so that a non-zero session flag is re-applied on the next refresh.
     */
    private void applyServiceVip() {
        boolean storeSwitch = vipFragment.showRepeatService();
        storeService = (storeSwitch) ? UserSession.getInstance().getRepeatService() : 0;
    }

    private void showPatrolEntry() {
        tabPatrol.setVisibility(View.VISIBLE);
    }

    /**
     * If the patrol page (index 2) is on screen when its tab is hidden, the screen moves to the
     * report page so that no page stays reachable without its tab.
     */
    private void hidePatrolEntry() {
        tabPatrol.setVisibility(View.GONE);
        if (selectedPage == 2) showReportPage();
    }

    /**
     * Called from refreshDataForArea when the session is not shop-top. The null check covers calls
     * made before initFragments has assigned the fragment.
     */
    private void resumeReportFragment() {
        if (reportFragment != null) {
            reportFragment.showTopPanel();
        }
    }

    private void pauseReportFragment() {
        if (reportFragment != null) {
            reportFragment.hideTopPanel();
        }
    }

    /**
     * Records the page index and marks exactly one tab layout as selected. The array order must
     * match the fragment order in initFragments, or tab highlights and pages will disagree.
     */
    private void selectTab(int tabIndex) {
        selectedPage = tabIndex;

        LinearLayout[] linearLayouts = {
                tabReport, tabVip, tabPatrol, tabStore, tabBuddy
        };

        for (int index = 0; index < linearLayouts.length; index++) {
            if (tabIndex == index) {
                linearLayouts[index].setSelected(true);
            } else {
                linearLayouts[index].setSelected(false);
            }
        }
    }

    /**
     * Fetches the store list for the area and adopts the first store as the followed push store.
     * It puts that store in StoreSession, refreshes the report page, shows the store name, sets
     * the push alias and persists the name and push id. An empty list changes nothing. Loading is
     * hidden on failure, on a parse error and on success, because loadAreaData leaves hideLoading
     * to this method on this path.
     */
    private void registerPushStore(String areaCode) {
        ApiRequestFactory.buildShopListRequest(new RequestCallback() {
            @Override
            public void onFailure(int error) {
                ToastUtils2.showToast("切换推送ID失败", 1);
                hideLoading();
            }

            @Override
            public void onSuccess(Map<String, String> header, String content, byte[] buff) {
                ArrayList<FPStoreData1> datas = new ArrayList<>();

                String errorMessage = ResponseParser.parseStoreList(content, datas);
                if (!errorMessage.equals("")) {
                    ToastUtils2.showToast(errorMessage, 1);
                } else {
                    if (datas.size() >= 1) {
                        StoreSession.getInstance().setStore(datas.get(0));

                        reportFragment.onHiddenChanged(false);

                        storeText.setText(datas.get(0).areaname);

                        LogUtils.info("TAG", "pushId ====" + datas.get(0).pushId);

                        // The alias is taken from getValidStore, so it is set only when the
                        // session reports a valid store after the assignment above.
                        if (StoreSession.getInstance().getValidStore() != null) {
                            FacePassApi.setPushAlias(StoreSession.getInstance().getValidStore().pushId);
                        }

                        ConfigFile configFile = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
                        configFile.put("FACEPASS_PUSHSTORE", datas.get(0).areaname);
                        configFile.put("FACEPASS_PUSHID", datas.get(0).pushId);

                        // A stored "0" means push is off. The toggle is clicked here so that
                        // adopting a store also switches push on through the toggle's own
                        // handling.
                        if (configFile.get("FACEPASS_PUSHSWITCH").equals("0")) {
                            pushToggle.performClick();
                        }
                    }
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), areaCode, "", "", "");
    }

    /**
     * Re-fetches permissions without a loading indicator and ignores failures; an empty area code
     * skips the request. The role and repeat-service layouts are re-applied only when the session
     * flags differ from the cached ones, and any such change returns the screen to the report
     * page. Patrol visibility, the top panel and the watermark are applied on every successful
     * response.
     */
    private void refreshDataForArea(String areaCode, String areaName) {
        if (areaCode.equals("")) return;

        ApiRequestFactory.buildGetPermissionRequest(new RequestCallback() {
            @Override
            public void onFailure(int error) {
            }

            @Override
            public void onSuccess(Map<String, String> header, String content, byte[] buff) {
                String errorMessage = ResponseParser.parsePermissionResult(content, areaCode, areaName);

                // The response can arrive after the activity has finished. A null drawerLayout
                // means the views are not bound, so no UI is touched in that case.
                if (!isFinishing() && drawerLayout != null) {
                    if (errorMessage.equals("")) {
                        int optionChanged = 0;
                        if (vipService != UserSession.getInstance().getVipService()) {
                            optionChanged = 1;
                            if (UserSession.getInstance().getVipService() == 0) {
                                switchToMember();
                            } else {
                                switchToVip();
                            }
                        }

                        if (storeService != UserSession.getInstance().getRepeatService()) {
                            optionChanged = 1;
                            if (UserSession.getInstance().getRepeatService() == 0) {
                                applyServiceMember();
                            } else {
                                applyServiceVip();
                            }
                        }

                        // the patrol tab is hidden for this company id
                        if (UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e")) {
                            hidePatrolEntry();
                        } else {
                            showPatrolEntry();
                        }

                        // A shop-top session hides the report fragment's top panel; any other
                        // session shows it.
                        if (UserSession.getInstance().isShopTop()) {
                            pauseReportFragment();
                        } else {
                            resumeReportFragment();
                        }

                        if(optionChanged != 0) showReportPage();

                        applyWatermarkMode();
                    }
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), areaCode);
    }

    /**
     * Re-initialises push and sets the account alias from the user id, then reconciles the toggle
     * in the result callback. fromLaunch is true when the stored switch is "1". In that case, "on"
     * with a stored id calls c and restores the id alias. "on" with no id calls c and stops. Any
     * other result with no id calls d and clears all three keys. Any other result with an id calls
     * c and restores the alias. When the stored switch is "0", d is called and an "on" result
     * clears the alias after a delay.
     */
    private void syncPushSwitch(final boolean fromLaunch, final ConfigFile config) {
        FacePassApi.initialize();
        FacePassApi.replacePushAlias("" + UserSession.getInstance().getUserId());

        FacePassApi.setPushCallback(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                if (fromLaunch) {
                    String pushId = config.get("FACEPASS_PUSHID");

                    if ("on".equals(s)) {
                        pushToggle.c();
                        if (pushId.equals("")) return;
                    } else {
                        if (pushId.equals("")) {
                            pushToggle.d();

                            config.put("FACEPASS_PUSHSWITCH", "0");
                            config.put("FACEPASS_PUSHSTORE", "");
                            config.put("FACEPASS_PUSHID", "");

                            return;
                        } else {
                            pushToggle.c();
                        }
                    }

                    FacePassApi.setPushAlias(pushId);
                } else {
                    pushToggle.d();
                    if ("on".equals(s)) {
                        // execute only sleeps for 1000 ms, and onComplete clears the alias after
                        // it, so the alias is cleared about one second after the callback.
                        AsyncWaiter waiter = new AsyncWaiter();
                        waiter.start2(new AsyncWaiter.TaskCallback() {
                            @Override
                            public void execute() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                FacePassApi.setPushAlias("");
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                // On failure at launch, a stored push id alone decides the outcome. If an id
                // exists, c is called and the alias is restored. Otherwise d is called and the
                // stored switch, store and id are reset.
                if (fromLaunch) {
                    String pushId = config.get("FACEPASS_PUSHID");

                    if (!pushId.equals("")) {
                        pushToggle.c();
                        FacePassApi.setPushAlias(pushId);
                    } else {
                        pushToggle.d();
                        config.put("FACEPASS_PUSHSWITCH", "0");
                        config.put("FACEPASS_PUSHSTORE", "");
                        config.put("FACEPASS_PUSHID", "");
                    }
                } else {
                    pushToggle.d();
                }
            }
        });
    }

    /**
     * Loads permissions for an area behind a loading indicator that the user cannot cancel;
     * ResponseParser fills UserSession. Unlike refreshDataForArea, it applies the role and
     * repeat-service layouts whatever the cached flags are, so the cached values are always
     * replaced. It shows the report page and closes the drawer before changing the layouts.
     */
    private void loadAreaData(String areaCode, String areaName) {
        showLoadingNotCancelable("正在加载");
        ApiRequestFactory.buildGetPermissionRequest(new RequestCallback() {
            @Override
            public void onFailure(int error) {
                ToastUtils2.showToast("加载失败", 1);
                hideLoading();
            }

            @Override
            public void onSuccess(Map<String, String> header, String content, byte[] buff) {
                String errorMessage = ResponseParser.parsePermissionResult(content, areaCode, areaName);
                if (errorMessage.equals("")) {
                    // If the activity is finishing or its views are unbound, the method stops
                    // before touching any views.
                    if (isFinishing() || drawerLayout == null) return;

                    showReportPage();
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    if (AppContext.debugLevel != 0)
                        LogUtils.debug("FPMainActivity", "vipService=====" + vipService);
                    if (UserSession.getInstance().getVipService() == 0) {
                        switchToMember();
                    } else {
                        switchToVip();
                    }
                    if (UserSession.getInstance().getRepeatService() == 0) {
                        applyServiceMember();
                    } else {
                        applyServiceVip();
                    }

                    // the patrol tab is hidden for this company id
                    if (UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e")) {
                        hidePatrolEntry();
                    } else {
                        showPatrolEntry();
                    }

                    // these company ids register the followed store for push
                    if (UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e") ||
                            UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9")) {
                        // An empty session area code means no area is stored, so no push store is
                        // registered and the report is simply refreshed.
                        if (UserSession.getInstance().getAreaCode().equals("")) {
                            reportFragment.onHiddenChanged(false);
                            hideLoading();
                        } else {
                            // registerPushStore hides the loading indicator itself when its
                            // request completes, so hideLoading is not called on this branch.
                            registerPushStore(areaCode);
                        }
                    } else {
                        reportFragment.onHiddenChanged(false);
                        hideLoading();
                    }

                    applyWatermarkMode();
                } else {
                    ToastUtils2.showToast(errorMessage, 1);
                    hideLoading();
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), areaCode);
    }

    /**
     * With forceModify true, the left button only dismisses the dialog. With forceModify false, it
     * logs out. The right button opens the password change screen with ForceModify set to the
     * inverse: codes 1 and 2 from checkPasswordStatus pass true, and code 3 passes false.
     */
    private void showPasswordDialog(String message, final boolean forceModify) {
        passwordDialog = new MessageDialog(this, "提示", message,
                forceModify ? "取消" : "退出登录",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        passwordDialog.dismiss();
                        if (!forceModify) logout();
                    }
                },
                "去修改",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        passwordDialog.dismiss();
                        Intent intent = new Intent(FPMainActivity.this, FPReplacePasswordActivity_.class);
                        intent.putExtra("ForceModify", !forceModify);
                        startActivityIfAllowed(intent);
                    }
                });

        passwordDialog.setCancelable(false);
        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.show();
    }

    /**
     * Maps the session's forcePassword code to a dialog. Codes 1 and 3 share the stale-password
     * message, and 2 states the strength rule. It returns true whenever a dialog is shown so that
     * initData skips push-intent navigation. Any other code shows nothing and returns false.
     */
    private boolean checkPasswordStatus() {
        if (UserSession.getInstance().getForcePassword() == 1) {
            showPasswordDialog("密码已长时间未修改，请前往修改", false);
            return true;
        }

        if (UserSession.getInstance().getForcePassword() == 2) {
            showPasswordDialog("密码由大小写字母、数字及标点符号等字符组成，不得低于8位，请前往修改", false);
            return true;
        }

        if (UserSession.getInstance().getForcePassword() == 3) {
            showPasswordDialog("密码已长时间未修改，请前往修改", true);
            return true;
        }

        return false;
    }

    /**
     * After recreation the fragment manager already holds the page fragments, and matching them by
     * type reuses those instances rather than adding duplicates. A fresh set of all five is
     * created only when no report fragment is found. The list order fixes the pager indices used
     * by selectTab, the show*Page methods and selectedPage.
     */
    private void initFragments() {
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FPReportFragment) {
                    reportFragment = (FPReportFragment) fragment;
                }

                if (fragment instanceof FPVipMannagerFragment) {
                    vipFragment = (FPVipMannagerFragment) fragment;
                }

                if (fragment instanceof FPStoreManagerFragment) {
                    storeFragment = (FPStoreManagerFragment) fragment;
                }

                if (fragment instanceof FPBuddyMannagerFragment) {
                    buddyFragment = (FPBuddyMannagerFragment) fragment;
                }

                if (fragment instanceof FPPatrolManagerFragment) {
                    patrolFragment = (FPPatrolManagerFragment) fragment;
                }
            }
        }

        if (reportFragment == null) {
            LogUtils.debug("FPMainActivity", "initFragment new Fragment");
            reportFragment = new FPReportFragment_();
            vipFragment = new FPVipMannagerFragment_();
            storeFragment = new FPStoreManagerFragment_();
            buddyFragment = new FPBuddyMannagerFragment_();
            patrolFragment = new FPPatrolManagerFragment_();
        }

        ArrayList<Fragment> fragments = new ArrayList<>();

        fragments.add(reportFragment);
        fragments.add(vipFragment);
        fragments.add(patrolFragment);
        fragments.add(storeFragment);
        fragments.add(buddyFragment);

        LogUtils.debug("FPMainActivity", "initFragment fgReport.hashCode() == " + reportFragment.hashCode());

        pagerAdapter = new FPMainFragmentAdapter(getSupportFragmentManager(), fragments);

        // Clears the drawing cache and any child views left from a previous adapter before the new
        // adapter is attached, because initFragments can run again after recreation.
        contentPager.destroyDrawingCache();
        contentPager.removeAllViews();

        contentPager.setAdapter(pagerAdapter);
        // A limit of 5 is at least the page count minus one, so all five pages stay alive and
        // their fragments can be addressed at any time.
        contentPager.setOffscreenPageLimit(5);
        contentPager.setSwipeEnabled(false);

        LogUtils.debug("FPMainActivity", " jkvpPager.hashCode() == " + contentPager.hashCode());
        LogUtils.debug("FPMainActivity", " jkvpPager.getAdapter().getCount() == " + contentPager.getAdapter().getCount());
    }

    /**
     * Used when no area is remembered. The first brand becomes the area and is loaded through
     * loadAreaData. With no brands, the VIP layout, the member repeat service and a hidden patrol
     * tab are applied without any permission data.
     */
    private void loadBrandList() {
        ApiRequestFactory.buildBrandListRequest(new RequestCallback() {
            @Override
            public void onFailure(int error) {
                ToastUtils2.showToast("网络异常", 1);
            }

            @Override
            public void onSuccess(Map<String, String> header, String content, byte[] buff) {
                String errorMessage = ResponseParser.parseBrandList(content);
                if (errorMessage.equals("")) {
                    if (UserSession.getInstance().getBrands() != null && UserSession.getInstance().getBrands().size() > 0) {
                        areaText.setText(UserSession.getInstance().getBrands().get(0).areaName);

                        loadAreaData(UserSession.getInstance().getBrands().get(0).areaCode,
                                UserSession.getInstance().getBrands().get(0).areaName);
                    } else {
                        switchToVip();
                        applyServiceMember();
                        hidePatrolEntry();
                    }
                } else {
                    ToastUtils2.showToast(errorMessage, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), "1");
    }

    /**
     * Run on every resume after setup. The parser stores its result in ConfigStore, and only a
     * forced update shows the dialog here; a recommended update is shown only by
     * checkUpdateRequired at first setup.
     */
    private void checkServerUpdate() {
        ApiRequestFactory.buildUpdateRequest(new RequestCallback() {
            @Override
            public void onFailure(int error) {
            }

            @Override
            public void onSuccess(Map<String, String> header, String content, byte[] buff) {
                ResponseParser.parseCheckUpdate(content);

                if (ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceUpdateLabel)) showUpdateDialog();
            }
        });
    }

    /**
     * The first call performs setup: update check, fragments, report page, push reconciliation and
     * drawer profile, then either the remembered area or the brand list is loaded. A stored switch
     * of "0" or "1" selects the syncPushSwitch mode, and any other value skips push
     * reconciliation. Later calls only re-show the page in selectedPage. Both paths end with the
     * password check, and the launching intent is handled for push navigation only when no
     * password dialog is shown.
     */
    void initData() {
        if (isFinishing()) return;

        LogUtils.debug("FPMainActivity", "InitData bInit====" + initialized);
        if (!initialized) {
            initialized = true;

            checkUpdateRequired();

            initFragments();

            showReportPage();

            pushToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    // Changes only the border colour for the off state: green while the toggle is
                    // on, grey otherwise.
                    if (on) {
                        pushToggle.setOffBorderColor(getResources().getColor(R.color.default_green));
                    } else {
                        pushToggle.setOffBorderColor(0xFFBCBCBC);
                    }
                }
            });

            ConfigFile configFile = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
            if (configFile.get("FACEPASS_PUSHSWITCH").equals("0")) {
                syncPushSwitch(false, configFile);
            } else if (configFile.get("FACEPASS_PUSHSWITCH").equals("1")) {
                syncPushSwitch(true, configFile);
            }

            userNameText.setText(UserSession.getInstance().getNickname());
            avatarView.setImageHttp(UserSession.getInstance().getImagePath());

            String vipManagerName = UserSession.getInstance().getVipManagerName();
            if (!vipManagerName.equals("")) {
                roleText.setText(vipManagerName);
            }

            // A non-empty session area code means an area was chosen earlier, so it and the stored
            // push store name are shown and loaded directly.
            if (!UserSession.getInstance().getAreaCode().equals("")) {
                storeText.setText(configFile.get("FACEPASS_PUSHSTORE"));
                areaText.setText(UserSession.getInstance().getAreaName());
                loadAreaData(UserSession.getInstance().getAreaCode(), UserSession.getInstance().getAreaName());
            } else {
                loadBrandList();
            }
        } else {
            LogUtils.debug("FPMainActivity", "getSupportFragmentManager().getFragments()===" + getSupportFragmentManager().getFragments().size());

            switch (selectedPage) {
                case 0:
                    showReportPage();

                    break;
                case 1:
                    showVipPage();

                    break;
                case 2:
                    showPatrolPage();

                    break;
                case 3:
                    showStorePage();

                    break;
                case 4:
                    showBuddyPage();

                    break;
            }
        }

        if (checkPasswordStatus()) return;

        handlePushIntent(getIntent());
    }

    /**
     * When the boolean push extra is set, the "Activity" extra must be a fully qualified class
     * name, which is resolved by reflection, and "ID" is forwarded to it. An unknown class name
     * only prints the stack trace and nothing opens.
     */
    void handlePushIntent(Intent intent) {
        if (intent.getBooleanExtra("JPush", false)) {

            try {
                Intent jumpIntent = new Intent(FPMainActivity.this, Class.forName(intent.getStringExtra("Activity")));
                jumpIntent.putExtra("ID", intent.getStringExtra("ID"));

                startActivityIfAllowed(jumpIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 1; onActivityResult applies the selected area from its result.
     */
    void openAreaList() {
        Intent intent = new Intent(FPMainActivity.this, FPAreaListActivity_.class);

        startActivityForResultIfAllowed(intent, 1);
    }

    /**
     * Both sessions are cleared before the login screen opens, and finish removes this screen so
     * that back does not return to it.
     */
    void logout() {
        UserSession.getInstance().clear();
        StoreSession.getInstance().clear();

        startActivityIfAllowed(new Intent(FPMainActivity.this, FPLoginActivity_.class));

        finish();
    }

    void openUserProfile() {
        Intent intent = new Intent(FPMainActivity.this, FPUserActivity_.class);
        startActivityIfAllowed(intent);
    }

    /**
     * Store selection needs a chosen area and loaded permissions. The currently shown store name
     * is passed so the list can mark it. Request code 0 is handled in onActivityResult.
     */
    void openStoreList() {
        if (UserSession.getInstance().getAreaCode().equals("") || UserSession.getInstance().getPermission() == null) {
            ToastUtils2.showToast("请选择品牌", 1);
            return;
        }

        Intent intent = new Intent(FPMainActivity.this, FPCityStoreListActivity_.class);
        if (!storeText.getText().toString().equals(""))
            intent.putExtra("Store", storeText.getText().toString());
        startActivityForResult(intent, 0);
    }

    void openChangePassword() {
        Intent intent = new Intent(FPMainActivity.this, FPReplacePasswordActivity_.class);
        startActivityIfAllowed(intent);
    }

    void openAboutPage() {
        Intent intent = new Intent(FPMainActivity.this, FPAboutActivity.class);
        startActivityIfAllowed(intent);
    }

    /**
     * Flips the stored push switch. Stored "1" becomes "0": b is called and the alias is cleared
     * after a one-second wait. Any other value, including empty, is treated as off. That path
     * requires a stored push store, otherwise it opens store selection, and then writes "1", calls
     * a, and re-initialises push with the stored id after the wait. The config is written before
     * the wait, so the stored state changes immediately.
     */
    void togglePushSwitch() {
        final ConfigFile configFile = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");

        if (configFile.get("FACEPASS_PUSHSWITCH").equals("1")) {
            configFile.put("FACEPASS_PUSHSWITCH", "0");
            pushToggle.b();

            AsyncWaiter waiter = new AsyncWaiter();
            waiter.start2(new AsyncWaiter.TaskCallback() {
                @Override
                public void execute() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    FacePassApi.setPushAlias("");
                }
            });
        } else {
            if (configFile.get("FACEPASS_PUSHSTORE").equals("")) {
                ToastUtils2.showToast("请选择关注门店", 1);
                storeTab.performClick();
                return;
            }

            // The id is read before the delay, so the task uses the value stored when the switch
            // was flipped.
            final String pushId = configFile.get("FACEPASS_PUSHID");
            configFile.put("FACEPASS_PUSHSWITCH", "1");
            pushToggle.a();

            AsyncWaiter waiter = new AsyncWaiter();
            waiter.start2(new AsyncWaiter.TaskCallback() {
                @Override
                public void execute() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    FacePassApi.initialize();
                    FacePassApi.setPushAlias(pushId);
                }
            });
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Pages change without animation and only when the pager is elsewhere. onHiddenChanged is
     * invoked directly on all five fragments so that exactly one receives false and the rest
     * receive true; the four show*Page methods below follow the same pattern for their own index.
     */
    void showReportPage() {
        selectTab(0);

        if (contentPager.getCurrentItem() != 0) contentPager.setCurrentItem(0, false);

        reportFragment.onHiddenChanged(false);

        vipFragment.onHiddenChanged(true);
        storeFragment.onHiddenChanged(true);
        buddyFragment.onHiddenChanged(true);
        patrolFragment.onHiddenChanged(true);
    }

    void showVipPage() {
        selectTab(1);

        if (contentPager.getCurrentItem() != 1) contentPager.setCurrentItem(1, false);

        reportFragment.onHiddenChanged(true);
        vipFragment.onHiddenChanged(false);

        storeFragment.onHiddenChanged(true);
        buddyFragment.onHiddenChanged(true);
        patrolFragment.onHiddenChanged(true);
    }

    void showPatrolPage() {
        selectTab(2);

        if (contentPager.getCurrentItem() != 2) contentPager.setCurrentItem(2, false);

        reportFragment.onHiddenChanged(true);

        vipFragment.onHiddenChanged(true);
        storeFragment.onHiddenChanged(true);
        buddyFragment.onHiddenChanged(true);
        patrolFragment.onHiddenChanged(false);
    }

    void showStorePage() {
        selectTab(3);

        if (contentPager.getCurrentItem() != 3) contentPager.setCurrentItem(3, false);

        reportFragment.onHiddenChanged(true);

        vipFragment.onHiddenChanged(true);
        storeFragment.onHiddenChanged(false);
        buddyFragment.onHiddenChanged(true);
        patrolFragment.onHiddenChanged(true);
    }

    void showBuddyPage() {
        selectTab(4);

        if (contentPager.getCurrentItem() != 4) contentPager.setCurrentItem(4, false);

        reportFragment.onHiddenChanged(true);

        vipFragment.onHiddenChanged(true);
        storeFragment.onHiddenChanged(true);
        buddyFragment.onHiddenChanged(false);
        patrolFragment.onHiddenChanged(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is logged masked to its low 16 bits.
        LogUtils.info("FPMainActivity", "onActivityResult requestCode====" + (requestCode & 0xffff));

        // Code 1 is the area list. A new area invalidates the followed store, so the store
        // session, the shown name, the push alias and the stored push store and id are all
        // cleared. If the stored switch is still "1", the toggle is clicked before the new area's
        // permissions are loaded.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String areaCode = data.getStringExtra("AreaCode");
                String areaName = data.getStringExtra("AreaName");

                areaText.setText(areaName);

                StoreSession.getInstance().setStoreName("");
                StoreSession.getInstance().setStoreAddress("");
                StoreSession.getInstance().setStore(null);
                storeText.setText("");

                FacePassApi.setPushAlias("");

                ConfigFile configFile = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
                configFile.put("FACEPASS_PUSHSTORE", "");
                configFile.put("FACEPASS_PUSHID", "");

                if (configFile.get("FACEPASS_PUSHSWITCH").equals("1")) {
                    pushToggle.performClick();
                }

                loadAreaData(areaCode, areaName);
            }
        } else if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                FPStoreData1 newStore = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);

                ConfigFile configFile = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
                configFile.put("FACEPASS_PUSHSTORE", newStore.areaname);
                configFile.put("FACEPASS_PUSHID", newStore.pushId);

                StoreSession.getInstance().setStoreName(newStore.province);
                StoreSession.getInstance().setStoreAddress(newStore.city);
                StoreSession.getInstance().setStore(newStore);

                storeText.setText(newStore.areaname);

                Log.i("TAG", "pushId ====" + newStore.pushId);

                if (configFile.get("FACEPASS_PUSHSWITCH").equals("0")) {
                    pushToggle.performClick();
                }

                FacePassApi.setPushAlias(newStore.pushId);

                // Only the visible page is told it is shown, so the other fragments keep their
                // hidden state.
                switch (selectedPage) {
                    case 0:
                        reportFragment.onHiddenChanged(false);
                        break;
                    case 1:
                        vipFragment.onHiddenChanged(false);
                        break;
                    case 2:
                        patrolFragment.onHiddenChanged(false);
                        break;
                    case 3:
                        storeFragment.onHiddenChanged(false);
                        break;
                    case 4:
                        buddyFragment.onHiddenChanged(false);
                        break;
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                if (Build.VERSION.SDK_INT >= 26) {

                    if (getPackageManager().canRequestPackageInstalls()) {
                        if (JKSystem.installApk(installApkPath)) {
                            AppExit.exit();
                        } else {
                            ToastUtils2.showToast("更新失败，请到华为应用市场或者应用宝进行更新", 1);
                        }
                    } else {
                        ToastUtils2.showToast("更新失败，请到华为应用市场或者应用宝进行更新", 1);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An open drawer is closed first. Otherwise AppExit receives 2000 and the tip text, and super
     * is not called, so back never finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            AppExit.showExitTip(2000, exitTip + "\"" + JKSystem.GetApplicationName() + "\"");
        }
    }

    /**
     * On restore, initialized is false, so initData rebuilds against the restored fragment
     * manager, and selectedPage comes from "Select" with 0 as the default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppContext.debugLevel != 0) LogUtils.debug("FPMainActivity", "onCreate start");
        super.onCreate(savedInstanceState);
        if (AppContext.debugLevel != 0) LogUtils.debug("FPMainActivity", "onCreate finish");

        if (savedInstanceState != null) {
            initialized = false;
            selectedPage = savedInstanceState.getInt("Select", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        d_2.a().c();
        d_2.a().b();
    }

    /**
     * A Logout extra logs out. Any other new intent is treated as a possible push jump.
     * registerFlag records the Register extra.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (AppContext.debugLevel != 0) LogUtils.debug("FPMainActivity", "onNewIntent");
        super.onNewIntent(intent);

        registerFlag = intent.getBooleanExtra("Register", false);
        if (intent.getBooleanExtra("Logout", false)) {
            logout();
        } else {
            handlePushIntent(intent);
        }
    }

    /**
     * Nothing runs while logged out. After setup, the update check and the silent permission
     * refresh run on every resume. The fragment calls below dereference all five fragments, so
     * initFragments must have run before any resume in a logged-in session.
     */
    @Override
    protected void onResume() {
        if (AppContext.debugLevel != 0) LogUtils.debug("FPMainActivity", "onResume");
        super.onResume();

        if (!UserSession.getInstance().isLoggedIn()) return;

        if (initialized) {
            checkServerUpdate();
            refreshDataForArea(UserSession.getInstance().getAreaCode(), UserSession.getInstance().getAreaName());
        }

        userNameText.setText(UserSession.getInstance().getNickname());
        avatarView.setImageHttp(UserSession.getInstance().getImagePath());

        reportFragment.setPushImage(UserSession.getInstance().getImagePath());
        storeFragment.setPushImage(UserSession.getInstance().getImagePath());
        buddyFragment.setPushImage(UserSession.getInstance().getImagePath());
        patrolFragment.setImageUrl(UserSession.getInstance().getImagePath());
        vipFragment.setPushImage(UserSession.getInstance().getImagePath());
    }

    /**
     * selectedPage is saved under "Select" so that onCreate can restore the page.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (AppContext.debugLevel != 0) LogUtils.debug("FPMainActivity", "onSaveInstanceState");
        super.onSaveInstanceState(outState);

        outState.putBoolean("Init", initialized);
        outState.putInt("Select", selectedPage);
    }

    @Override
    protected void onStart() {
        if (AppContext.debugLevel != 0) LogUtils.debug("FPMainActivity", "onStart start");
        super.onStart();
        if (AppContext.debugLevel != 0) LogUtils.debug("FPMainActivity", "onStart finish");
    }

    @Override
    public void recreate() {
        if (AppContext.debugLevel != 0) LogUtils.debug("FPMainActivity", "recreate start");
        super.recreate();
        if (AppContext.debugLevel != 0) LogUtils.debug("FPMainActivity", "recreate finish");
    }
}
