package com.dalbeto.control;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * Empty subclass of the library circle indicator, adding no behaviour of its own.
 */
public class JKViewPagerCircleIndicator extends CirclePageIndicator
{
}
