/*
 * Groups image tags and text tags; both lists start null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPVipTagListData1 {
	public ArrayList<FPVipImageTagData1> imageTags;
	public ArrayList<FPVipTextTagData1> textTags;
}
