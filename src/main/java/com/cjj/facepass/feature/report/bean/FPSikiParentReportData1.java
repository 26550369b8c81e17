/*
 * Wraps a list of FPSikiReportData1 entries that starts empty rather than null.
 */
package com.cjj.facepass.feature.report.bean;

import java.util.ArrayList;

public class FPSikiParentReportData1 {

	public ArrayList<FPSikiReportData1> attentions = new ArrayList<>();

	public FPSikiParentReportData1() {
		super();
	}

}
