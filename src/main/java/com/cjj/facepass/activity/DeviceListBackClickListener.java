/*
 * Forwards the back button's tap to closePage on the device list activity.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The back button of the device list.
 */
class DeviceListBackClickListener implements View.OnClickListener
{
	private final FPDeviceListActivity activity;
	
	DeviceListBackClickListener(FPDeviceListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		this.activity.closePage();
	}
}
