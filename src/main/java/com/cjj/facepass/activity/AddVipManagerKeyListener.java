/*
 * Watches the manager input's keys and sends Enter to submitRegister, the same path the register
 * button takes.
 */
package com.cjj.facepass.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the manager input, the last one, registers the VIP; only the key's release counts, so
 * one press registers once.
 */
class AddVipManagerKeyListener implements View.OnKeyListener
{
	private final FPAddVipActivity activity;
	
	AddVipManagerKeyListener(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		// Other keys, and the Enter press itself, return false, so the input still gets them.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
		{
			this.activity.submitRegister();
			return true;
		}
		return false;
	}
}
