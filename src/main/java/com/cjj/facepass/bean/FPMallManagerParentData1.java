/*
 * Groups mall-manager employee entries, starting as an empty list, with an employee type id.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPMallManagerParentData1 {
    public ArrayList<FPEmployeeItemData1> mallManagers = new ArrayList<FPEmployeeItemData1>();
    public String employeeTypeId = "";
}
