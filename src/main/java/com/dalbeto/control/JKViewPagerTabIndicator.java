package com.dalbeto.control;

import com.viewpagerindicator.TabPageIndicator;

/**
 * Empty subclass of the library tab indicator, adding no behaviour of its own.
 */
public class JKViewPagerTabIndicator extends TabPageIndicator
{
}
