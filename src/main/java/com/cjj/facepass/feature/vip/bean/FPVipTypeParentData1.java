/*
 * Wraps a VIP type list; with no constructor, the list starts null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPVipTypeParentData1 {

	public ArrayList<FPVipTypeData1> list;

}
