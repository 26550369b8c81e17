/*
 * Swaps the name row's background between the pressed and normal input-frame images as focus
 * changes, reaching the activity's vlName field directly.
 */
package com.cjj.facepass.activity;

import android.view.View;

import com.cjj.facepass.R;

/**
 * Highlights the name row's frame while its input has the focus.
 */
class AddVipNameFocusListener implements View.OnFocusChangeListener
{
	private final FPAddVipActivity activity;
	
	AddVipNameFocusListener(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		// Each focus change sets one of the two images, so the frame always matches the current
		// focus.
		if(hasFocus)
			this.activity.vlName.setBackgroundResource(R.mipmap.bk_inputframe_down);
		else
			this.activity.vlName.setBackgroundResource(R.mipmap.bk_inputframe);
	}
}
