/*
 * Forwards a tap on the head picture to showPhotoDialog on the owning add-VIP activity; the tapped
 * view itself is not used.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The head picture: offers camera or album for the VIP's photo.
 */
class AddVipHeadClickListener implements View.OnClickListener
{
	private final FPAddVipActivity activity;
	
	AddVipHeadClickListener(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		this.activity.showPhotoDialog();
	}
}
