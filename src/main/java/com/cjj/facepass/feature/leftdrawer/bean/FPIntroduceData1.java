/*
 * Data holder carrying one introduction text, empty by default.
 */
package com.cjj.facepass.feature.leftdrawer.bean;

public class FPIntroduceData1 {
    public String introduce = "";
}
