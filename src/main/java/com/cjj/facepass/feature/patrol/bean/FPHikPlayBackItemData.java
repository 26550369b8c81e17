/*
 * One playback segment with begin and end times and a size; the fields start null or zero.
 */
package com.cjj.facepass.feature.patrol.bean;

public class FPHikPlayBackItemData
{
    public String beginTime;
    public String endTime;
    public long size;
}
