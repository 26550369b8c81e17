/*
 * Pairs a VIP type name with its ID, both defaulting to empty.
 */
package com.cjj.facepass.feature.vip.bean;

public class FPVipTypeData1 {

	public String personTypeName;
	public String personTypeId;

	public FPVipTypeData1() {
		personTypeName = "";
		personTypeId = "";
	}
}
