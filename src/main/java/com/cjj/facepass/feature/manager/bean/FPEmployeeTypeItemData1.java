/*
 * Pairs an employee type name with its id, both defaulting to empty strings.
 */
package com.cjj.facepass.feature.manager.bean;

public class FPEmployeeTypeItemData1 {
    public String employeeType = "";
    public String employeeTypeId = "";
}
