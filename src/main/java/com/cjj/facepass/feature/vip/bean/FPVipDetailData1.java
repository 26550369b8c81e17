/*
 * Holds a VIP's profile: phone, manager, person code, visit count, area, province, customer
 * number, type, name, city, card, address, communication, clerk binding and status. The
 * constructor sets every one of these string fields to empty.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPVipDetailData1 {
	public String phone;
	public String manager;
	public String personCode;
	public String count;
	public String areaname;
	public String areacode;
	public String province;
	public String customerNo;
	public String personTypeName;
	public String personName;
	public String personTypeId;
    public String city;
    public String cardNo;
    public String homeAddress;
    public String communication;
    public String clerk;
    public String nickname;
    public String vipBinding;
    public String status;
	
	/**
	 * Head images for the VIP; the constructor leaves this list null, so check it before
	 * iterating.
	 */
	public ArrayList<FPVipHeadListData> list;
	
	public FPVipDetailData1(){
		phone = "";
		manager = "";
		
		personCode = "";
		count = "";
		areaname = "";
		areacode = "";
		province = "";
		customerNo = "";
		
		personTypeName = "";
		personName = "";
		personTypeId = "";
        city = "";
        cardNo = "";
        homeAddress = "";
        communication = "";
        clerk = "";
        nickname = "";
        vipBinding = "";
        status = "";
	}
}
