/*
 * Lets the user change their password. It reads the old password and the new one twice, checks
 * them locally, and sends them with the session's account to ApiClient.changePassword, closing the
 * screen on success. Each input's surrounding layout turns blue while the input has focus and gray
 * otherwise. bindFocusListeners must run after all six view fields are set, since it uses each of
 * them. The keyboard opens on the old-password input both from there and whenever the window
 * regains focus.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.app.AppSession;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKToast;

public class FPReplacePasswordActivity extends FPBaseActivity {
    JKEditText oldPwdInput;
    JKEditText newPwdInput;
    JKEditText confirmPwdInput;
    /**
     * Containers of the three inputs; their background color serves as the focus highlight.
     */
    LinearLayout oldPwdLayout;
    LinearLayout newPwdLayout;
    LinearLayout confirmPwdLayout;

    void bindFocusListeners() {
        confirmPwdInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the confirmation input submits on key-down only; consuming both events
                // keeps one press to one request.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        submitNewPassword();
                    return true;
                }
                return false;
            }
        });

        // Highlight the underline of the focused input
        oldPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus restores the gray line, so as focus moves between inputs only the
                // focused one's layout is blue.
                if (hasFocus)
                    oldPwdLayout.setBackgroundColor(getResources().getColor(R.color.FPColourBlue));
                else
                    oldPwdLayout.setBackgroundColor(getResources().getColor(R.color.FPColourGrayLine));
            }
        });

        newPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    newPwdLayout.setBackgroundColor(getResources().getColor(R.color.FPColourBlue));
                else
                    newPwdLayout.setBackgroundColor(getResources().getColor(R.color.FPColourGrayLine));
            }
        });

        confirmPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    confirmPwdLayout.setBackgroundColor(getResources().getColor(R.color.FPColourBlue));
                else
                    confirmPwdLayout.setBackgroundColor(getResources().getColor(R.color.FPColourGrayLine));
            }
        });

        // Called once binding is done so the old-password input gets the keyboard right away.
        openKeyboard();
    }

    /**
     * Shared by the back and cancel views; it closes the screen without sending anything.
     */
    void finishPage() {
        finish();
    }

    void openKeyboard() {
        JKSystem.OpenKeyboard(oldPwdInput);
    }

    void submitNewPassword() {
        // Checks stop at the first failure, in this order: old, new, confirm, then confirm equal
        // to new. Only the new value is sent, since the confirmation has been shown to match it.
        if (oldPwdInput.getInputText().length() == 0)
            JKToast.Show("旧密码不能为空", 1);
        else if (newPwdInput.getInputText().length() == 0)
            JKToast.Show("新密码不能为空", 1);
        else if (confirmPwdInput.getInputText().length() == 0)
            JKToast.Show("确认密码不能为空", 1);
        else if (!confirmPwdInput.getInputText().equals(newPwdInput.getInputText()))
            JKToast.Show("两次输入密码必须一致", 1);
        else {
            showLoading("正在修改密码...");

            // The account comes from the shared AppSession instance, not from any input on this
            // screen.
            ApiClient.changePassword(new FPBaseController() {
                @Override
                protected void didFPSuccess() {
                    JKToast.Show("修改密码成功", 1);
                    // Only success closes the screen; on failure the inputs stay filled so the
                    // user can retry.
                    finish();
                }

                @Override
                protected void didFPFailed(boolean aCancel, String aMessage) {
                    JKToast.Show("修改密码失败：" + aMessage, 1);
                }
            }, AppSession.getInstance().getAccount(), oldPwdInput.getInputText(), newPwdInput.getInputText());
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
