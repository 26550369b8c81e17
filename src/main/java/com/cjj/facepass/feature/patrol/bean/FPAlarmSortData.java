/*
 * Holds alarm filter settings: two flags that both start true, a store, and start and end time
 * strings.
 */
package com.cjj.facepass.feature.patrol.bean;

import com.cjj.facepass.bean.FPStoreData1;

public class FPAlarmSortData
{
    public boolean moveDetect = true;
    public boolean errorAlarm = true;
    public FPStoreData1 storeData;
    public String startTime = "";
    public String endTime = "";
}
