/*
 * Pairs a user id with a notification list; the list is null until set.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPPushListParentData
{
    public String userId;
    public ArrayList<FPPushListData> list;
}
