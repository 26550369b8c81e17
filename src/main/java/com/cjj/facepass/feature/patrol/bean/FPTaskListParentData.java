/*
 * A page of task entries with a total count; the list starts null.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPTaskListParentData
{
    public int total = 0;
    public ArrayList<FPTaskListData> list;
}
