/*
 * Wrapper for a list of video records; the list stays null until assigned.
 */
package com.cjj.facepass.feature.mystore.bean;

import java.util.ArrayList;

public class FPVideoListParentData1 {
	public ArrayList<FPVideoListData1> list;
}
