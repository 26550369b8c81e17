/*
 * Pairs a user id with a device list; the list stays null until assigned.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPDeviceParentData
{
    public String userId;
    public ArrayList<FPDeviceData> list;
}
