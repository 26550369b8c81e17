/*
 * Sends the register button's tap to submitRegister, the same method that Enter in the manager
 * input reaches.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The register button: checks the input and registers the VIP.
 */
class AddVipRegisterClickListener implements View.OnClickListener
{
	private final FPAddVipActivity activity;
	
	AddVipRegisterClickListener(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		this.activity.submitRegister();
	}
}
