/*
 * Pairs an employee entry with an int type and a display type name.
 */
package com.cjj.facepass.feature.patrol.bean;

import com.cjj.facepass.bean.FPEmployeeItemData1;

public class FPSelectPersonListData
{
    public int type = 0;
    public String typeName = "";

    public FPEmployeeItemData1 data;
}
