/*
 * A name with an integer score, starting empty and zero.
 */
package com.cjj.facepass.feature.patrol.bean;

public class FPStorePerformanceData1
{
    public String name = "";
    public int score = 0;
}
