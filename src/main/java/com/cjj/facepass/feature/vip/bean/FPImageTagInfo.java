/*
 * Describes an image by path, message and time, with its tags; the strings start empty but newTag
 * stays null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPImageTagInfo {
    public ArrayList<FPNewTagData> newTag;
    public String imagePath;
    public String message;
    public String addTime;

	public FPImageTagInfo(){
		imagePath = "";
		message = "";
		addTime = "";
	}
}
