/*
 * Forwards a tap on the VIP type row to the activity's loadVipTypes; the tapped view is not used.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The VIP type row: loads the types when the session has none, then offers them.
 */
class AddVipTypeClickListener implements View.OnClickListener
{
	private final FPAddVipActivity activity;
	
	AddVipTypeClickListener(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		this.activity.loadVipTypes();
	}
}
