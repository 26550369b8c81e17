/*
 * Holds user profile fields; the strings start null and the integers start at 0.
 */
package com.cjj.facepass.bean;

public class FPUserData1 {
    public  String partnerCode;
    public  String phoneNo;
    public String nickname;
    public  String imagePath;
    public int forcePassword;
    public  String password;
    public int userId;
}
