/*
 * Pairs a user id with a list of member types; the list is null until set.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPMemberTypeParentData
{
    public String userId;
    public ArrayList<FPMemberTypeData> list;
}
