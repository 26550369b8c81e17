/*
 * Second step of password recovery: the user types a new password twice, and it is sent for reset
 * together with the account carried over from the first step. The keyboard opens on the first
 * field whenever the window gains focus.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;

import com.cjj.facepass.api.ApiClient;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils;

public class FPForgot2Activity extends FPBaseActivity
{
	JKEditText jketNewpwdAgain;
	JKEditText jketNewpwd;
	String account;
	
	void setupListeners()
	{
		this.jketNewpwdAgain.setOnKeyListener(new Forgot2KeyListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus)
			openKeyboard();
	}
	
	void openKeyboard()
	{
		JKSystem.OpenKeyboard(this.jketNewpwd);
	}
	
	void closePage()
	{
		finish();
	}
	
	/**
	 * Both fields must be non-empty and equal. The first failing check is reported and nothing is
	 * sent.
	 */
	void submitNewPassword()
	{
		if(this.jketNewpwd.getInputText().length() == 0)
			ToastUtils.show("密码不能为空", 1);
		else if(this.jketNewpwdAgain.getInputText().length() == 0)
			ToastUtils.show("密码不能为空", 1);
		else if(this.jketNewpwd.getInputText().equals(this.jketNewpwdAgain.getInputText()) == false)
			ToastUtils.show("两次输入密码必须一致", 1);
		else
		{
			showLoading("正在重置密码...");
			ApiClient.requestResetPassword(new Forgot2ResetCallback(this), this.account, this.jketNewpwd.getInputText());
		}
	}
}
