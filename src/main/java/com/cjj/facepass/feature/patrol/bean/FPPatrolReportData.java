/*
 * Holds two report counts, problems and finished, both starting at zero.
 */
package com.cjj.facepass.feature.patrol.bean;

public class FPPatrolReportData
{
    public int problemcount;
    public int finishcount;
}
