// Stand-in for the obfuscated time-ruler OnBarMoveListener (library not served).
package com.hdl.ruler.a;

public interface a_2 {
    /** onDragBar: the ruler is being dragged; isLeftDrag when the finger moves left (towards later times). */
    void a(boolean isLeftDrag, long currentTimeMillis);

    /** onBarMoving: the time under the centre line while dragging. */
    void a(long currentTimeMillis);

    /** onBarMoveFinish: the drag ended at this time, inside the day. */
    void b(long currentTimeMillis);

    /** onMoveExceedStartTime: the drag ended before the start of the day. */
    void a();

    /** onMoveExceedEndTime: the drag ended after the end of the day (or after now). */
    void b();

    /** onMaxScale: zoomed in as far as it goes. */
    void c();

    /** onMinScale: zoomed out as far as it goes. */
    void d();
}
