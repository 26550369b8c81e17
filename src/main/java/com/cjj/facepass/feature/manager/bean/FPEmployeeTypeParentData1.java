/*
 * Wraps a list of FPEmployeeTypeItemData1, null until assigned.
 */
package com.cjj.facepass.feature.manager.bean;

import java.util.ArrayList;

public class FPEmployeeTypeParentData1 {
    public ArrayList<FPEmployeeTypeItemData1> list;
}
