/*
 * Forwards both calls to LogUtils, so they print only while AppContext.debugLevel is not 0.
 */
package com.dalbeto.d;

import com.dalbeto.debug.LogUtils;

/**
 * LogUtils under its shrunk name: b is debug, c is info.
 */
public class c_2 {

    public static void b(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    public static void c(String tag, String msg) {
        LogUtils.info(tag, msg);
    }
}
