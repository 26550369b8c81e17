package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.TabPageIndicator;

/**
 * Subclass of the library tab indicator with its constructors, adding no behaviour of its own.
 */
public class JKViewPagerTabIndicator extends TabPageIndicator
{
    public JKViewPagerTabIndicator(Context context) {
        super(context);
    }

    public JKViewPagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
