/*
 * Static actions that each do one thing and return a fixed Chinese confirmation string: clear the
 * user session, set the push alias, or open push through the push manager singleton.
 */
package com.cjj.facepass.config;

import com.cjj.facepass.app.UserSession;
import com.dalbeto.jpush.JPushManager;

public class FPReflect {

    public static String resetlogin() {
        UserSession.getInstance().clear();
        return "重置登录成功";
    }

    public static String setjpushalias(String alias) {
        JPushManager.getInstance().setAlias(alias);
        return "设置极光推送别名成功";
    }

    public static String openjpush() {
        JPushManager.getInstance().openPush();
        return "打开极光推送成功";
    }

}
