/*
 * Wraps a list of FPApplyItemData1; the list field stays null until assigned.
 */
package com.cjj.facepass.feature.manager.bean;

import java.util.ArrayList;

public class FPApplyParentData1 {
    public ArrayList<FPApplyItemData1> list;
}
