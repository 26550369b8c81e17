// Stand-in for the obfuscated Doodle IDoodleColor (library not served): the colour of an item.
package cn.hzw.doodle.a;

import android.graphics.Paint;

public interface b_2 {
    /** config: sets the paint up to draw in this colour. */
    void a(Paint paint);

    /** copy */
    b_2 d();
}
