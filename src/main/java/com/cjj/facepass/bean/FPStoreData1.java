/*
 * Describes one store with name, address, province, code, city, a check flag, an integer skip time
 * and a push id.
 */
package com.cjj.facepass.bean;

public class FPStoreData1 {
    public String areaname = "";
    public String address = "";
    public String province = "";
    public String areacode = "";
    public String city = "";

    public  boolean isCheck = false;

    //分布时候的跳过时间
    public int skiptime;

    public String pushId = "";
}
