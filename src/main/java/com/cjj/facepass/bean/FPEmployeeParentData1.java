/*
 * Combines brand and area manager groups with per-store employee groups; all three fields start
 * null.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPEmployeeParentData1 {
    public FPBrandManagerParentData1 brandManager;
    public FPAreaManagerParentData1 areaManager;
    public ArrayList<FPStoreEmployeeParentData1> areaArrray;
}
