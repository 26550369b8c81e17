/*
 * One template line with a checked flag that starts false.
 */
package com.cjj.facepass.feature.patrol.bean;

public class FPTemplateData
{
    public String name = "";
    public boolean checked = false;
}
