package com.cjj.facepass.feature.vip.bean;

public class FPPushListData1 {
    public String notiId;
    public String address;
    public String areaname;
    public int star;
    public int firstVipStar;
    public String image;
    public String faceFrameUrl;
    public int faceImageStatus;
    public String imageTime;
    public String personCode;
    public String personTypeName;
    public String personName;
    public String personTypeId;
    public String clerk;
    public String clerkNickname;
    public String nickname;
    public String vipBinding;
    public String userId;
    // the list page the push was loaded from, which a refresh of it asks for again
    public int pageNo;

    public FPPushListData1() {
        personTypeName = "";
        userId = "";
    }
}
