/*
 * Holds a total with male and female counts and their percentages kept as strings.
 */
package com.cjj.facepass.feature.report.bean;

public class FPReportData {
	public String rate = "";// 百分比
	public int total = 0;// 总数
	public int male = 0;// 男性
	public int female = 0;// 女性
	public String maleRate = "";
	public String femaleRate = "";

}
