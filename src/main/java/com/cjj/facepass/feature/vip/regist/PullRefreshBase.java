/*
 * A vertical layout that stacks a header, a content view from the subclass and a footer, and turns
 * drags into pull-to-refresh and scroll-to-bottom load-more. The state field drives it: 1 while
 * the pull is below the threshold, 2 past it, 3 while refreshing and 4 while loading more, with
 * resets setting 0. Downward moves in onTouchEvent set the state and move the header by its top
 * padding. Releasing in state 2 calls pushListener.onRefresh, and onScroll calls onLoadMore after
 * an upward drag at the bottom. resetHeader and resetFooter set state back to 0 and hide the
 * header or footer again.
 */
package com.cjj.facepass.feature.vip.regist;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.control.JKImageView;
import com.dalbeto.task.TaskFlow;
import com.dalbeto.task.TaskScheduler;
import com.dalbeto.task.animation.RotateTask;
import com.nineoldandroids.animation.ValueAnimator;

public abstract class PullRefreshBase<T extends View> extends LinearLayout implements AbsListView.OnScrollListener {
    private final String logTag = "PullRefreshBase";
    protected T contentView;
    protected int headerHeight, footerHeight, state;

    private TextView headerTips, footerTips;
    private JKImageView headerArrow, headerProgress, footerArrow, footerProgress;
    protected ViewGroup headerView, footerView;
    /**
     * headerAnimator runs the arrow turns and footerAnimator runs both spinners, including the
     * header's refresh spinner.
     */
    private TaskScheduler headerAnimator = new TaskScheduler(null);
    private TaskScheduler footerAnimator = new TaskScheduler(null);
    public RefreshListener pushListener;
    /**
     * deltaY is the current raw Y minus touchDownY, so it is positive while dragging down and
     * negative while dragging up.
     */
    protected int deltaY = 0, touchSlop = 0, touchDownY = 0;

    /**
     * Set by setMore and checked in onScroll; showLoadingMore separately needs isLoadMoreEnabled,
     * so both must be true for a scroll to load more.
     */
    protected boolean loadMoreEnabled = false;

    /**
     * Set once the arrow has turned to -180 in state 2, so rotateHeaderArrow starts one turn per
     * threshold crossing instead of one per move event.
     */
    protected boolean armed = false;

    protected int screenHeight = 0;

    protected LayoutInflater inflater;

    public PullRefreshBase(Context context) {
        this(context, null);
    }

