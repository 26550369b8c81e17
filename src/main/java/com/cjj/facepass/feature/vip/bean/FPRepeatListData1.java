/*
 * Holds one repeat-visit row; only id and img_time default to empty, and the other strings start
 * null.
 */
package com.cjj.facepass.feature.vip.bean;

public class FPRepeatListData1 {
	public int star;
	public String id;
	public String img_time;
	public String img_path;
	public String img_url;
	
	public String mallName;
	public String gatewayName;
	public String arrive_count;
	
	public FPRepeatListData1(){
		id = "";
		img_time = "";
	}
}
