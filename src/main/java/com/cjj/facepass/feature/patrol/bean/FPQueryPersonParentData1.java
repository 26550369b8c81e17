/*
 * Wraps person entries in a list that starts empty rather than null.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPQueryPersonParentData1
{
    public ArrayList<FPQueryPersonData1> list = new ArrayList<>();
}
