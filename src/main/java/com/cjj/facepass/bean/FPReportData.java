/*
 * One period's report: a rate string, total, male and female counts, age counts and a time series.
 * Both nested objects are preset and so start non-null.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPReportData
{
  public String rate = "";
  public int total;
  public int male;
  public int female;
  public FPAgeStatisticsData ageDistribution = new FPAgeStatisticsData();
  public ArrayList<FPTrafficStatisticsData> passengerFlow = new ArrayList();
}
