package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.cjj.facepass.base.FPBaseActivity;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKViewSwitcher;
import com.dalbeto.control.ToastUtils2;

/**
 * SMS code step of registration. It sends a code to account, checks it, and on success opens
 * FPRegister3Activity_ with account as "Account".
 */
public class FPRegister2Activity extends FPBaseActivity
{
    JKEditText codeEdit;
    JKViewSwitcher verifyCodeSwitcher;
    TextView nextButton,countDownText,verifyCodeText;
    /**
     * Set by the subclass from the "Account" extra.
     */
    String account;
    private CountDownTimer cdt;

    void onCountDownClick()
    {
        verifyCodeSwitcher.showChild(1);
        // A 60-second countdown ticking every 500 ms. l/1000 truncates, so 59600 ms shows as 59.
        cdt = new CountDownTimer(60000,500)
        {
            @Override
            public void onTick(long l) {
                verifyCodeText.setText((l/1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                deferredRefresh();
            }
        };
        // Set before start so the label is filled before the first tick.
        verifyCodeText.setText("60秒后重发");
        cdt.start();
        // onNextClick() passes the same "86"; both calls must use the same value.
        SMSSDK.getVerificationCode("86",account);
    }

    void onNextClick()
    {
        // Still needed although Next is disabled under 6 characters, because Enter in codeEdit
        // calls onNextClick() directly.
        if(codeEdit.getTextString().length() == 0)
        {
            ToastUtils2.showToast("验证码不能为空",1);
        }
        else
        {
            showLoading("正在验证");
            SMSSDK.submitVerificationCode("86", account, codeEdit.getTextString());
        }
    }

    void initViews()
    {
        SMSSDK.registerEventHandler(eh);
        codeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 0 is KeyEvent.ACTION_DOWN and 66 is KEYCODE_ENTER, so this fires once per Enter
                // press.
                if(event.getAction() == 0 && keyCode == 66)
                {
                    onNextClick();
                }
                return false;
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Next is enabled only from 6 characters on. Below that it is disabled and drawn
                // at half alpha.
                if(editable.length() < 6)
                {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(0x80ffffff);
                }
                else
                {
                    nextButton.setTextColor(0xffffffff);
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Opens the keyboard on the code field; the subclass runs it 1 ms later on the UI thread.
     */
    void deferredInit()
    {
        JKSystem.OpenKeyboard(codeEdit);
    }

    EventHandler eh=new EventHandler()
    {
        @Override
        public void afterEvent(int event, int result, Object data)
        {
            // A completed event other than code submission is ignored. A failed code request and
            // a failed code check are told apart.
            if(result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)//提交验证码成功
                {
                    deferredLoad();
                }
            }
            else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
            {
                deferredClear();
            }
            else
            {
                deferredSave();
            }
        }
    };

    /**
     * The code was accepted: the next step opens with the account. Run on the UI thread by the
     * subclass, as are the three hooks below.
     */
    void deferredLoad()
    {
        hideLoading();
        ToastUtils2.showToast("验证成功",1);
        Intent intent = new Intent(this,FPRegister3Activity_.class);
        intent.putExtra("Account",account);
        startActivityIfAllowed(intent);
    }

    /**
     * The countdown ended: the send control shows again.
     */
    void deferredRefresh()
    {
        verifyCodeSwitcher.showChild(0);
        countDownText.setEnabled(true);
    }

    /**
     * No code could be had for the number.
     */
    void deferredSave()
    {
        hideLoading();
        ToastUtils2.showToast("获取验证码失败，请在60秒之后重新获取",1);
    }

    /**
     * The code was refused.
     */
    void deferredClear()
    {
        hideLoading();
        ToastUtils2.showToast("验证失败",1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reopens the keyboard every time the window regains focus, not only on first display.
        if(hasFocus)
            deferredInit();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerEventHandler in initViews(), so no event reaches this activity
        // after it is destroyed.
        SMSSDK.unregisterEventHandler(eh);
    }
}
