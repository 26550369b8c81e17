/*
 * Data for one approval row, read by ApprovalItemView.bindData; each field defaults to an empty
 * string.
 */
package com.cjj.facepass.feature.manager.bean;

public class FPApprovalItemData1 {
    public String idNo = "";
    public String status = "";
    public String remark = "";
    public String nickname = "";
    public String applicant = "";
    public String applyTime = "";
    public String authTime = "";
    public String imagePath = "";
}
