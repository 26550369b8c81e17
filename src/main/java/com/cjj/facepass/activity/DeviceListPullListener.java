/*
 * Turns pull gestures on the device list into callLoadDevices requests, and works out the page
 * number from what is already listed.
 */
package com.cjj.facepass.activity;

import com.dalbeto.callback.RefreshListener;

/**
 * Pull-down reloads the first page; pull-up loads the page after the devices already listed.
 */
class DeviceListPullListener implements RefreshListener
{
	private final FPDeviceListActivity activity;
	
	DeviceListPullListener(FPDeviceListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onRefresh()
	{
		FPDeviceListActivity.callLoadDevices(this.activity, 0);
	}
	
	@Override
	public void onLoadMore()
	{
		// the server sends DeviceListCallback.PAGE_SIZE devices a page
		FPDeviceListActivity.callLoadDevices(this.activity, this.activity.m_aryData.size() / DeviceListCallback.PAGE_SIZE);
	}
}
