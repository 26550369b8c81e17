/*
 * One person entry with phone, nickname, cid, image path and an int type.
 */
package com.cjj.facepass.feature.patrol.bean;

public class FPQueryPersonData1
{
    public String phoneno = "";
    public String nickname = "";
    public String cid = "";
    public String imagePath = "";
    public int type;
}
