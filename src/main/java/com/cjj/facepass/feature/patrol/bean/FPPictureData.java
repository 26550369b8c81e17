/*
 * A picture URL with its time; FPIssueDetailActivity shows only the URL.
 */
package com.cjj.facepass.feature.patrol.bean;

public class FPPictureData
{
    public String pictureurl = "";
    public String time = "";
}
