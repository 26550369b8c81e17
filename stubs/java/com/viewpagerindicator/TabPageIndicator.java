// Stand-in for ViewPagerIndicator's TabPageIndicator: its constructors only.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    public TabPageIndicator(Context context) {
        super(context);
    }

    /**
     * Unlike the library's view, this adds no tab layout, so it shows no tabs.
     */
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
