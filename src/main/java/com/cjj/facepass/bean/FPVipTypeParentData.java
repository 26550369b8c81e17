/*
 * Pairs a user id with a list of VIP types; the list is null until set.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPVipTypeParentData
{
    public String userId;
    public ArrayList<FPVipTypeData> list;
}
