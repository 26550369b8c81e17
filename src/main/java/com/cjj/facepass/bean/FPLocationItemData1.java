/*
 * Pairs a province with its cities, which start as an empty list, and a check flag.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPLocationItemData1 {
    public String province;
    public  boolean isCheck = false;
    public ArrayList<FPCityData> cities = new ArrayList<FPCityData>();
}
