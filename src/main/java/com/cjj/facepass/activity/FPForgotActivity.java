/*
 * First step of password recovery: sends an SMS code to the entered phone and checks the typed
 * code. On success it opens the second step with the phone as the account. SMS results arrive
 * through smsEventHandler, which is registered in registerListeners and unregistered in onDestroy.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKViewSwitcher;
import com.dalbeto.control.ToastUtils;

public class FPForgotActivity extends FPBaseActivity
{
	JKEditText jketPhone;
	JKEditText jketCode;
	TextView tvGetcode;
	TextView tvCountdown;
	JKViewSwitcher jkvsCount;
	
	private ForgotCountDownTimer m_countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	void registerListeners()
	{
		SMSSDK.registerEventHandler(this.smsEventHandler);
		this.jketCode.setOnKeyListener(new ForgotCodeKeyListener(this));
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		SMSSDK.unregisterEventHandler(this.smsEventHandler);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus)
			openKeyboard();
	}

	void closePage()
	{
		finish();
	}
	
	void openKeyboard()
	{
		JKSystem.OpenKeyboard(this.jketPhone);
	}
	
	/**
	 * Created along with the activity, so it already exists when registerListeners registers it
	 * and when onDestroy removes it.
	 */
	EventHandler smsEventHandler = new ForgotSmsEventHandler(this);
	
	void verifyCode()
	{
		if(this.jketPhone.getInputText().length() == 0)
			ToastUtils.show("手机号不能为空", 1);
		else if(this.jketCode.getInputText().length() == 0)
			ToastUtils.show("验证码不能为空", 1);
		else
		{
			showLoading("正在验证");
			SMSSDK.submitVerificationCode("86", this.jketPhone.getInputText(), this.jketCode.getInputText());
		}
	}
	
	void sendVerificationCode()
	{
		if(this.jketPhone.getInputText().length() == 0)
			ToastUtils.show("手机号不能为空", 1);
		else
		{
			this.jkvsCount.setDisplayedView(1);
			// A 60000 ms countdown that ticks every 500 ms, matching the 60-second text set next.
			// The switcher shows its countdown child while it runs.
			this.m_countDownTimer = new ForgotCountDownTimer(this, 60000L, 500L);
			tvGetcode.setText("60秒后重发");
			this.m_countDownTimer.start();
			
			SMSSDK.getVerificationCode("86", this.jketPhone.getInputText());
		}
	}
	
	void onVerifyFailed()
	{
		ToastUtils.show("请输入正确手机号码", 1);
		
		if(this.m_countDownTimer != null)
		{
			// Ends the countdown at once: the end-of-countdown handling runs now, and then the
			// timer is stopped.
			this.m_countDownTimer.onFinish();
			this.m_countDownTimer.cancel();
		}
	}
	
	void onVerifySuccess()
	{
		hideLoading();
		
		ToastUtils.show("验证成功", 1);
		
		Intent intent = new Intent(FPForgotActivity.this, FPForgot2Activity_.class);
		// The key must be "Account", the extra that FPForgot2Activity_ reads into its account
		// field.
		intent.putExtra("Account", this.jketPhone.getInputText());
		openActivity(intent);
	}
}
