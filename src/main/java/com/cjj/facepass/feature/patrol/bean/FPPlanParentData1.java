/*
 * Wraps a list of plan records; the list is null until assigned.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPPlanParentData1
{
    public ArrayList<FPPlanItemData1> list;
}
