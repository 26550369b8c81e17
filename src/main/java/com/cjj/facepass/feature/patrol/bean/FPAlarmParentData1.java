/*
 * Wraps a list of alarm records; the list is null until assigned.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPAlarmParentData1
{
    public ArrayList<FPAlarmItemData1> list;
}
