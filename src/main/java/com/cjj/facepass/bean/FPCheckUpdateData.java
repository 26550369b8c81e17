/*
 * Holds update-check fields as strings, each defaulting to empty rather than null.
 */
package com.cjj.facepass.bean;

public class FPCheckUpdateData
{
    public String description = "";
    public String versionCode = "";
    public String versionName = "";
    public String url = "";
}
