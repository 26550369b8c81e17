/*
 * Receives the file chooser's result for the VIP photo and keeps the chosen path on the activity.
 */
package com.cjj.facepass.activity;

import com.dalbeto.algorithm.JKFile;

/**
 * The photo taken or picked for the VIP becomes the head picture; a cancelled choice (null)
 * leaves it as it was.
 */
class AddVipPictureCallback implements JKFile.ChoiceListener
{
	private final FPAddVipActivity activity;
	
	AddVipPictureCallback(FPAddVipActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onChoice(String path)
	{
		if(path == null)
			return;
		
		// Stored before showHeadImage runs, so the new path is in place when the head picture is
		// redrawn.
		this.activity.m_strFilePath = path;
		this.activity.showHeadImage();
	}
}
