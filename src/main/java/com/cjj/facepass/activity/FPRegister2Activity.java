package com.cjj.facepass.activity;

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

import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKAlertDialog;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKViewSwitcher;

/**
 * SMS code step of registration. It sends a code to Phone, checks it, and on success opens
 * FPRegister3Activity_ with Phone as "Account".
 */
public class FPRegister2Activity extends FPBaseActivity
{
    JKEditText jketCode;
    JKViewSwitcher jkvs;
    TextView tvNext,tvSend,tvSend2;
    String Phone;
    private CountDownTimer cdt;

    void tvSend()
    {
        jkvs.ShowView(1);
        // A 60-second countdown ticking every 500 ms. l/1000 truncates, so 59600 ms shows as 59.
        cdt = new CountDownTimer(60000,500)
        {
            @Override
            public void onTick(long l) {
                tvSend2.setText((l/1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                jkvs.ShowView(0);
                tvSend.setEnabled(true);
            }
        };
        // Set before start so the label is filled before the first tick.
        tvSend2.setText("60秒后重发");
        cdt.start();
        // tvNext() passes the same "86"; both calls must use the same value.
        SMSSDK.getVerificationCode("86",Phone);
    }

    void tvNext()
    {
        // Still needed although Next is disabled under 6 characters, because Enter in jketCode
        // calls tvNext() directly.
        if(jketCode.GetRealText().length() == 0)
        {
            JKAlertDialog.ShowAlertOne("验证码不能为空",1);
        }
        else
        {
            ShowLoading("正在验证");
            SMSSDK.submitVerificationCode("86", Phone, jketCode.GetRealText());
        }
    }

    void RegisterSMSSDK()
    {
        SMSSDK.registerEventHandler(eh);
        // Sending stays disabled until a countdown's onFinish re-enables it.
        tvSend.setEnabled(false);
        jketCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 0 is KeyEvent.ACTION_DOWN and 66 is KEYCODE_ENTER, so this fires once per Enter
                // press.
                if(event.getAction() == 0 && keyCode == 66)
                {
                    tvNext();
                }
                return false;
            }
        });
        jketCode.addTextChangedListener(new TextWatcher() {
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
                    tvNext.setEnabled(false);
                    tvNext.setTextColor(0x80ffffff);
                }
                else
                {
                    tvNext.setTextColor(0xffffffff);
                    tvNext.setEnabled(true);
                }
            }
        });
    }

    void OpenKeyboard()
    {
        JKSystem.OpenKeyboard(jketCode);
    }

    EventHandler eh=new EventHandler()
    {
        @Override
        public void afterEvent(int event, int result, Object data)
        {
            // A completed event other than code submission is ignored. A failed result from any
            // event, including the code request, ends in OnVerifyFailed().
            if(result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)//提交验证码成功
                {
                    OnVerifySuccess();
                }
            }
            else
            {
                OnVerifyFailed();
            }
        }
    };

    void OnVerifySuccess()
    {
        HideLoading();
        JKAlertDialog.ShowAlertOne("验证成功",1);
        Intent intent = new Intent(this,FPRegister3Activity_.class);
        intent.putExtra("Account",Phone);
        StartActivity(intent);
    }

    void OnVerifyFailed()
    {
        HideLoading();
        JKAlertDialog.ShowAlertOne("验证失败",1);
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
            OpenKeyboard();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerEventHandler in RegisterSMSSDK(), so no event reaches this activity
        // after it is destroyed.
        SMSSDK.unregisterEventHandler(eh);
    }
}
