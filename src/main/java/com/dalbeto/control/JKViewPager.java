/*
 * Auto-scrolling ViewPager that uses reflection to replace the pager's private scroller, so each
 * page change animates for scrollDuration ms. Swiping can be switched off, and only mostly
 * horizontal drags may be intercepted. internalPageListener, registered at construction, reports
 * each real page's scroll offset to pageListener on every frame. When the pager settles it reports
 * the start page, the step count and whether the page changed. lastPosition and pendingOffset
 * carry that state between callbacks, and auto-scroll is stopped on drag and restarted on idle
 * while autoScrolling is true.
 */
package com.dalbeto.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.dalbeto.adapter.JKViewPagerAdatper;
import com.dalbeto.callback.PagerCallback;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Field;

import org.b.a.a.b_2;

public class JKViewPager extends AutoScrollViewPager
{
    private float downX = 0;
    private float downY = 0;
    private boolean swipeEnabled = true;
    private boolean autoScrolling = false;
    /**
     * Page where the current scroll began; -1 until it is first set.
     */
    private int lastPosition = -1;
    /**
     * Animation time in ms used for every page change, whatever duration the pager asks for.
     */
    private int scrollDuration = 800;

    /**
     * Either -1 or 1, set while dragging at the first or last adapter position. It is added to the
     * step count when the pager goes idle, then reset to 0.
     */
    private int pendingOffset = 0;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    public PagerCallback pageListener;

    private final int initialPosition = 0;

    private PageIndicator indicator = null;

    private long downTime = 0;
    private int lastAction = -1;

    private boolean intercepted = false;

    public JKViewPager(Context context)
    {
        super(context);

        initScroller();
    }

    public JKViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initScroller();
    }

    /**
     * Replaces mScroller with a FixedSpeedScroller built on the pager's static sInterpolator, so
     * only the duration changes, not the curve. If either field is not found, the error is printed
     * and the default scroller stays. internalPageListener is a field initializer that has already
     * run when the constructor body gets here, so a non-null listener is registered.
     */
    private void initScroller()
    {

        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            Field mInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            mInterpolator.setAccessible(true);

            //                为了模拟一个动画时间
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(getContext(), (Interpolator) mInterpolator.get(null));        //                设置动画的播放时间
            f.set(this, fixedSpeedScroller);
        }catch(Exception e){
            e.printStackTrace();
        }

        setBorderSlideEnabled(false);

        setOnPageChangeListener(internalPageListener);
    }

    public void setBorderSlideEnabled(boolean enabled)
    {
        if(enabled){
            this.setSlideBorderMode(1);
        }else {
            this.setSlideBorderMode(0);
        }
    }

    public boolean isAutoScrolling()
    {
        return autoScrolling;
    }

    /**
     * A non-static inner class, so each scroll reads the pager's current scrollDuration.
     */
    private class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            //                忽略传入的时长，始终使用 scrollDuration
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    public void setSwipeEnabled(boolean enabled)
    {
        this.swipeEnabled = enabled;
    }

    /**
     * A true result makes ViewPager leave the move to the child under the touch point instead of
     * starting a page drag.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // child views of type b_2 handle the scroll themselves
        if ((v != this && v instanceof b_2) ||
                super.canScroll(v, checkV, dx, x, y)) {
            return true;
        }
        return false;
    }

    /**
     * With swiping off, children get every touch. With swiping on, moves within 50 ms of the down
     * and mostly vertical moves reach the end below, where the superclass still sees the event but
     * false is returned. Only after a move with dx strictly greater than dy is the superclass's
     * decision returned. Example: 80 ms after a down at (0,0), a move to (40,10) is decided by the
     * superclass, and a move to (10,40) is not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(swipeEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();

                    downTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_MOVE:
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - downTime > 50) {
                        float x = ev.getX();
                        float y = ev.getY();

                        float dx = Math.abs(x - downX);
                        float dy = Math.abs(y - downY);

                        if (intercepted && lastAction == MotionEvent.ACTION_MOVE) {
                            // a horizontal drag is already in progress
                            return super.onInterceptTouchEvent(ev);
                        } else if (dx > dy) {
                            intercepted = true;
                            lastAction = MotionEvent.ACTION_MOVE;
                            return super.onInterceptTouchEvent(ev);
                        }
                    }
                    break;
            }
        }else{
            return false;
        }

        // Clears the flag, so the next move must pass the dx > dy test again before interception
        // can happen.
        intercepted = false;
        lastAction = MotionEvent.ACTION_MOVE;
        super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // With swiping off, false means the pager consumes no touch and cannot be dragged.
        if(swipeEnabled){
            return super.onTouchEvent(arg0);
        }else{
            return false;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The start page is recorded only while idle, so a jump made mid-scroll is still measured
        // from where that scroll began.
        if(scrollState == ViewPager.SCROLL_STATE_IDLE)
        {
            lastPosition = getCurrentItem();
        }
        super.setCurrentItem(item, smoothScroll);
    }

    public OnPageChangeListener internalPageListener = new OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if(pageListener!=null)
            {
                // Each real page i gets position % realCount + positionOffset - i. Example: 3 real
                // pages, position 4 and offset 0.25 give a base of 1.25, so pages 0, 1 and 2 get
                // 1.25, 0.25 and -0.75. The page view is null unless the adapter is a
                // JKViewPagerAdatper.
                for(int i = 0;i<GetRealCount();i++)
                {

                    pageListener.onScroll(GetRealCurrentItem(), getAdapter() instanceof JKViewPagerAdatper ? ((JKViewPagerAdatper) getAdapter()).getPageView(i) : null, position % GetRealCount() + positionOffset - i);
                }
                if(position == 0 && scrollState == SCROLL_STATE_DRAGGING)
                {
                    pendingOffset = -1;
                }
                else if(position == getAdapter().getCount() - 1 && scrollState == SCROLL_STATE_DRAGGING)
                {
                    pendingOffset = 1;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            scrollState = state;
            if(state == ViewPager.SCROLL_STATE_IDLE)
            {
                if(pageListener!=null)
                {
                    // Reports the real start index, the steps moved (current - last +
                    // pendingOffset) and whether the page changed. Example: last 4, current 5, 3
                    // real pages and pendingOffset 0 give (1, 1, true).
                    pageListener.onPageChanged(lastPosition % GetRealCount(), getCurrentItem() - lastPosition + pendingOffset, lastPosition != getCurrentItem());
                    pendingOffset = 0;
                }
                lastPosition = getCurrentItem();
                if(autoScrolling)
                {
                    // Auto-scroll resumes with the configured interval once the pager settles.
                    startAutoScroll((int) getInterval());
                }
            }
            else if(state == ViewPager.SCROLL_STATE_DRAGGING)
            {
                lastPosition = getCurrentItem();
                if (autoScrolling)
                {
                    // Stopped on drag so an automatic page change cannot move the page under the
                    // finger.
                    stopAutoScroll();
                }
            }
        }
    };
}
