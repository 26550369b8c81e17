package com.dalbeto.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * Pager adapter that lets JKViewPager reach each page's view for its scroll callbacks.
 */
public abstract class JKViewPagerAdatper extends PagerAdapter {

    /**
     * The view of the page at the real (unrepeated) index.
     */
    public abstract View getPageView(int realIndex);
}
