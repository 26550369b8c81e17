/*
 * Forwards taps on the frame to the same showPhotoDialog as the head picture, so both targets go
 * through one dialog path.
 */
package com.cjj.facepass.activity;

import android.view.View;

/**
 * The frame around the head picture: offers camera or album, as the picture does.
 */
class AddVipHeadFrameClickListener implements View.OnClickListener
{
	private final FPAddVipActivity activity;
	
	AddVipHeadFrameClickListener(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		this.activity.showPhotoDialog();
	}
}
