/*
 * Holds one notification entry: location, shop, device, brand, text, time and image, all as
 * strings. No field has a default, so each starts null.
 */
package com.cjj.facepass.bean;

public class FPPushListData {
    public String provinceId;
    public String province;
    public String city;
    public String cityId;
    public String shopId;
    public String shopName;
    public String address;
    public String deviceId;
    public String deviceName;
    public String sn;
    public String description;
    public String dateTime;
    public String image;
    public String notiId;
    public String title;
    public String brandId;
    public String brandName;
}
