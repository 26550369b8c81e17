/*
 * Holds one capture-list entry: time, equipment, area, image path and URL, a star count, a check
 * flag and three int codes, with strings starting empty and numbers at zero.
 */
package com.cjj.facepass.feature.vip.bean;

public class FPCaptureListItemData1 {
	public String imageTime;
	public String equipmentName;
	public String areaName;
	public String imagePath;
	public String imageUrl;
	public int star;
	
	public boolean isCheck;
	
	public int personCode;
	public int register;
	public int vips;
	

	public FPCaptureListItemData1(){
		imageTime = "";
		equipmentName = "";
		areaName = "";
		imagePath = "";
		imageUrl = "";
		star = 0;
		isCheck = false;
		
		personCode = 0;
		register = 0;
		vips = 0;
	}
}
