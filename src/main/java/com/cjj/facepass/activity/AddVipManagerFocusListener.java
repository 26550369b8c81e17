/*
 * Swaps the manager row's background between the pressed and normal input-frame images as focus
 * comes and goes, reaching the activity's vlManager field directly.
 */
package com.cjj.facepass.activity;

import android.view.View;

import com.cjj.facepass.R;

/**
 * Highlights the manager row's frame while its input has the focus.
 */
class AddVipManagerFocusListener implements View.OnFocusChangeListener
{
	private final FPAddVipActivity activity;
	
	AddVipManagerFocusListener(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		// Every focus change sets one of the two images, so the frame always matches the current
		// focus.
		if(hasFocus)
			this.activity.vlManager.setBackgroundResource(R.mipmap.bk_inputframe_down);
		else
			this.activity.vlManager.setBackgroundResource(R.mipmap.bk_inputframe);
	}
}
