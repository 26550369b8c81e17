/*
 * Wrapper for a list of device records; the list stays null until assigned.
 */
package com.cjj.facepass.feature.mystore.bean;

import java.util.ArrayList;

public class FPDeviceParentData1 {
    public ArrayList<FPDeviceData1> list;
}
