/*
 * A three-column pull-to-refresh grid built on PullRefreshBase. It creates the GridView content
 * and reports top and bottom positions from the first and last visible children. It always allows
 * loading more, and passes the adapter, item clicks and the refresh listener through to the grid
 * or the base. initContentView makes this view the grid's scroll listener, so scroll events reach
 * the base's onScroll.
 */
package com.cjj.facepass.feature.vip.regist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dalbeto.callback.RefreshListener;

public class FPPushGridView extends PullRefreshBase<GridView> {
    public FPPushGridView(Context context) {
        this(context, null);
    }

    public FPPushGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isTop() {
        // At the top only when item 0 is first visible and its top edge is at 0 or lower. A top of
        // -3 means the item is partly scrolled off, so the result is false.
        return contentView.getFirstVisiblePosition() == 0
                && contentView.getChildAt(0) != null && contentView.getChildAt(0).getTop() > -1;
    }

    @Override
    protected boolean isBottom() {
        Log.i("TAG", "getScrollY()====" + getScrollY());
        // This block only logs the two bottom tests, and the return statement repeats them.
        View lastChild = contentView.getChildAt(contentView.getChildCount() - 1);
        if (lastChild != null) {
            // The last child's bottom minus this view's height must be at most 1 px. With a height
            // of 800, a bottom of 801 passes and 802 fails.
            boolean reachedBottom = contentView.getChildAt(contentView.getChildCount() - 1).getBottom()
                    - (getBottom() - getTop()) <= 1;
            Log.i("isBottom", "boolean 1====" + reachedBottom);

            boolean lastItemVisible = contentView.getLastVisiblePosition() == contentView.getAdapter()
                    .getCount() - 1;
            Log.i("isBottom", "boolean 2====" + lastItemVisible);
        }
        // 最后一个子项贴近底部且最后一项可见时才算到底
        return contentView.getChildAt(contentView.getChildCount() - 1) != null
                && contentView.getChildAt(contentView.getChildCount() - 1).getBottom()
                - (getBottom() - getTop()) <= 1
                && contentView.getLastVisiblePosition() == contentView.getAdapter().getCount() - 1;
    }

    @Override
    protected void initContentView() {
        contentView = new GridView(getContext());
        // The grid is fixed at three columns with 10 px spacing both ways and no vertical scroll
        // bar.
        contentView.setNumColumns(3);
        contentView.setVerticalScrollBarEnabled(false);
        contentView.setHorizontalSpacing(10);
        contentView.setVerticalSpacing(10);
        // Without this registration the base's onScroll would never run, and loading more could
        // not start from a scroll.
        contentView.setOnScrollListener(FPPushGridView.this);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    public void setPushListener(RefreshListener pushListener) {
        // Sets the base's shared listener field, which receives both onRefresh and onLoadMore.
        this.pushListener = pushListener;
    }


    public ListAdapter getAdapter() {
        return contentView.getAdapter();
    }

    public void setAdapter(ListAdapter adapter) {
        contentView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        contentView.setOnItemClickListener(listener);
    }
}
