/*
 * Groups brand-manager employee entries, starting as an empty list, with an employee type id.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPBrandManagerParentData1 {
    public ArrayList<FPEmployeeItemData1> brandManagers = new ArrayList<FPEmployeeItemData1>();
    public String employeeTypeId="";
}
