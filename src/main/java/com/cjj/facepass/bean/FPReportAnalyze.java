/*
 * Reply whose payload is a full report bundle rather than a string.
 */
package com.cjj.facepass.bean;

public class FPReportAnalyze
{
    public int success;
    public String message;
    public FPReportMainData data;
}
