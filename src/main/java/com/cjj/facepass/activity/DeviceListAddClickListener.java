/*
 * Forwards the add button's tap to addDevice on the device list activity; the tapped view is not
 * used.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The add button of the device list: opens the device screen for a new device.
 */
class DeviceListAddClickListener implements View.OnClickListener
{
	private final FPDeviceListActivity activity;
	
	DeviceListAddClickListener(FPDeviceListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		this.activity.addDevice();
	}
}
