/*
 * Carries an equipment number with video and voice URLs, all starting empty.
 */
package com.cjj.facepass.feature.patrol.bean;

public class FPHikVideoData
{
    public String equipmentno = "";
    public String videourl = "";
    public String voiceurl = "";
}
