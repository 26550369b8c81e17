/*
 * Groups area-manager employee entries, starting as an empty list, with an employee type id.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPAreaManagerParentData1 {
    public ArrayList<FPEmployeeItemData1> areaManagers = new ArrayList<FPEmployeeItemData1>();
    public  String employeeTypeId = "";
}
