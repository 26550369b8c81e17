package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * Subclass of the library circle indicator with its constructors, adding no behaviour of its own.
 */
public class JKViewPagerCircleIndicator extends CirclePageIndicator
{
    public JKViewPagerCircleIndicator(Context context) {
        super(context);
    }

    public JKViewPagerCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
