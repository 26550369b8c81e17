/*
 * Runs the login screen. initViews sets the version label, makes Enter on the password field log
 * in, opens the keyboard, shows an update prompt if the stored flags ask for one, requests runtime
 * permissions, and may open the forgot-password screen. doLogin checks the input in a fixed order,
 * then sends the login request and opens the main screen on success. The update path goes from
 * prompt to download, then an install-permission check on API 26+, then install and exit. When the
 * permission must be granted in settings, onInstallPermissionResult resumes the install. A
 * server-address dialog saves a normalized base address.
 */
package com.cjj.facepass.feature.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.InnerAddressStore;
import com.cjj.facepass.app.UpdateManager;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPMainActivity_;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.feature.leftdrawer.FPWebActivity;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.ConfigStore;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.core.AppExit;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Map;

public class FPLoginActivity extends FPBaseActivity {

    /**
     * Combined with the quoted app name to form the back-press exit message.
     */
    String exitMessagePrefix;
    JKEditText usernameField;
    JKEditText passwordField;
    TextView debugEntry;
    TextView versionText;
    TextView forgotPasswordLink;
    CheckBox agreementCheckBox;

    /**
     * Request code for the unknown-sources settings screen opened by the install-permission
     * dialog.
     */
    private final int requestCode = 1;
    private String userAgreementUrl = "http://www.company.example/user.html";
    private String privacyPolicyUrl = "http://www.company.example/privacy.html";
    private final String recommendLabel = "推荐更新";
    private final String forceLabel = "强制更新";

