/*
 * Holds one face image URL, its code and a star count, defaulting to empty and zero.
 */
package com.cjj.facepass.feature.vip.bean;

public class FPVipHeadListData {
	public String faceinfoUrl;
	public String faceinfoCode;
	public int star;
	
	public FPVipHeadListData(){
		faceinfoUrl = "";
		faceinfoCode = "";
		star = 0;
	}
}
