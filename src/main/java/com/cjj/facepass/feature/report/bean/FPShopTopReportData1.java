/*
 * Bundles one store's own entry with top-five and last-three lists by sales, rate, per-person
 * sales and VIPs.
 */
package com.cjj.facepass.feature.report.bean;

import java.util.ArrayList;

public class FPShopTopReportData1 {

	/**
	 * Unlike the other beans, every field here starts null, so check it before use.
	 */
	public FPShopTopReportItemData1 myData;
	public ArrayList<FPShopTopReportItemData1> sumSalesTop5Data;
	public ArrayList<FPShopTopReportItemData1> avgRateTop5Data;
	public ArrayList<FPShopTopReportItemData1> avgPerTop5Data;
	public ArrayList<FPShopTopReportItemData1> vipsTop5Data;

	public ArrayList<FPShopTopReportItemData1> sumSalesLater3Data;
	public ArrayList<FPShopTopReportItemData1> avgRateLater3Data;
	public ArrayList<FPShopTopReportItemData1> avgPerLater3Data;
	public ArrayList<FPShopTopReportItemData1> vipsLater3Data;

	public FPShopTopReportData1() {
		super();
	}

}
