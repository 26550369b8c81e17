// Stand-in for the obfuscated AndroidWM WatermarkText (library not served): the text and how to draw it.
package com.g.a.a;

import android.graphics.Color;

public class c_2 {
    private final String text;
    private double positionX = 0;
    private double positionY = 0;
    private int textAlpha = 50;
    private int textColor = Color.BLACK;
    private double textSize = 20;
    private double rotation = 0;

    public c_2(String text) {
        this.text = text;
    }

    /** setPositionX (fraction of the image width; used outside tile mode) */
    public c_2 b(double x) {
        positionX = x;
        return this;
    }

    /** setPositionY (fraction of the image height; used outside tile mode) */
    public c_2 c(double y) {
        positionY = y;
        return this;
    }

    /** setTextAlpha, 0..255 */
    public c_2 a(int alpha) {
        textAlpha = alpha;
        return this;
    }

    /** setTextColor */
    public c_2 b(int color) {
        textColor = color;
        return this;
    }

    /** setTextSize, in sp */
    public c_2 a(double size) {
        textSize = size;
        return this;
    }

    /** setRotation, in degrees */
    public c_2 d(double degrees) {
        rotation = degrees;
        return this;
    }

    public String getText() {
        return text;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public double getTextSize() {
        return textSize;
    }

    public double getRotation() {
        return rotation;
    }
}
