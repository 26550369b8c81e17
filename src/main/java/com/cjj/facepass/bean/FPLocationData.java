/*
 * Holds one province with its id and city list. The constructor creates an empty city list so it
 * is never null initially.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPLocationData
{
    public ArrayList<FPCityData> cities;
    public String province;
    public String provinceId;

    public FPLocationData()
    {
        this.cities = new ArrayList();
    }
}
