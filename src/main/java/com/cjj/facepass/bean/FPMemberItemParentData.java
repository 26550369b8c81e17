/*
 * Pairs a user id with a flat member list; the list is null until set.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPMemberItemParentData
{
    public String userId;
    public ArrayList<FPMemberData> list;
}
