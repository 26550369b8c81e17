/*
 * Handles the server's answer to a registration; both outcomes dismiss the loading indicator
 * first, so it never stays up after a reply.
 */
package com.cjj.facepass.activity;

import com.cjj.facepass.api.ResponseParser;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.Map;

/**
 * Reply to the registration: closes the page once the VIP is registered, otherwise shows why not.
 */
class AddVipRegisterCallback implements RequestCallback
{
	private final FPAddVipActivity activity;
	
	AddVipRegisterCallback(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Map<String, String> headers, String body, byte[] data)
	{
		this.activity.hideLoading();
		String error = ResponseParser.parseNormalResult(body, "注册会员失败");
		// An empty string from the parser means success; any other text is the message shown, and
		// the page stays open for another try.
		if(error.equals(""))
		{
			ToastUtils2.showToast("注册会员成功", 1);
			this.activity.finish();
		}
		else
			ToastUtils2.showToast(error, 1);
	}
	
	@Override
	public void onFailure(int code)
	{
		// Only a toast follows, and finish is not called, so the page stays open.
		this.activity.hideLoading();
		ToastUtils2.showToast("网络异常", 1);
	}
}
