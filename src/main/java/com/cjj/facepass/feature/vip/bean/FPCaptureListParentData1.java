/*
 * Wraps a list of capture items that is created empty rather than null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPCaptureListParentData1 {
	public ArrayList<FPCaptureListItemData1> list;

	public FPCaptureListParentData1(){
		list = new ArrayList<FPCaptureListItemData1>();
	}
}
