/*
 * Wraps the province list; the field stays null until assigned.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPLocationParentData1 {
    public ArrayList<FPLocationItemData1> list;
}
