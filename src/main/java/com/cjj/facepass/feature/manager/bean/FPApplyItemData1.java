/*
 * Data holder for one apply record; its fields start as empty strings, not null.
 */
package com.cjj.facepass.feature.manager.bean;

public class FPApplyItemData1 {
    public String authorizer = "";
    public String idNo = "";
    public String status = "";
    public String remark = "";
    public String applyTime = "";
    public String authTime = "";
}
