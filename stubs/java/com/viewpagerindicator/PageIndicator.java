// Stand-in for ViewPagerIndicator's PageIndicator (the served 2.4.1.1 lacks the no-arg constructors the in-tree subclasses need).
package com.viewpagerindicator;

public interface PageIndicator {
}
