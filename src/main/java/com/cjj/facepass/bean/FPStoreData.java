/*
 * Holds one shop's identity, address and location. The constructor empties only id, name and
 * address; the province and city fields start null.
 */
package com.cjj.facepass.bean;

public class FPStoreData {
    public String shopId;
    public String shopName;
    public String address;
    public String provinceId;
    public String province;
    public String cityId;
    public String city;

    public FPStoreData()
    {
        this.shopId = "";
        this.shopName = "";
        this.address = "";
    }
}
