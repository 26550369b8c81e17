package com.cjj.facepass.feature.report.bean;

/**
 * Each age band has a count and a rate string; the rates start empty and are never computed from
 * the counts here.
 */
public class FPAgeStatisticsData {
	public int childhood = 0;// 儿童
	public String childRate = "";// 儿童
	public int youth = 0;// 青少年
	public String youthRate = "";// 青少年
	public int adults = 0;// 青壮年
	public String adultsRate = "";// 青壮年
	public int middle = 0;// 中年
	public String middleRate = "";// 中年
	public int elderly = 0;// 老年
	public String elderlyRate = "";// 老年

	public FPAgeStatisticsData() {
		super();
	}
}
