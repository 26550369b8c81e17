/*
 * Gives each RecyclerView item a right-side offset of dividerHeight pixels, and in onDraw paints a
 * strip of the same thickness in the divider colour under every visible child except the last,
 * across the parent's padded width.
 */
package com.cjj.facepass.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置分隔线间距，设置分隔线并且填充这个间距的高度。
 * 填充色和分隔线颜色一样，所以看起来像设置了分割线间距一样
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private Paint dividerPaint = new Paint();

    public DividerItemDecoration(int dividersColor, int dividerHeight) {
        dividerPaint.setColor(dividersColor);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the right edge gets the offset; the other sides keep what the superclass set.
        outRect.right = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childSize = parent.getChildCount();
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        // The loop stops one short of the child count, so nothing is drawn under the last visible
        // child, and nothing at all with zero or one child.
        for (int i = 0; i < childSize - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(dividerLeft,
                    child.getBottom(),
                    dividerRight,
                    child.getBottom() + dividerHeight,
                    dividerPaint);
        }
    }
}
