/*
 * Holds a VIP type code and its name, both null until set.
 */
package com.cjj.facepass.bean;

public class FPVipTypeData
{
    public String vipType;
    public String vipTypeName;
}
