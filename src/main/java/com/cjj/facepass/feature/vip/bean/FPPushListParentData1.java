/*
 * Carries a push list, left null, and a notToSee string that defaults to empty.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.ArrayList;

public class FPPushListParentData1 {
	public ArrayList<FPPushListData1> list;
	public String notToSee;
    public FPPushListParentData1(){
        notToSee = "";
    }

}
