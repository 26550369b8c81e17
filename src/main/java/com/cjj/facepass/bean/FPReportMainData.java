/*
 * Holds the today, week and month reports, each preset to an empty FPReportData so none starts
 * null.
 */
package com.cjj.facepass.bean;

public class FPReportMainData
{
    public String userId;
    public FPReportData reportToday = new FPReportData();
    public FPReportData reportWeek = new FPReportData();
    public FPReportData reportMonth = new FPReportData();
}
