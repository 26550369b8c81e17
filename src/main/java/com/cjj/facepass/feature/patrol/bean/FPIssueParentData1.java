/*
 * Wraps a list of issue records; the list is null until assigned.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPIssueParentData1
{
    public ArrayList<FPIssueItemData1> list;
}
