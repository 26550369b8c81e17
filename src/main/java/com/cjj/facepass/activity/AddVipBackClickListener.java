/*
 * Hands the back-button tap straight to the add-VIP activity's closePage, which is held for the
 * listener's whole life.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The back button of the add-VIP page.
 */
class AddVipBackClickListener implements View.OnClickListener
{
	private final FPAddVipActivity activity;
	
	AddVipBackClickListener(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		this.activity.closePage();
	}
}
