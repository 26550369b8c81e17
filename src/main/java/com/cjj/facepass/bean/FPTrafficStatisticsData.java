/*
 * One time label with its record count, defaulting to empty and zero.
 */
package com.cjj.facepass.bean;

public class FPTrafficStatisticsData
{
    public String time = "";
    public int record = 0;
}
