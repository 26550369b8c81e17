/*
 * Describes one gateway check point, with its area, address, image, gateway and node states, type,
 * codes and last offline time held as strings that start empty.
 */
package com.cjj.facepass.feature.patrol.bean;

public class PatrolDeviceData
{
    public String gatewaycode = "";//网关
    public String gateway = "";
    public String areaname = "";//区域名称
    public String address = "";//详细地址
    public String imagePath = "";//图片路径
    public String state = "";//网关状态
    public String nodestate = "";//检测点状态
    public String areacode = "";//区域code
    public String nodename = "";//检测点名称
    public String nodedip = "";//描述
    public String type = "";//检测点类型
    public String equipmentno = "";//检测点 点编码
    public String sn = "";
    public String lastoffline = "";//上一次离线时间
    public String wifiSimpleConfig = "";
    /**
     * Unlike the string fields, these two are an int starting at 0 and a boolean starting false.
     */
    public int videoPlayback = 0;

    public boolean hasClick = false;
}
