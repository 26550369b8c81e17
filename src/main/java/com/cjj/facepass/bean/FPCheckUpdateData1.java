/*
 * Carries the fields of an update-check reply as strings, each empty by default.
 */
package com.cjj.facepass.bean;

public class FPCheckUpdateData1 {
    public  String vi = "";
    public String description = "";
    public String versionName = "";
    public String url = "";
    public  String type = "";
}
