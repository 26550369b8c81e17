/*
 * Records one visit's time, user ID, nickname and area, each defaulting to empty.
 */
package com.cjj.facepass.feature.vip.bean;

public class FPVisitHistoryItemData1 {
	public String visitingTime;
	public String userid;
	public String nickname;
	public String areaName;
	
	public FPVisitHistoryItemData1(){
		visitingTime = "";
		userid = "";
		nickname = "";
		areaName = "";
	}
}
