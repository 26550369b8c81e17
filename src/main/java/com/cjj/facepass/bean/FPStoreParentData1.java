/*
 * Wraps a store list that starts empty rather than null.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPStoreParentData1 {
    public ArrayList<FPStoreData1> list = new ArrayList<FPStoreData1>();
}
