/*
 * Holds one task entry with area, gateway, patrol person, date, time, message and equipment fields
 * plus its pictures.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPTaskListData
{
    public String id = "";
    public String areacode = "";
    public String areaname = "";
    public String gatewayname = "";
    public String gatewaycode = "";
    public String patrolname = "";
    public String patrolphone = "";
    public String datetime = "";//日期
    public String time = "";
    public String msgid = "";
    public String equno = "";
    /**
     * Starts as an empty list, so iterating it needs no null check unless it is reassigned.
     */
    public ArrayList<FPPictureData> picturearry = new ArrayList<>();
}
