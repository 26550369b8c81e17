/*
 * Describes one employee with type, contact, area and shop fields, all strings that are empty by
 * default; the parent holders collect these in their lists.
 */
package com.cjj.facepass.bean;

public class FPEmployeeItemData1 {
    public String employeeType = "";
    public String employeeTypeId = "";
    public String phoneNo = "";
    public String idNo = "";
    public String areaname = "";
    public String imagePath = "";
    public String nickname = "";
    public String areacode = "";
    public String shopcode = "";
    public String shopname = "";
}
