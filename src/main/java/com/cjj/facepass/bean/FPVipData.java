/*
 * Holds one VIP entry. Image, vipType and description start null, and every other field starts as
 * an empty string.
 */
package com.cjj.facepass.bean;

public class FPVipData {
    public String vipId = "";
    public String vipName = "";
    public String image;
    public String dateTime = "";
    public String mobile = "";
    public String vipType;
    public String vipTypeName = "";
    public String manager = "";
    public String description;
}
