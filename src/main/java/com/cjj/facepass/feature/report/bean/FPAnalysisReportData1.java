/*
 * Carries one period's store totals: entries, transactions, sales, VIP sales and member counts,
 * all starting at zero or empty.
 */
package com.cjj.facepass.feature.report.bean;

public class FPAnalysisReportData1 {

	public int trans = 0;
	public int enters = 0;// 进店人数
	public float sales = 0;// 总销售额
	public float vipsales = 0;// VIP销售额
	public String date = "";
	public int viptrans = 0;
	public int vips = 0;// 会员数
	public String weekData = "";

	public FPAnalysisReportData1() {

	}

}
