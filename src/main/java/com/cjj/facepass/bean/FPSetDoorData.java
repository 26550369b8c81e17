/*
 * Holds a door-setting reply made of action, error code and message strings, plus a door object
 * that reuses FPDrawLineData.DoorData.
 */
package com.cjj.facepass.bean;

public class FPSetDoorData
{
    private String act;
    /**
     * Unlike FPDrawLineData, the error code here is a String, so compare it as text rather than as
     * an int.
     */
    private String errcode;
    private String msg;
    private FPDrawLineData.DoorData door;
    public String getAct()
    {
        return act;
    }
    public void setAct(String act)
    {
        this.act=act;
    }
    public String getErrcode()
    {
        return errcode;
    }
    public void setErrcode(String errcode)
    {
        this.errcode=errcode;
    }
    public String getMsg()
    {
        return msg;
    }
    public void setMsg(String msg)
    {
        this.msg=msg;
    }
    public FPDrawLineData.DoorData getDoor()
    {
        return door;
    }
    public void setDoor(FPDrawLineData.DoorData door)
    {
        this.door=door;
    }
}
