/*
 * One static timestamp serves every caller. checkInterval returns true while less than interval ms
 * have passed since the last accepted call, and moves the timestamp only when it returns false.
 */
package com.cjj.facepass.util;

/**
 * 防止用户误操作导致短时间内重复提交，同一个次数可以通过这个类在很多点击事件中判断
 */
public class ClickThrottle {
    private static long lastTime;

    /**
     * 两次操作相隔的事件如果在间隔时间内，返回true。false代表可以进行操作
     */
    public synchronized static boolean checkInterval(long interval) {
        boolean inInterval = false;

        long time = System.currentTimeMillis();
        if (time - lastTime < interval) {
            inInterval = true;
        } else {
            lastTime = time;
        }
        return inInterval;
    }
}
