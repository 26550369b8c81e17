/*
 * SwipeRefreshLayout that leaves mostly horizontal drags to its children. It records where and
 * when a touch went down. Once a move comes more than 50 ms later and its horizontal distance is
 * at least its vertical one, it returns false for the rest of that drag. Vertical moves reach the
 * superclass's pull-to-refresh logic.
 */
package com.dalbeto.control;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JKPullToRefresh extends SwipeRefreshLayout
{
    private float downX = 0;
    private float downY = 0;
    private long downTime = 0;
    private int lastAction;
    private boolean intercepting = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                long currentTime = System.currentTimeMillis();
                // Moves within 50 ms of the down go to the superclass without a direction check.
                // Example: down at (100,200), then a move to (130,210) after 60 ms gives dx 30 ≥
                // dy 10, so the move is left to the child.
                if (currentTime - downTime > 50) {
                    float x = ev.getX();
                    float y = ev.getY();

                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);

                    if (intercepting && lastAction == MotionEvent.ACTION_MOVE) {
                        // keep leaving a horizontal gesture to the child views
                        return false;
                    } else if (dx >= dy) {
                        intercepting = true;
                        lastAction = MotionEvent.ACTION_MOVE;

                        return false;
                    }
                }
                break;
        }
        // Any event not returned early, such as a new down or a vertical move, clears the flag, so
        // the next gesture is judged afresh.
        lastAction = ev.getAction();
        intercepting = false;
        return super.onInterceptTouchEvent(ev);
    }

    protected JKPullToRefresh() {
        super(null);
    }

    public JKPullToRefresh(Context context) {
        super(context);
    }

    public JKPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
