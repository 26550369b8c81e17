package com.dalbeto.callback;

import android.view.View;

/**
 * JKViewPager events, in real (unrepeated) page indexes.
 */
public interface PagerCallback {

    /**
     * Called for each page while scrolling, with that page's view and its offset from the scroll
     * position.
     */
    void onScroll(int realCurrent, View pageView, float offset);

    /**
     * Called when scrolling settles: the page left, the number of pages moved and whether the
     * page changed.
     */
    void onPageChanged(int lastRealPosition, int delta, boolean changed);
}
