/*
 * Holds one VIP list row; every string defaults to empty while star and faceImageStatus start at
 * zero.
 */
package com.cjj.facepass.feature.vip.bean;

public class FPVipListData1 {
	public int star;
	/**
	 * FPPushDetailActivity sends this value as the VipId extra when a row is opened.
	 */
	public String personCode;
	public String image;
	public String personTypeName;
	public String personName;
	public String personTypeId;
    public String phone;
    public String areacode;
    public String status;
    public String clerk;
    public String nickname;
    public String vipBinding;
    public int faceImageStatus;
	
	public FPVipListData1(){
		personCode = "";
		image = "";
		personTypeName = "";
		personName = "";
		personTypeId = "";
		phone = "";
		areacode = "";
		status = "";
		clerk = "";
		nickname = "";
		vipBinding = "";
	}
}