    private void requestPermissions() {
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS).subscribe();
    }

    /**
     * Holds the downloaded APK path across the settings round trip, so onInstallPermissionResult
     * can install it.
     */
    private String installApkPath = "";

    private void checkForUpdate() {
        // The prompt appears only when the stored flag equals one of the two labels; any other
        // value skips it.
        if (ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(recommendLabel)
                || ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceLabel)) {
            MessageDialog dialog = new MessageDialog(this, "检测到新版本" + ConfigStore.get("FACEPASS_UPDATE_VERSIONNAME"),
                    ConfigStore.get("FACEPASS_UPDATE_DESCRIBE"),
                    ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceLabel) ? "退出应用" : "稍后更新", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceLabel)) {
                        AppExit.exit();
                    }
                }
            }, "立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateManager.getInstance().startDownload(FPLoginActivity.this, new UpdateManager.DownloadCallback() {
                        @Override
                        public void onDownloaded(String apkPath) {
                            installApkPath = apkPath;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // If this app may not install packages, the install waits for the
                                // permission dialog and then onInstallPermissionResult.
                                if (!getPackageManager().canRequestPackageInstalls()) {
                                    showInstallPermissionDialog();
                                    return;
                                }
                            }
                            if (JKSystem.installApk(installApkPath)) {
                                AppExit.exit();
                            } else {
                                ToastUtils2.showToast("更新失败，请到华为应用市场或者应用宝进行更新", 1);
                            }
                        }
                    });
                }
            });
            // Not cancelable, so a forced update cannot be bypassed with Back or an outside tap.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void showInstallPermissionDialog() {
        // The left button exits for a forced update and only shows a failure toast otherwise.
        MessageDialog dialog = new MessageDialog(this, "需要开启安装权限，是否前往设置？", "", ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceLabel) ? "退出应用" : "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfigStore.get("FACEPASS_UPDATE_FORCE").equals(forceLabel)) {
                    AppExit.exit();
                } else {
                    ToastUtils2.showToast("更新失败", 1);
                }
            }
        }, "前往设置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                // Opens this app's unknown-sources setting; the result returns with requestCode.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, requestCode);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    void onInstallPermissionResult(int resultCode, Intent data) {
        // The permission is read again rather than trusted from the result code. Here the app
        // exits right after installApk, whatever it returns.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!getPackageManager().canRequestPackageInstalls()) {
                    ToastUtils2.showToast("更新失败", 1);
                } else {
                    JKSystem.installApk(installApkPath);
                    AppExit.exit();
                }
            }
        }
    }

    void initViews() {
        versionText.setText("版本V" + JKSystem.GetVersionString());
        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    doLogin();
                    return true;
                } else {
                    return false;
                }
            }
        });
        focusUsername();
        checkForUpdate();
        requestPermissions();
        // Clicking the link runs its click handler, as if the user had tapped it.
        if (getIntent().getBooleanExtra("Forgot", false)) {
            forgotPasswordLink.performClick();
        }
    }

    void focusUsername() {
        JKSystem.OpenKeyboard(usernameField);
    }

    void doLogin() {
        // Empty user name with this password reveals the hidden debug entry
        if (usernameField.getTextString().length() == 0 && passwordField.getTextString().equals("exampletester")) {
            debugEntry.setVisibility(View.VISIBLE);
            versionText.setVisibility(View.GONE);
            passwordField.setText("");
            debugEntry.performClick();
            return;
        }
        if (usernameField.getTextString().length() == 0) {
            ToastUtils2.showToast("用户名不能为空", 1);
            return;
        }
        if (passwordField.getTextString().length() == 0) {
            ToastUtils2.showToast("密码不能为空", 1);
            return;
        }
        // Checked last: with an empty name and an unchecked box, only the name toast is shown.
        if (!agreementCheckBox.isChecked()) {
            ToastUtils2.showToast("请先阅读并同意协议", 1);
            return;
        }
        JKSystem.CloseKeyboard();
        showLoadingNotCancelable("正在登录...");
        ApiRequestFactory.buildLoginRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorType) {
                hideLoading();
                ToastUtils2.showToast("网络异常", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] binaryBody) {
                // The fields are read again at response time; an empty error message means the
                // login succeeded.
                String errorMsg = ResponseParser.parseLoginResult(body, usernameField.getTextString(), passwordField.getTextString());
                if (errorMsg.equals("")) {
                    hideLoading();
                    Intent intent = new Intent(FPLoginActivity.this, FPMainActivity_.class);
                    startActivityIfAllowed(intent);
                    finish();
                } else {
                    ToastUtils2.showToast(errorMsg, 1);
                    hideLoading();
                }
            }
        }, usernameField.getTextString(), passwordField.getTextString());
    }

    void openRegister() {
        Intent intent = new Intent(this, FPRegisterActivity_.class);
        startActivityIfAllowed(intent);
    }

    void openForgotPassword() {
        Intent intent = new Intent(this, FPForgotActivity_.class);
        startActivityIfAllowed(intent);
    }

    void openUserAgreement() {
        FPWebActivity.start(this, getString(R.string.user_agreeement), userAgreementUrl);
    }

    void openPrivacyPolicy() {
        FPWebActivity.start(this, getString(R.string.privacy), privacyPolicyUrl);
    }

    /**
     * Pre-fills the editor with the stored address, or the default when the stored one is empty.
     */
    void showServerConfigDialog() {
        final EditText editText = new EditText(getApplicationContext());
        String configuredAddress = InnerAddressStore.getInstance().getInnerAddress();
        String defaultAddress = "https://server.example/";
        editText.setText(configuredAddress.isEmpty() ? defaultAddress : configuredAddress);
        editText.setBackgroundColor(0xFFFFFFFF);
        editText.setTextColor(0xFF000000);
        new AlertDialog.Builder(this).setTitle("配置网址").setMessage("版本号：" + JKSystem.GetVersionCode()).setIcon(android.R.drawable.ic_dialog_info).setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = editText.getText().toString().trim();
                String httpsPrefix = "https://";
                String httpPrefix = "http://";
                if (!input.startsWith(httpsPrefix) && !input.startsWith(httpPrefix)) {
                    input = httpsPrefix + input;
                }
                if (!input.endsWith("/")) {
                    input = input + "/";
                }
                InnerAddressStore.getInstance().setInnerAddress(input);
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity itself; it passes 2000 and the built message to
        // AppExit.showExitTip.
        AppExit.showExitTip(2000, exitMessagePrefix + "\"" + JKSystem.GetApplicationName() + "\"");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with the Register flag opens the main screen and closes login; other new
        // intents change nothing.
        if (intent.getBooleanExtra("Register", false)) {
            ToastUtils2.showToast("注册成功", 1);
            Intent mainIntent = new Intent(this, FPMainActivity_.class);
            startActivityIfAllowed(mainIntent);
            super.finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
