/*
 * Reference-counts initialization of the shared pgLibJNINode library so several users can start
 * and stop it independently. The native Initialize runs only for the first successful caller, and
 * Clean runs only when the last matching cleanup brings the count back to zero. isInitialized
 * reports whether the count is positive.
 */
package com.briletor.live;

import android.content.Context;

import com.briletor.plugin.lib.pgLibJNINode;

import java.util.concurrent.atomic.AtomicInteger;

public class LiveNodeLib {

    private static AtomicInteger mCount = new AtomicInteger();

    private static void log(String s)
    {
        System.out.println(s);
    }

    //初始化pgLibNode库
    public static boolean initialize(Context ctx) {
        boolean bFlag = false;
        try {
            synchronized (mCount) {
                // Later callers only bump the count. A failed first Initialize leaves the count at
                // zero, so the next call tries the native setup again.
                if (mCount.get() > 0)
                    bFlag = true;
                else
                    bFlag = pgLibJNINode.Initialize(ctx);
                if (bFlag) {
                    mCount.getAndIncrement();
                }
            }
        } catch (Exception e) {
            log("pgLibLiveMultiNode.NodeLibInit: e=" + e.toString());
        }
        return bFlag;
    }

    //清理pgLibNode库
    public static void cleanup() {
        try {
            synchronized (mCount) {
                // An unmatched cleanup at count zero does nothing, so the count never goes
                // negative and Clean is not called twice.
                if (mCount.get() > 0) {
                    mCount.getAndDecrement();
                    if (mCount.get() == 0) {
                        pgLibJNINode.Clean();
                    }
                }
            }
        } catch (Exception e) {
            log("pgLibLiveMultiNode.NodeLibClean: e=" + e.toString());
        }
    }

    public static boolean isInitialized()
    {
        try {
            synchronized (mCount) {
                return mCount.get() > 0;
            }
        } catch (Exception e)
        {
            return false;
        }
    }
}
