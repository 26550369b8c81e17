/*
 * Runs the launch screen. Four steps run side by side: the notification-permission prompt, the
 * server update check, re-login with a stored session, and one final step. Each step adds to
 * finishedSteps and then calls navigateWhenReady. Navigation happens only once the count reaches 4
 * and the activity is not paused. A launch counter kept in a config file then decides between the
 * guide, the main screen and the login screen. Steps that report through onStepDone are delayed by
 * the subclass, so the final step also sets a minimum time on screen.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPMainActivity_;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.util.NotificationUtil;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.ConfigFile;
import com.dalbeto.config.JKSystem;
import com.dalbeto.core.AppContext;

import java.util.Map;

public class FPLoadingActivity extends FPBaseActivity {

    /**
     * Count of finished launch steps; initData resets it to 0 and navigation needs 4.
     */
    private int finishedSteps = 0;
    private final String silentLabel = "静默更新";
    private final String recommendLabel = "推荐更新";
    private final String forceLabel = "强制更新";
    /**
     * Request code for the settings round trip; the subclass routes result code 1 back to
     * onSettingsResult.
     */
    private final int requestCode = 1;

    private void showNotificationPermissionDialog() {
        // On API 23+ with notifications disabled, the step is counted only once the user picks a
        // button. "Later" counts it right away. "Go" counts it when the settings screen returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !NotificationUtil.isNotificationEnabled(this)) {
            MessageDialog dialog = new MessageDialog(this, "未获取通知栏权限", "示例应用及需要获取通知栏权限，是否立即前往系统设置页面获取权限？", "稍后设置", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStepDone();
                }
            }, "立即前往", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppSettings();
                }
            });
            // Not cancelable, because dismissing without a button would leave the step uncounted
            // and the screen stuck.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            onStepDone();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        // 去设置页面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The only caller runs on API 23+, so this application-details branch is the one taken
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {// 2.3
            // 9
            // (以上)
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) { // 2.2
            // /
            // 2.1
            // (含)
            // 以下
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings",
                    "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        // The result comes back through onActivityResult with code 1, which counts the permission
        // step.
        startActivityForResult(intent, requestCode);
    }

    private void fetchServerConfig() {
        ApiRequestFactory.buildUpdateRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorType) {
                // A failed update check still counts, so network errors never hold up the launch
                // screen.
                finishedSteps++;
                navigateWhenReady();
            }

            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] binaryBody) {
                ResponseParser.parseCheckUpdate(body);
                finishedSteps++;
                navigateWhenReady();
            }
        });
    }

    private void verifySession() {
        // Only a user restored from storage is re-logged in; otherwise the step counts at once.
        if (UserSession.getInstance().restoreUser()) {
            ApiRequestFactory.buildLoginRequest(new RequestCallback() {
                @Override
                public void onFailure(int errorType) {
                    // A network failure or a non-empty error message clears both sessions, so
                    // navigation then decides with no logged-in user.
                    UserSession.getInstance().clear();
                    StoreSession.getInstance().clear();
                    finishedSteps++;
                    navigateWhenReady();
                }

                @Override
                public void onSuccess(Map<String, String> headers, String body, byte[] binaryBody) {
                    String errorMsg = ResponseParser.parseLoginResult(body,
                            UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
                    if (!errorMsg.equals("")) {
                        UserSession.getInstance().clear();
                        StoreSession.getInstance().clear();
                    }
                    finishedSteps++;
                    navigateWhenReady();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword());
        } else {
            finishedSteps++;
            navigateWhenReady();
        }
    }

    private void openGuideActivity() {
        Intent intent = new Intent(this, FPGuideActivity_.class);
        // The three launch extras are forwarded only for a logged-in user; finish removes the
        // launch screen from the back stack.
        if (UserSession.getInstance().isLoggedIn()) {
            intent.putExtra("JPush", getIntent().getBooleanExtra("JPush", false));
            intent.putExtra("Activity", getIntent().getStringExtra("Activity"));
            intent.putExtra("ID", getIntent().getStringExtra("ID"));
        }
        startActivityIfAllowed(intent);
        finish();
    }

    private void navigateWhenReady() {
        // A step that finishes while paused is not lost: onResume calls this again.
        if (isPaused()) {
            return;
        }
        // Waits for the notification check, update check, session check and splash delay
        if (finishedSteps < 4) {
            return;
        }
        // The launch counter decides whether the guide is shown again
        ConfigFile configFile = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
        String nextStep;
        if (configFile.get("FACEPASS_LINKPAGE").equals("")) {
            nextStep = "1";
        } else {
            Log.i("TAG", configFile.get("FACEPASS_LINKPAGE"));
            // Expects a numeric value; Integer.parseInt throws on anything else. Trace: empty
            // writes "1", then 1, 2 and 3 are stored as 2, 3 and 4, and the guide opens each time.
            // On the fifth launch the stored 4 is greater than 3, so the guide is skipped.
            int value = Integer.parseInt(configFile.get("FACEPASS_LINKPAGE"));
            if (value > 3) {
                Intent intent;
                // A logged-in user goes to the main screen with the launch extras; otherwise the
                // login screen opens without them.
                if (UserSession.getInstance().isLoggedIn()) {
                    intent = new Intent(this, FPMainActivity_.class);
                    intent.putExtra("JPush", getIntent().getBooleanExtra("JPush", false));
                    intent.putExtra("Activity", getIntent().getStringExtra("Activity"));
                    intent.putExtra("ID", getIntent().getStringExtra("ID"));
                } else {
                    intent = new Intent(this, FPLoginActivity_.class);
                }
                startActivityIfAllowed(intent);
                finish();
                return;
            }
            nextStep = "" + (value + 1);
        }
        // The counter is written before the guide opens, so the next launch sees the increased
        // value.
        configFile.put("FACEPASS_LINKPAGE", nextStep);
        openGuideActivity();
    }

    /**
     * Any result counts the permission step; the permission state itself is not checked again.
     */
    void onSettingsResult(int resultCode, Intent data) {
        onStepDone();
    }

    /**
     * Runs from the subclass's onViewChanged, once the layout is set. The direct onStepDone is the
     * fourth step and only times the screen.
     */
    protected void initData() {
        finishedSteps = 0;
        showNotificationPermissionDialog();
        fetchServerConfig();
        verifySession();
        onStepDone();
    }

    void onStepDone() {
        finishedSteps++;
        navigateWhenReady();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app context is created once per process; setup runs on every create, and both run
        // before super.onCreate.
        if (AppContext.instance == null) {
            AppContext.init(0, getApplicationContext(), "com.cjj.facepass.config.FPReflect");
        }
        AppContext.setup();
        super.onCreate(savedInstanceState);
        JKSystem.SetDefaultFontSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        navigateWhenReady();
    }

}
