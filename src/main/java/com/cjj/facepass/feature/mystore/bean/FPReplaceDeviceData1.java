/*
 * Holds the sn and equipmentno strings, both empty until set.
 */
package com.cjj.facepass.feature.mystore.bean;

public class FPReplaceDeviceData1 {
    public String sn = "";
    public String equipmentno = "";
}
