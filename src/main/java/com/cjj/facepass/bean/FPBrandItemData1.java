/*
 * Holds a brand entry as a name and code pair, both empty by default; the two-argument constructor
 * sets both at once.
 */
package com.cjj.facepass.bean;

public class FPBrandItemData1 {
    public  FPBrandItemData1()
    {

    }
    public  FPBrandItemData1(final String areaName,final String areaCode)
    {
        this.areaName = areaName;
        this.areaCode = areaCode;
    }
    public String areaName = "";
    public String areaCode = "";//品牌代码
}
