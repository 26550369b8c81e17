/*
 * Holds a push's star, time, area, address and face frame URL, plus a VIP list that stays null
 * until assigned.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPPushDetailData1 {
	public int star;
	public String imageTime;
	public String areaname;
	public String address;
	public String faceFrameUrl;
	
	public ArrayList<FPVipListData1> list;

	public FPPushDetailData1() {
		imageTime = "";
		areaname = "";
		address = "";
		faceFrameUrl = "";
	}
}
