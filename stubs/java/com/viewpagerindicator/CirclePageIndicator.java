// Stand-in for ViewPagerIndicator's CirclePageIndicator: its constructors only.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {
    public CirclePageIndicator(Context context) {
        super(context);
    }

    /**
     * Unlike the library's view, this ignores circle style attributes and draws nothing.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
