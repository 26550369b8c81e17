/*
 * Describes an image tag by URL, description, ID and time, all defaulting to empty, with an
 * attached tag list left null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPVipImageTagData1 {
	public String imageTagUrl;
	public String imageTagDescribe;
	public String tagId;
	public String addTime;
	public ArrayList<FPNewTagData> newTag;
	
	public FPVipImageTagData1(){
		imageTagUrl = "";
		imageTagDescribe = "";
		tagId = "";
		addTime = "";
	}
}
