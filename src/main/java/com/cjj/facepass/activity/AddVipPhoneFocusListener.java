/*
 * Swaps the phone row's background between the pressed and normal input-frame images as focus
 * changes, reaching the activity's vlPhone field directly.
 */
package com.cjj.facepass.activity;

import android.view.View;

import com.cjj.facepass.R;

/**
 * Highlights the phone row's frame while its input has the focus.
 */
class AddVipPhoneFocusListener implements View.OnFocusChangeListener
{
	private final FPAddVipActivity activity;
	
	AddVipPhoneFocusListener(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		// Each focus change sets one of the two images, so the frame always matches the current
		// focus.
		if(hasFocus)
			this.activity.vlPhone.setBackgroundResource(R.mipmap.bk_inputframe_down);
		else
			this.activity.vlPhone.setBackgroundResource(R.mipmap.bk_inputframe);
	}
}
