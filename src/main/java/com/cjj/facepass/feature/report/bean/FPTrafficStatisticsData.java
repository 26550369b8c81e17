/*
 * Holds a record count for one time label, defaulting to zero and empty.
 */
package com.cjj.facepass.feature.report.bean;

public class FPTrafficStatisticsData {
	public String time = "";
	public int record = 0;
	public FPTrafficStatisticsData() {
		super();
	}

}
