/*
 * Holds five visitor counts by age band, each starting at zero.
 */
package com.cjj.facepass.bean;

public class FPAgeStatisticsData
{
    public int childhood = 0;
    public int youth = 0;
    public int adults = 0;
    public int middle = 0;
    public int elderly = 0;
}
