/*
 * Holds a member type code, its name and a permission string, all null until set.
 */
package com.cjj.facepass.bean;

public class FPMemberTypeData
{
    public String memberType;
    public String memberTypeName;
    public String permission;
}
