// Stand-in for Trinea's AutoScrollViewPager 1.1 (not served): a ViewPager that moves to the next page every interval.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
    public static final int DEFAULT_INTERVAL = 1500;
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    /**
     * No setter exists, so interval always stays DEFAULT_INTERVAL; the real view has setInterval.
     */
    private long interval = DEFAULT_INTERVAL;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean autoScroll = false;
    private boolean stoppedByTouch = false;
    private float downX = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts moving one page per interval; the first move comes after delayTimeInMills. */
    public void startAutoScroll(int delayTimeInMills) {
        autoScroll = true;
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollStep);
    }

    public long getInterval() {
        return interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /** Number of pages of the adapter. */
    public int GetRealCount() {
        PagerAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Current page as an index into the GetRealCount() pages. */
    public int GetRealCurrentItem() {
        int count = GetRealCount();
        return count == 0 ? 0 : getCurrentItem() % count;
    }

    /**
     * This always moves forward and wraps from the last page to the first with the plain ViewPager
     * slide; the real view can also run backwards (setDirection), stop at the border (setCycle)
     * and stretch the slide with its own scroller.
     */
    private void scrollOnce() {
        int count = GetRealCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            setCurrentItem(0, true);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch always pauses scrolling here; the real view does so only while its
        // stopScrollWhenTouch setting is on, which is its default.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            stoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
            stoppedByTouch = false;
            startAutoScroll((int) interval);
        }

        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT || slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
            float touchX = ev.getX();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = touchX;
            }
            int current = getCurrentItem();
            int count = GetRealCount();
            // A drag past the first or the last page either wraps round or is left to the parent.
            if ((current == 0 && downX <= touchX) || (current == count - 1 && downX >= touchX)) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if (action == MotionEvent.ACTION_UP && count > 1 && Math.abs(touchX - downX) > 0) {
                    setCurrentItem(count - current - 1, true);
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
