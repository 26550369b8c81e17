/*
 * Lays children out left to right and wraps them onto new rows when a row fills up, with spacing
 * given in dp. onMeasure measures every child, counts rows to get the total height and reports it,
 * and onLayout then places children from the same measured sizes, tracking the tallest child of
 * each row to know where the next row starts. Spacing changes take effect on the next measure and
 * layout pass.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlexBoxLayout extends ViewGroup {
    // 水平间距
    private int horizontalSpace = 0;
    // 垂直间距
    private int verticalSpace = 0;
    /**
     * Used as the reported width whenever the width spec is not EXACTLY.
     */
    private int screenWidth;
    private float density;
    public FlexBoxLayout(Context context) {
        this(context, null);
    }

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        density = context.getResources().getDisplayMetrics().density;
    }

    private int dpToPx(float dpValue) {
        // Rounds half up for positive values: 5dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dpValue * density + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int leftOffset = getPaddingLeft();
        int tempLeftOffset = leftOffset;
        int topOffset = getPaddingTop();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (i > 0) {
                // The row height comes from earlier children only; the current child's height
                // enters on the next iteration, after any wrap has reset it to 0.
                if (getChildAt(i - 1).getMeasuredHeight() > maxHeight) {
                    maxHeight = getChildAt(i - 1).getMeasuredHeight();
                }
                tempLeftOffset = leftOffset + getChildAt(i - 1).getMeasuredWidth() + dpToPx(horizontalSpace);
                leftOffset = tempLeftOffset;
                int tempRight = tempLeftOffset + child.getMeasuredWidth();
                // Example with width 300, no padding or spacing and three 120-wide children: child
                // 1 ends at 240 and stays, child 2 would end at 360, so it moves to x 0 one row
                // down.
                if (tempRight >= getWidth() - getPaddingRight() - getPaddingLeft()) {
                    leftOffset = getPaddingLeft();
                    topOffset = topOffset + maxHeight + dpToPx(verticalSpace);
                    maxHeight = 0;
                }
            }
            child.layout(leftOffset, topOffset, leftOffset + child.getMeasuredWidth(), topOffset
                    + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int fixedWidth = 0;
        int maxHeight = 0;
        int height = 0;
        fixedWidth = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // 测量子view
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 获取子view的高和padding得到当前行高
            if (child.getMeasuredHeight() + child.getPaddingTop() + child.getPaddingBottom() > maxHeight) {
                maxHeight = child.getMeasuredHeight() + child.getPaddingTop() + child.getPaddingBottom();
            }
            // Only the last child adds the running row height here, since no later wrap will add
            // it.
            if (i == getChildCount() - 1) {
                // 最后一个子view，加上当前行的高度
                height += maxHeight;
            }
            // 对每一个子view，留出一个horizontalSpace间距
            fixedWidth += child.getMeasuredWidth() + dpToPx(horizontalSpace) + child.getPaddingLeft()
                    + child.getPaddingRight();
            // Example, 300 wide with three 120x40 children and no padding or spacing: after child
            // 2 fixedWidth is 360, the last-child step adds 40 and this wrap adds another 40,
            // giving 80 for two rows.
            if (fixedWidth - dpToPx(horizontalSpace) >= sizeWidth - getPaddingRight() - getPaddingLeft()) {
                // 如果一整行没办法完全容纳这个子view，那么换行，并且高度加上前一行高度和将该view放到下一行布局中
                height = height + maxHeight + dpToPx(verticalSpace);
                maxHeight = 0;
                // The wrapping child opens the new row, so the count restarts from the left padding
                // plus its own width.
                fixedWidth = getPaddingLeft() + child.getMeasuredWidth() + dpToPx(horizontalSpace) + child.getPaddingLeft()
                        + child.getPaddingRight();
            }
        }


        // 指定的是精确值，那么就以该值为准；否则宽度是屏幕宽度，高度是计算出的高度。
        width = (modeWidth != MeasureSpec.EXACTLY) ? screenWidth : sizeWidth;
        height = (modeHeight != MeasureSpec.EXACTLY) ? height + getPaddingBottom() + getPaddingTop() : sizeHeight;
        setMeasuredDimension(width, height);
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }
}
