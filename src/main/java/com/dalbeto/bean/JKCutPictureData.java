/*
 * Plain fields, all 0 until set; crop passes each one as an intent extra.
 */
package com.dalbeto.bean;

/**
 * Crop settings for JKFile.ChoicePicture: the aspect ratio and the output size in pixels.
 */
public class JKCutPictureData {
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
}
