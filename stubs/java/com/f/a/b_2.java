// Stand-in for the obfuscated analytics agent (Umeng MobclickAgent): a plain no-op, nothing is tracked or sent.
package com.f.a;

import android.content.Context;

public class b_2 {
    /** onPause */
    public static void a(Context context) {
    }

    /** onResume */
    public static void b(Context context) {
    }
}
