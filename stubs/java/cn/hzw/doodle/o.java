// Stand-in for the obfuscated Doodle IDoodleListener (library not served).
package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.a.a_2;

public interface o {
    /** onReady: the view has its size and can be set up. */
    void a(a_2 doodle);

    /** onSaved: the picture with the items drawn on it, at the picture's size; run callback when done with it. */
    void a(a_2 doodle, Bitmap bitmap, Runnable callback);
}
