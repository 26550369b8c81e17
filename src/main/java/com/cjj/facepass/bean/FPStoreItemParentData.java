/*
 * Pairs a user and brand with a flat shop list; the list is null until set.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPStoreItemParentData
{
    public String userId;
    public String brandId;
    public ArrayList<FPStoreData> list;
}
