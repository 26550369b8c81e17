/*
 * Wraps visit-history rows with remarks; remarks default to empty and the list stays null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPVisitHistoryParentData1 {
	public ArrayList<FPVisitHistoryItemData1> list;
	public String remarks;

	public FPVisitHistoryParentData1(){
	    remarks = "";
	}
}
