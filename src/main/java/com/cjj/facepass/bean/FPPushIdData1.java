/*
 * Holds a single push id string, empty by default.
 */
package com.cjj.facepass.bean;

public class FPPushIdData1 {
    public String pushId = "";
}
