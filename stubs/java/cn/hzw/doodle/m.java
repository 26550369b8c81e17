// Stand-in for the obfuscated Doodle DoodleTouchDetector (library not served): feeds the view's touches to the gesture listener.
package cn.hzw.doodle;

import android.content.Context;
import android.view.MotionEvent;

public class m {
    private final e listener;

    /**
     * The context is ignored and every event goes straight to onTouch, with no gesture or pinch
     * detection as in Doodle's detector.
     */
    public m(Context context, e listener) {
        this.listener = listener;
    }

    boolean onTouchEvent(MotionEvent event) {
        return listener.onTouch(event);
    }
}
