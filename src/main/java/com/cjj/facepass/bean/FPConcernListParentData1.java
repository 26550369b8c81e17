/*
 * Wraps a list of gateway entries; the field stays null until assigned.
 */
package com.cjj.facepass.bean;

import java.util.ArrayList;

public class FPConcernListParentData1 {
    public ArrayList<FPGatewayListData1> list;
}
