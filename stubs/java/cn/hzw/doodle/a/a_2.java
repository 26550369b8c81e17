// Stand-in for the obfuscated Doodle IDoodle (library not served): the doodle being edited.
package cn.hzw.doodle.a;

import cn.hzw.doodle.h;
import cn.hzw.doodle.k;

public interface a_2 {
    void setPen(h pen);

    h getPen();

    void setShape(k shape);

    /** Size of new strokes and texts, in screen pixels at the fitted scale. */
    void setSize(float size);

    float getSize();

    void setColor(b_2 color);

    b_2 getColor();

    /** undo: removes the last item. */
    void a();

    /** save: hands the picture with its items to the listener. */
    void d();

    /** refresh */
    void c();

    /** addItem */
    void c(e item);

    /** Whether items may reach beyond the picture on screen (the saved picture is always cut to it). */
    void setIsDrawableOutside(boolean drawableOutside);

    void setDoodleMinScale(float scale);

    void setDoodleMaxScale(float scale);
}
