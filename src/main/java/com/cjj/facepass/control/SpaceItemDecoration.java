/*
 * Adds fixed pixel spacing around RecyclerView items: every item gets leftRight on both sides and
 * topBottom below it, except the last item by adapter position.
 */
package com.cjj.facepass.control;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间留空白：左右各 leftRight 像素，相邻两项之间 topBottom 像素（最后一项下方不留）。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftRight;
        outRect.right = leftRight;
        // Top is never set, so the gap between two rows comes only from the upper row's bottom
        // offset.
        if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
            outRect.bottom = topBottom;
        }
    }
}
