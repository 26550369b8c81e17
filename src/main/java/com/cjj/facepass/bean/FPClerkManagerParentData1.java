/*
 * Holds clerk employee entries in a list that starts empty.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPClerkManagerParentData1 {
    public ArrayList<FPEmployeeItemData1> clerks = new ArrayList<FPEmployeeItemData1>();
}
