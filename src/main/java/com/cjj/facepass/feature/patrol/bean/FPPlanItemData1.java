/*
 * Holds one plan record as public strings covering assignment, area, check point, patrol person,
 * gateway and execution date, time and cycle.
 */
package com.cjj.facepass.feature.patrol.bean;

public class FPPlanItemData1
{
    public String phoneNo = "";
    /**
     * id is the only field here left null by default; all others start empty.
     */
    public String id;
    public String assignname = "";
    public String planname = "";
    public String equipmentno = "";
    public String nodename = "";
    public String areacode = "";
    public String areaname = "";
    public String patrolname = "";
    public String patrolphone = "";
    public String state = "";
    public String gatewaycode = "";
    public String gatewayname = "";

    public String executiondate = "";
    public String executiontime = "";
    public String executioncyclestart = "";
    public String executioncycleend = "";
}
