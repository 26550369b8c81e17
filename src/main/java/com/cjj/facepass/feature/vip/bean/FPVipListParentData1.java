/*
 * Wraps a VIP list; with no constructor, the list starts null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPVipListParentData1 {
	public ArrayList<FPVipListData1> list;

}
