/*
 * Groups playback segments for one equipment number; only url starts empty, and the list starts
 * null.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPHikPlayBackParentData
{
    public String uuid;
    public String equipmentno;
    public String url = "";
    public ArrayList<FPHikPlayBackItemData> list;
}
