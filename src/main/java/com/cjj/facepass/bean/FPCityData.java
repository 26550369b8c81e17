/*
 * Pairs a city name with its store list, which starts empty, and a check flag that starts false.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPCityData
{
    public  String city;
    public ArrayList<FPStoreData1> shops = new ArrayList<FPStoreData1>();

    public  boolean isCheck = false;
}
