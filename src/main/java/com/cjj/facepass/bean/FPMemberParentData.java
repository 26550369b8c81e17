/*
 * Pairs a user id with a list of member type groups; the list is null until set.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPMemberParentData
{
    public String userId;
    public ArrayList<FPMemberItemData> list;
}
