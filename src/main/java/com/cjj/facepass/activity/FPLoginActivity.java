/*
 * Login screen. login rejects an empty account or password with a toast, then shows progress and
 * calls ApiClient.login. On success it opens the main page and finishes. Pressing Enter in the
 * password field submits the form. Back asks for exit confirmation through ExitHelper. A new
 * intent carrying Register=true goes straight to the main page.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cjj.facepass.api.ApiClient;
import com.dalbeto.app.ExitHelper;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.Toaster;

public class FPLoginActivity extends FPBaseActivity {
    String exitHint;

    JKEditText accountInput, passwordInput;

    /**
     * 初始化输入框
     */
    void initInputs() {
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key-down and key-up, so the field never receives it,
                // but login runs only on key-down, once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        login();
                    }
                    return true;
                }
                return false;
            }
        });

        focusAccountInput();
    }

    void focusAccountInput() {
        JKSystem.OpenKeyboard(accountInput);
    }

    void login() {
        if (accountInput.GetInputText().length() == 0) {
            Toaster.show("用户名不能为空", 1);
            return;
        }
        if (passwordInput.GetInputText().length() == 0) {
            Toaster.show("密码不能为空", 1);
            return;
        }

        showProgress("正在登录...");
        ApiClient.login(new OnSimpleRequestListener() {
            @Override
            public void onRequestFinished(boolean success, String message) {
                // Progress is dismissed on either outcome. On failure this page stays open so the
                // user can try again.
                dismissProgress();

                if (success) {
                    Intent page = new Intent(FPLoginActivity.this, FPMainActivity_.class);
                    startPage(page);

                    finish();
                }
            }
        }, accountInput.GetInputText(), passwordInput.GetInputText());
    }

    void openRegister() {
        startPage(new Intent(this, FPRegisterActivity_.class));
    }

    void openForgotPassword() {
        startPage(new Intent(this, FPForgotActivity_.class));
    }

    @Override
    public void onBackPressed() {
        // The confirmation text is exitHint followed by the application name in double quotes.
        ExitHelper.confirmExit(2000, exitHint + "\"" + JKSystem.GetApplicationName() + "\"");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch intent with the Register flag skips login and opens the main page directly.
        if (intent.getBooleanExtra("Register", false)) {
            Intent page = new Intent(this, FPMainActivity_.class);
            startPage(page);

            super.finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
