/*
 * Handles the answer to the VIP type request: the loading indicator goes first, then
 * parseVipTypeList decides between opening the type dialog and showing an error.
 */
package com.cjj.facepass.activity;

import com.cjj.facepass.api.ResponseParser;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.Map;

/**
 * Reply to the VIP types: the parser keeps them in the session, then the type list is offered.
 */
class AddVipTypeListCallback implements RequestCallback
{
	private final FPAddVipActivity activity;
	
	AddVipTypeListCallback(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Map<String, String> headers, String body, byte[] data)
	{
		this.activity.hideLoading();
		String error = ResponseParser.parseVipTypeList(body);
		// The dialog opens only when parsing returned no error; otherwise nothing is offered, and
		// the row can be tapped again.
		if(error.equals(""))
			this.activity.showVipTypeDialog();
		else
			ToastUtils2.showToast(error, 1);
	}
	
	@Override
	public void onFailure(int code)
	{
		// A network failure shows a fixed toast and opens no dialog.
		this.activity.hideLoading();
		ToastUtils2.showToast("网络异常", 1);
	}
}
