/*
 * Wraps a tag list; the empty constructor leaves newTag null.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPNewTagInfoList {
	public ArrayList<FPNewTagData> newTag;

	public FPNewTagInfoList() {
	}
}
