// Stand-in for the obfuscated Doodle DoodleOnTouchGestureListener (library not served).
package cn.hzw.doodle;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Turns touches into strokes, and with the text pen into taps that add, select and drag texts. */
public class e {

    /** ISelectionListener */
    public interface a_2 {
        /** onCreateSelectableItem: a tap on an empty spot with the text pen; x, y in picture coordinates. */
        void a(cn.hzw.doodle.a.a_2 doodle, float x, float y);

        /** onSelectedItem: item was selected (true) or lost the selection (false). */
        void a(cn.hzw.doodle.a.a_2 doodle, cn.hzw.doodle.a.e item, boolean selected);
    }

    private final n view;
    private final a_2 listener;
    private final int touchSlop;
    private n.Stroke stroke;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean draggingItem;

    public e(n view, a_2 listener) {
        this.view = view;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /** getSelectedItem */
    public cn.hzw.doodle.a.e a() {
        return view.selected;
    }

    /** setSelectedItem; null clears the selection. */
    public void a(cn.hzw.doodle.a.e item) {
        cn.hzw.doodle.a.e old = view.selected;
        view.selected = item;
        if (old != null && old != item && listener != null) {
            listener.a(view, old, false);
        }
        if (item != null && listener != null) {
            listener.a(view, item, true);
        }
        view.c();
    }

    boolean onTouch(MotionEvent event) {
        float x = view.toX(event.getX());
        float y = view.toY(event.getY());
        // Only single-finger down, move, up and cancel are handled in this stub, and any other
        // action, such as a second pointer, returns false; the real Doodle listener also moves and
        // scales the picture with two-finger gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = x;
                lastY = y;
                moved = false;
                if (view.getPen() == h.TEXT) {
                    draggingItem = view.selected instanceof l && ((l) view.selected).bounds(view.unit()).contains(x, y);
                } else {
                    stroke = view.startStroke(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (stroke != null) {
                    stroke.to(x, y);
                    view.c();
                } else if (draggingItem && moved) {
                    l text = (l) view.selected;
                    text.x += x - lastX;
                    text.y += y - lastY;
                    view.c();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stroke != null) {
                    if (!moved && stroke.shape == k.HOLLOW_CIRCLE) {
                        view.removeItem(stroke);
                    }
                    stroke = null;
                    view.c();
                } else if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    l hit = view.textAt(x, y);
                    if (hit != null) {
                        a(hit);
                    } else if (view.selected != null) {
                        a((cn.hzw.doodle.a.e) null);
                    } else if (listener != null) {
                        listener.a(view, x, y);
                    }
                }
                draggingItem = false;
                return true;
        }
        return false;
    }
}
