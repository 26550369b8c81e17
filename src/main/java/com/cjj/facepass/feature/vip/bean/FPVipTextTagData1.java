/*
 * Holds a text tag and its ID, both defaulting to empty.
 */
package com.cjj.facepass.feature.vip.bean;

public class FPVipTextTagData1 {
	public String tagId;
	public String textTag;
	
	public FPVipTextTagData1(){
		tagId = "";
		textTag = "";
	}
}
