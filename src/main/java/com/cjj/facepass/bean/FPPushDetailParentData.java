/*
 * Holds a user id, one notification entry and its list of VIP entries.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPPushDetailParentData {
    public String userId;
    public FPPushListData notification;
    public ArrayList<FPVipData> list;
}
