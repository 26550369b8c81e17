/*
 * Groups members under one member type with its name and permission; the members list starts
 * empty, not null.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPMemberItemData
{
    public String memberType = "";
    public String memberTypeName = "";
    public String permission = "";
    public ArrayList<FPMemberData> members = new ArrayList();
}
