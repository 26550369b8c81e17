/*
 * Groups shops under one province and city; every string starts empty and the shop list starts
 * empty.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPStoreItemData
{
    public String provinceId = "";
    public String province = "";
    public String cityId = "";
    public String city = "";
    public ArrayList<FPStoreData> shops = new ArrayList();
}
