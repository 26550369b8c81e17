/*
 * Pairs a user id with a province list; the list is null until set.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPLocationParentData
{
    public String userId;
    public ArrayList<FPLocationData> list;
}
