/*
 * Made once per page request with that page's number; it merges the parsed devices into the
 * activity's m_aryData, refreshes m_Adapter, then finishes the pull that started the request.
 */
package com.cjj.facepass.activity;

import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reply to one device list page. Page 0 replaces the list, a later page is appended to it; a
 * short page ends the loading at the list's foot.
 */
class DeviceListCallback implements RequestCallback
{
	/**
	 * DeviceListPullListener divides the listed count by this value to pick the next page; a reply
	 * shorter than this is taken as the last page.
	 */
	static final int PAGE_SIZE = 10;
	
	private final FPDeviceListActivity activity;
	private final int page;
	
	DeviceListCallback(FPDeviceListActivity activity, int page)
	{
		this.activity = activity;
		this.page = page;
	}
	
	@Override
	public void onSuccess(Map<String, String> headers, String body, byte[] data)
	{
		ArrayList<FPDeviceData1> devices = new ArrayList<FPDeviceData1>();
		String error = ResponseParser.parseDeviceList(body, devices);
		if(error.equals(""))
		{
			// Clearing only for page 0 lets a pull-down start over, while later pages keep what is
			// already shown.
			if(this.page == 0)
				this.activity.m_aryData.clear();
			this.activity.m_aryData.addAll(devices);
			this.activity.m_Adapter.notifyDataSetChanged();
		}
		else
			ToastUtils2.showToast(error, 1);
		
		this.activity.hideLoading();
		// Example: a later page holding 7 devices passes true, so the foot stops offering more; a
		// page of exactly 10 passes false.
		endPull(devices.size() < PAGE_SIZE);
	}
	
	@Override
	public void onFailure(int code)
	{
		this.activity.hideLoading();
		ToastUtils2.showToast("网络异常", 1);
		// After a network failure the foot is not marked finished, so another pull-up can try
		// again.
		endPull(false);
	}
	
	private void endPull(boolean lastPage)
	{
		if(this.page == 0)
			this.activity.fpplvList.setHeaderRefreshComplete(false, true);
		else
			this.activity.fpplvList.setFooterRefreshComplete(lastPage, true);
	}
}
