/*
 * Wraps a list of brand entries; the field stays null until assigned.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPBrandParentData1 {
    public ArrayList<FPBrandItemData1> list;
}
