/*
 * Wraps report counts in a list that starts empty rather than null.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPPatrolReportParentData
{
    public ArrayList<FPPatrolReportData> list = new ArrayList<>();
}
