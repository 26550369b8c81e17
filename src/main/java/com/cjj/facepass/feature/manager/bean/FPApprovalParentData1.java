/*
 * Wraps a list of FPApprovalItemData1; the list stays null until assigned.
 */
package com.cjj.facepass.feature.manager.bean;

import java.util.ArrayList;

public class FPApprovalParentData1 {
    public ArrayList<FPApprovalItemData1> list;
}
