/*
 * Wraps a repeat-visit list; with no constructor, the list starts null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPRepeatListParentData1 {
	public ArrayList<FPRepeatListData1> list;


}