    public PullRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        init(context);
    }

    private void onPaddingChanged(int state) {
    }

    /**
     * The order is required: the header is added at index 0, the content at 1 and the footer at 2,
     * and each index assumes the earlier children already exist.
     */
    protected final void init(Context context) {
        initHeader();
        initContentView();
        setContentView(contentView);
        initFooter();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        collapseHeader();
    }

    protected abstract void initContentView();

    protected abstract boolean isTop();

    protected boolean isBottom() {
        return false;
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected void initHeader() {
        headerView = (LinearLayout) inflater.inflate(R.layout.facepass_pulldown, null);
        headerTips = (TextView) headerView.findViewById(R.id.tvTips);
        headerArrow = (JKImageView) headerView.findViewById(R.id.jkivArrow);
        headerProgress = (JKImageView) headerView.findViewById(R.id.jkivUpdate);

        // Measured before it is attached, because its height is needed at once to hide the header.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        addView(headerView, 0);
    }

    protected void initFooter() {
        footerView = (LinearLayout) inflater.inflate(R.layout.facepass_pushup, null);
        footerTips = (TextView) footerView.findViewById(R.id.tvPushTips);
        footerArrow = (JKImageView) footerView.findViewById(R.id.jkivPushArrow);
        footerProgress = (JKImageView) footerView.findViewById(R.id.jkivPushUpdate);

        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        addView(footerView, 2);
    }

    /**
     * Sets state back to 0, restores the arrow and pull text, stops the refresh spinner on
     * footerAnimator and slides the header out of view.
     */
    public void resetHeader() {
        state = 0;
        headerArrow.setRotation(0f);
        headerArrow.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.INVISIBLE);
        headerTips.setText("下拉可以刷新");
        footerAnimator.cancelAll();
        collapseHeader();
    }

    public T getContentView() {
        return contentView;
    }

    /**
     * Animates the header's top padding from its current value to -headerHeight over 200 ms. With
     * a 120 px header at padding 0, the header slides from fully shown to just above the top edge.
     */
    protected void collapseHeader() {
        ValueAnimator animator = ValueAnimator.ofInt(headerView.getPaddingTop(),
                -1 * headerHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                headerView.setPadding(
                        0,
                        (Integer) animation.getAnimatedValue(),
                        0, 0);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * State 3 never turns the arrow, state 1 turns it back to 0 only when armed, and state 2 turns
     * it to -180 only when not armed. For example, crossing the threshold gives state 2 unarmed,
     * so the arrow turns and becomes armed; further moves return early until the drag falls back
     * to state 1.
     */
    protected void rotateHeaderArrow() {
        if (state == 3) {
            return;
        }

        if (state == 1 && !armed) {
            return;
        }

        if (state == 2 && armed) {
            return;
        }

        headerArrow.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.INVISIBLE);
        Log.d("View", "------ rotateHeaderArrow");

        TaskFlow taskFlow = new TaskFlow();
        float targetAngle = 0f;
        if (state == 1) {
            targetAngle = 0f;
        } else if (state == 2) {
            targetAngle = -180f;
        }
        taskFlow.addAction(new RotateTask(headerArrow, headerArrow.getRotation(), targetAngle, 0.5f, 0.5f, 250));
        taskFlow.addRange(1, 1, 1);

        headerAnimator.submit(taskFlow);
        if (state == 2) {
            armed = true;
            return;
        } else {
            armed = false;
        }
    }

    /**
     * Sets state back to 0, hides the footer arrow, spinner and text, stops the spinner and
     * animates the footer's top padding from 0 to -footerHeight over 200 ms.
     */
    public void resetFooter() {
        state = 0;
        footerArrow.setRotation(0f);
        footerArrow.setVisibility(View.INVISIBLE);
        footerProgress.setVisibility(View.INVISIBLE);
        footerTips.setText("");

        footerAnimator.cancelAll();

        ValueAnimator animator = ValueAnimator.ofInt(
                0,
                -1 * footerHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                footerView.setPadding(
                        0,
                        (Integer) animation.getAnimatedValue(),
                        0, 0);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    public void beginLoadMore() {
        showLoadingMore();
    }

    /**
     * The footer's bottom padding is cleared even when nothing loads. Setting state 4 stops
     * onTouchEvent from changing the header state and stops onScroll from starting another load
     * until a reset.
     */
    private void showLoadingMore() {
        setFooterPadding(0);

        if (isLoadMoreEnabled() && pushListener != null) {
            footerTips.setText("正在加载数据中...");
            footerArrow.setVisibility(View.INVISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            headerAnimator.cancelAll();
            state = 4;
            TaskFlow taskFlow = new TaskFlow();
            taskFlow.addAction(new RotateTask(footerProgress, 0f, 360f, 0.5f, 0.5f, 1000));
            taskFlow.addRange(1, 1, 999);

            footerAnimator.submit(taskFlow);
            pushListener.onLoadMore();
        }
    }

    /**
     * A move is taken from the child only when it goes down and either the content is at the top
     * or a refresh is running; the drag then goes to onTouchEvent. Upward moves and moves away
     * from the top stay with the content so it scrolls. ACTION_DOWN is recorded here because the
     * child may consume it before onTouchEvent sees it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = MotionEventCompat.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                deltaY = (int) e.getRawY() - touchDownY;
                onPaddingChanged(state);
                Log.i(logTag, "%%% isBottom : " + isBottom() + ", isTop : " + isTop() + ", mYDistance : " + deltaY);
                if (isTop() && deltaY > 0 || deltaY > 0 && state == 3) {
                    Log.i(logTag, "--------- mYDistance : " + deltaY);
                    return true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) e.getRawY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    /**
     * Measures a view that has no parent yet. A positive fixed height is measured exactly; any
     * other height is unspecified, so the result is the view's natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Resets both paddings on every layout change. The header gets -2 × headerHeight through
        // setHeaderPadding, and the footer gets -footerHeight as bottom padding.
        if (changed) {
            setHeaderPadding(-1 * headerHeight);
            setFooterPadding(-1 * footerHeight);
        }
    }

    /**
     * The top padding becomes marginBottom - headerHeight. With a 100 px header, a drag of 150
     * gives a marginBottom of 120 and a padding of 20.
     */
    private void setHeaderPadding(int marginBottom) {
        headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight + marginBottom,
                headerView.getPaddingRight(), 0);
    }

    private void setFooterPadding(int marginBottom) {
        footerView.setPadding(footerView.getPaddingLeft(), 0, footerView.getPaddingRight(), marginBottom);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d("View", "&&& mYDistance = " + deltaY);
        // deltaY keeps its last value, so scroll callbacks after an upward drag ends, such as
        // during a fling, can still start loading more.
        if (footerView != null && deltaY < 0 && state != 4 && state != 3) {
            if (loadMoreEnabled && isBottom() && state != 3) {
                showLoadingMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Releasing in state 2 turns the arrow into a spinner, sets state 3, opens the header fully by
     * animating its padding to 0 and calls onRefresh. Any other state except 3 collapses the
     * header, and releasing during a refresh leaves it open.
     */
    private final void onTouchRelease() {
        if (state == 2) {
            headerArrow.setVisibility(View.INVISIBLE);
            headerProgress.setVisibility(View.VISIBLE);
            headerTips.setText("正在刷新数据中...");
            headerAnimator.cancelAll();
            TaskFlow taskFlow = new TaskFlow();
            taskFlow.addAction(new RotateTask(headerProgress, 0f, 360f, 0.5f, 0.5f, 1000));
            taskFlow.addRange(1, 1, 999);

            // The spinner is placed on footerAnimator, so it is stopped by the
            // footerAnimator.cancelAll call in resetHeader, not by the headerAnimator cancel
            // above.
            footerAnimator.submit(taskFlow);
            state = 3;

            ValueAnimator animator = ValueAnimator.ofInt(
                    headerView.getPaddingTop(),
                    0);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    headerView.setPadding(
                            0,
                            (Integer) animation.getAnimatedValue(),
                            0, 0);
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();

            if (pushListener != null)
                pushListener.onRefresh();
        } else if (state != 3) {
            collapseHeader();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true for every event, so this view keeps the whole gesture once it has taken it.
        Log.d("View", "@@@ onTouchEvent : action = " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                onTouchRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = (int) ev.getRawY() - touchDownY;

                onPaddingChanged(state);

                // Moves shorter than touchSlop in either direction are ignored. With a 100 px
                // header, a drag of 126 gives 100.8 and state 2, while a drag of 125 gives 100 and
                // state 1; states 3 and 4 keep their state but the header still follows the drag.
                if (Math.abs(deltaY) >= touchSlop) {
                    if (state != 3 && state != 4) {
                        if (deltaY * 0.8f > headerHeight) {
                            if (state != 2) {
                                state = 2;
                                headerTips.setText("松开立即刷新");
                            }
                        } else {
                            if (state != 1) {
                                state = 1;
                                headerTips.setText("下拉可以刷新");
                            }
                        }
                    }
                    rotateHeaderArrow();

                    int marginBottom = (int) (deltaY * 0.8f);
                    // The header follows the drag at 80% only up to a quarter of the screen
                    // height. On a 1920 px screen that cap is 480, reached at a drag of 600, after
                    // which the padding keeps its last value.
                    if (marginBottom <= screenHeight / 4) {
                        setHeaderPadding(marginBottom);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Weight 1 lets the content fill the space between header and footer. Existing layout params
     * are cast to LinearLayout.LayoutParams, and index 1 requires the header to be added first.
     */
    public void setContentView(T childView) {
        contentView = childView;
        LayoutParams p = (LayoutParams) contentView.getLayoutParams();
        if (p == null) {
            p = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        p.bottomMargin = 0;
        p.weight = 1.0f;
        contentView.setLayoutParams(p);
        addView(contentView, 1);
    }

    /**
     * Only this flag turns on load-more from scrolling; beginLoadMore does not check it.
     */
    public void setMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }
}
