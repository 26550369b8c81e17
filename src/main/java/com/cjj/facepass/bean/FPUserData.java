/*
 * Holds a user's profile. Permission, brand name, brand id and alias default to empty strings; the
 * other fields start null.
 */
package com.cjj.facepass.bean;

public class FPUserData {
    public String userId;
    public String memberName;
    public String mobile;
    public String password;
    public String memberType;
    public String permission = "";
    public String brandName = "";
    public String brandId = "";
    public String alias = "";
}
