/*
 * Groups one store's mall managers and clerks, both created non-null, under that store's name and
 * code.
 */
package com.cjj.facepass.bean;

public class FPStoreEmployeeParentData1 {
    public FPMallManagerParentData1 mallManager = new FPMallManagerParentData1();
    public  FPClerkManagerParentData1 clerk = new FPClerkManagerParentData1();
    public  String areaname = "";
    public  String areacode = "";
}
