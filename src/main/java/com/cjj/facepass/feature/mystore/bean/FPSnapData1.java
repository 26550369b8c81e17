/*
 * Five string fields, all empty until set; numbers and flags stay in string form here.
 */
package com.cjj.facepass.feature.mystore.bean;

public class FPSnapData1 {
	public String trans = "";
	public String sales = "";
	public String vipTrans = "";
	public String vipSales = "";
	public String isImport = "";
}
