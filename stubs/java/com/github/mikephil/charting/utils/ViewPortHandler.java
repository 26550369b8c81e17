// Stand-in for MPAndroidChart 2.2's ViewPortHandler (library not served): where the chart draws its content.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    /**
     * Always an empty rect here; the library sizes it to the chart's content area.
     */
    public RectF getContentRect() {
        return contentRect;
    }
}
