/*
 * Reply shape with an integer success value, a message and a string payload.
 */
package com.cjj.facepass.bean;

public class FPNormalAnalyze
{
    public int success;
    public String message;
    public String data;
}
