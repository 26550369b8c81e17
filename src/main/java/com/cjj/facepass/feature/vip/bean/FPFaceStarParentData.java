/*
 * Holds a face-star list that is created empty rather than null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPFaceStarParentData {
	public ArrayList<FPFaceStarData> list;
	public FPFaceStarParentData(){
		list = new ArrayList<FPFaceStarData>();
	}
}
