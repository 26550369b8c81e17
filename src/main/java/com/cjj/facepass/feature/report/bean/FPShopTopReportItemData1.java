package com.cjj.facepass.feature.report.bean;

/**
 * Rank and metric fields all start at zero, so an unassigned rank reads as 0 rather than as
 * missing.
 */
public class FPShopTopReportItemData1 {
	public String areaName = "";// 店铺名称
	public int mySalesCount = 0;// 销售额名次
	public int myRateCount = 0;// 进店率名次
	public int myPerCount = 0;// 人均销售额名次
	public int myVipsCount = 0;// 会员数名次

	public double avgVipPer = 0;// VIP人均销售额
	public double avgPer = 0;// 人均销售额
	public int enters = 0;// 进店量
	public int vips = 0;// VIP数
	public double sales = 0;// 总销售额
	public double vipsales = 0;// VIP销售额
	public int trans = 0;// 交易数
	public int viptrans = 0;// VIP交易数
	public double avgVipRate = 0;// VIP客流进店率
	public double avgRate = 0;// 进店率

	public FPShopTopReportItemData1() {
		super();
	}

}
