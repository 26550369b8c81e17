/*
 * Pairs a user and brand with shops grouped by city; the list is null until set.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPStoreParentData
{
    public String userId;
    public String brandId;
    public String brandName;
    public ArrayList<FPStoreItemData> list;
}
