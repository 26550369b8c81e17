// Stand-in for ViewPagerIndicator's CirclePageIndicator, with the no-arg constructor the in-tree empty subclass needs.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {
    public CirclePageIndicator() {
        this((Context) null);
    }

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
