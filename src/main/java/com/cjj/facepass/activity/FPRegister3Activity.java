/*
 * Final registration step: collects a password twice for the account handed over from the previous
 * screen and submits it. FPRegister3Activity_ fills the view fields and account before
 * bindConfirmKeyListener and submitRegister are used. submitRegister checks both inputs and calls
 * ApiClient.register. On success it closes the earlier registration screens and this one, then
 * opens the login screen. The keyboard opens on the password input whenever the window gains
 * focus.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cjj.facepass.api.ApiClient;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKToast;

public class FPRegister3Activity extends FPBaseActivity {
    JKEditText passwordInput;
    JKEditText confirmInput;
    /**
     * Account name received from the previous screen; it is passed unchanged to the registration
     * request.
     */
    String account;

    void openKeyboard() {
        JKSystem.OpenKeyboard(passwordInput);
    }

    void bindConfirmKeyListener() {
        // Pressing enter in the confirmation field submits the form
        confirmInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both down and up so the input never receives it, but only
                // the down event submits, so one press sends one request.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        submitRegister();
                    return true;
                }
                return false;
            }
        });
    }

    void submitRegister() {
        // Checks stop at the first failure, in this order: empty password, empty confirmation
        // (same message as the first), then mismatch. A request is sent only when all three pass.
        if (passwordInput.getInputText().length() == 0)
            JKToast.Show("密码不能为空", 1);
        else if (confirmInput.getInputText().length() == 0)
            JKToast.Show("密码不能为空", 1);
        else if (!passwordInput.getInputText().equals(confirmInput.getInputText()))
            JKToast.Show("两次密码输入不一致", 1);
        else {
            showLoading("正在注册...");

            ApiClient.register(new FPBaseController() {
                @Override
                protected void didFPSuccess() {
                    JKToast.Show("注册成功", 1);
                    // Closes the other screens of the flow through their static sCurrent
                    // references before opening login.
                    FPSendMainActivity.sCurrent.finish();
                    FPRegister1Activity.sCurrent.finish();
                    FPRegister2Activity.sCurrent.finish();
                    finish();
                    JKSystem.GoToActivity(FPLoginActivity.class);
                }

                @Override
                protected void didFPFailed(boolean aCancel, String aMessage) {
                    JKToast.Show("注册失败：" + aMessage, 1);
                }
            }, account, passwordInput.getInputText());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, such as after a dialog or on returning from another app, not
        // only at start.
        if (hasFocus) {
            openKeyboard();
        }
    }
}
