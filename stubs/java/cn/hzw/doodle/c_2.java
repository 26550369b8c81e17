// Stand-in for the obfuscated Doodle DoodleColor (library not served): a plain colour.
package cn.hzw.doodle;

import android.graphics.Paint;

public class c_2 implements cn.hzw.doodle.a.b_2 {
    private int color;

    public c_2(int color) {
        this.color = color;
    }

    /** setColor */
    public void a(int color) {
        this.color = color;
    }

    @Override
    public void a(Paint paint) {
        paint.setColor(color);
    }

    @Override
    public cn.hzw.doodle.a.b_2 d() {
        return new c_2(color);
    }
}
