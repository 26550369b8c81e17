/*
 * Holds the sn, equipmentno and type strings, each empty until set.
 */
package com.cjj.facepass.feature.mystore.bean;

public class FPDeviceQueryData1 {
    public String sn = "";
    public String equipmentno = "";
    public String type = "";
}
