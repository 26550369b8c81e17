/*
 * Holds a reply as a message, integer codes and a data map of untyped values.
 */
package com.cjj.facepass.bean;

import java.util.Map;

/**
 * 普通数据解析
 */

public class FPNormalAnalyze1 {
    public String message;
    public int errorCode = 0;
    public int success;
    public Map<String, Object> data;
}
