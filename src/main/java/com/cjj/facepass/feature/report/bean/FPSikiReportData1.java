/*
 * Holds one record: a long time value, image path, gateway, and female and male counts.
 */
package com.cjj.facepass.feature.report.bean;

public class FPSikiReportData1 {
	public long time = 0;
	public String imagePath = "";
	public int females = 0;
	public int males = 0;
	public String gateway = "";

	public FPSikiReportData1() {
		super();
	}

}
