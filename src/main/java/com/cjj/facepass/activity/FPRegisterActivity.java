/*
 * First registration screen: takes an account name and asks the server to check it. On success it
 * opens FPRegister1Activity_ with the name as the Account extra. The enter key or the next view
 * starts the check, and the keyboard opens on the input whenever the window regains focus.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cjj.facepass.api.ApiClient;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKToast;

public class FPRegisterActivity extends FPBaseActivity {
    JKEditText usernameInput;

    void openKeyboard() {
        JKSystem.OpenKeyboard(usernameInput);
    }

    void bindKeyListener() {
        // Pressing enter in the account field starts the check
        usernameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Unlike the password screens, this acts on key-up; the down event is still
                    // consumed so the input does not receive the enter.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        checkUsername();
                    return true;
                }
                return false;
            }
        });
    }

    void checkUsername() {
        // An empty name is rejected locally with a toast and no request is made.
        if (usernameInput.getInputText().length() == 0)
            JKToast.Show("用户名不能为空", 1);
        else {
            showLoading("正在检查用户名状态...");

            ApiClient.checkAccount(new FPBaseController() {
                @Override
                protected void didFPSuccess() {
                    // Reads the text at success time, so edits made while the check was running
                    // are what the next screen receives.
                    Intent intent = new Intent(FPRegisterActivity.this, FPRegister1Activity_.class);
                    intent.putExtra("Account", usernameInput.getInputText());
                    startActivity(intent);
                }

                @Override
                protected void didFPFailed(boolean aCancel, String aMessage) {
                    JKToast.Show("获取验证码失败：" + aMessage, 1);
                }
            }, usernameInput.getInputText());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            openKeyboard();
        }
    }
}
