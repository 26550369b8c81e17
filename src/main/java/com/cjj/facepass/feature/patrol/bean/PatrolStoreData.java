/*
 * Groups check-point devices under a store number and area name.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class PatrolStoreData
{
    public String mallNo;
    public String areaname;
    public ArrayList<PatrolDeviceData> list;

    /**
     * The constructor gives each new instance an empty device list instead of null.
     */
    public PatrolStoreData()
    {
        list = new ArrayList<>();
    }
}
