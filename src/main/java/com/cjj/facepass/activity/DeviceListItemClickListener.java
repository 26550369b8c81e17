/*
 * Forwards a tapped device row's position to editDevice; the view and row id are not used.
 */
package com.cjj.facepass.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped device row opens it for editing; the raw list position is passed on.
 */
class DeviceListItemClickListener implements AdapterView.OnItemClickListener
{
	private final FPDeviceListActivity activity;
	
	DeviceListItemClickListener(FPDeviceListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		this.activity.editDevice(position);
	}
}
