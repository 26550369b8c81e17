/*
 * Adds pull-to-refresh and load-more to an expandable list: a subclass supplies the header and
 * footer views plus the hook methods, and this base class drives them through one shared integer
 * state. The header stays hidden by a negative top padding equal to its measured height.
 * onTouchEvent tracks a downward drag from the top, and updateHeader and updateFooter turn each
 * state change into hook calls and padding animations. A refresh or load ends in state 2 or 5 and
 * notifies the RefreshListener; the caller finishes it with setHeaderRefreshing or
 * setFooterRefreshing, which need setAdapter to have been called first.
 */
package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dalbeto.callback.RefreshListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public abstract class JKBaseExpandableListView extends ExpandableListView {

    /**
     * Footer trigger mode: 0 lets a tap on the footer start a load, and 1 enables the drag-up
     * handling in onTouchEvent; scroll-idle loading ignores it.
     */
    private int mode;
    /**
     * Read by initFooter during construction, when the constructors have always just set it to
     * false, so the footer starts with its height hidden in bottom padding.
     */
    private boolean footerEnabled;
    private boolean headerEnabled;

    // Pull/refresh state shared by header and footer; 3 is idle.
    private int state;

    /**
     * May stay null; the notify methods check before calling it.
     */
    private RefreshListener refreshListener;

    /**
     * Kept only to call notifyDataSetChanged from the two refreshing setters, so those setters
     * fail until setAdapter has run.
     */
    private BaseExpandableListAdapter adapter;
    private View headerView;
    private View footerView;
    /**
     * Measured once in initHeader; used both as the hidden top padding and as the pull distance
     * that arms a refresh.
     */
    private int headerHeight;
    private int footerHeight;

    /**
     * Raw screen Y where the current header drag was armed; pull distance is measured from here.
     */
    private float headerTouchStartY;
    private float footerTouchStartY;
    private boolean headerDragging;
    /**
     * Picks onHeaderPulled over onHeaderReset while in state 1; set true only when a drag falls
     * back from state 0 below the threshold.
     */
    private boolean headerReady;

    /**
     * Snapshot from onScroll, read by onTouchEvent to arm drags and by isListAtBottom.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    private boolean footerDragging;
    /**
     * While true, footer MOVE events are ignored; only UP or CANCEL clears it inside onTouchEvent.
     */
    private boolean footerBusy;

    /**
     * Flags are set before initHeader and initFooter because initFooter reads footerEnabled;
     * initScrollListener runs last and leaves state at 3.
     */
    public JKBaseExpandableListView(Context context) {
        super(context);

        this.mode = 0;
        this.headerEnabled = false;
        this.footerEnabled = false;

        this.headerDragging = false;
        this.headerReady = false;

        this.footerDragging = false;
        this.footerBusy = false;

        this.initHeader(context);
        this.initFooter(context);
        this.initScrollListener();
    }

    public JKBaseExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mode = 0;
        this.headerEnabled = false;
        this.footerEnabled = false;

        this.headerDragging = false;
        this.headerReady = false;

        this.footerDragging = false;
        this.footerBusy = false;

        this.initHeader(context);
        this.initFooter(context);
        this.initScrollListener();
    }

    public JKBaseExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mode = 0;
        this.headerEnabled = false;
        this.footerEnabled = false;

        this.headerDragging = false;
        this.headerReady = false;

        this.footerDragging = false;
        this.footerBusy = false;

        this.initHeader(context);
        this.initFooter(context);
        this.initScrollListener();
    }

    /**
     * Returning null skips header setup entirely, so nothing is added to the list.
     */
    protected abstract LinearLayout createHeaderView(LayoutInflater inflater);

    protected abstract void onHeaderReset();

    protected abstract void onHeaderPulled();

    protected abstract void onHeaderStateChanged();

    protected abstract void onHeaderRefreshing();

    protected abstract void onHeaderRefresh();

    protected abstract LinearLayout createFooterView(LayoutInflater inflater);

    protected abstract void onFooterPrepare();

    protected abstract void onFooterPulled();

    protected abstract void onFooterShown();

    protected abstract void onFooterRefresh();

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setHeaderEnabled(boolean enable) {
        this.headerEnabled = enable;
    }

    /**
     * Only stores the values; the footer padding is not changed here and the new mode applies from
     * the next click, scroll or touch.
     */
    public void setFooterMode(boolean enable, int mode) {
        this.footerEnabled = enable;
        this.mode = mode;
    }

    /**
     * Opens the header from code: state 2 makes updateHeader animate the padding to 0, and the
     * listener is notified only when that animation ends.
     */
    public void startHeaderRefresh() {
        this.state = 2;
        this.updateHeader(true);
    }

    /**
     * Both branches collapse the header, because updateHeader treats state 6 like 3 and ends in 3;
     * the branches differ only in the footerBusy value they leave.
     */
    public void setHeaderRefreshing(boolean refreshing, boolean smooth) {
        if (refreshing) {
            this.state = 6;
            this.footerBusy = false;
        } else {
            this.state = 3;
            this.footerBusy = true;
        }
        this.updateHeader(smooth);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * With true, state 6 calls onFooterRefresh, hides the footer and disables footer loading; with
     * false, state 3 calls onFooterShown, shows the footer at padding 0 and enables loading again.
     */
    public void setFooterRefreshing(boolean refreshing, boolean smooth) {
        if (refreshing) {
            this.state = 6;
            this.footerEnabled = false;
        } else {
            this.state = 3;
            this.footerEnabled = true;
        }
        this.updateFooter(smooth);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Measures a view that is not attached yet so its natural height can be read; missing layout
     * params default to match-parent width and wrap-content height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(-1, -2);
        }

        // The width spec is derived from an unspecified parent spec of size 0; only the measured
        // height is used by the callers.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly, e.g. 120 gives 120; wrap or match heights
        // are measured unspecified so the view reports the height its content needs.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void initHeader(Context context) {
        // Layout editors skip setup, so no subclass view is inflated there.
        if (this.isInEditMode()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        this.headerView = this.createHeaderView(inflater);
        if (this.headerView == null) {
            return;
        }

        this.measureView(this.headerView);
        this.headerHeight = this.headerView.getMeasuredHeight();
        // Negative top padding equal to the height pushes the header fully out of sight, e.g. a
        // measured height of 150 gives padding -150.
        this.headerView.setPadding(0, this.headerHeight * -1, 0, 0);
        this.headerView.invalidate();
        // Added as non-selectable so the header row cannot be picked as a list item.
        this.addHeaderView(this.headerView, null, false);
    }

    private void initFooter(Context context) {
        if (this.isInEditMode()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        this.footerView = this.createFooterView(inflater);
        if (this.footerView == null) {
            return;
        }

        this.measureView(this.footerView);
        this.footerHeight = this.footerView.getMeasuredHeight();
        // During construction footerEnabled is false, so this takes the hidden branch and puts the
        // footer's height into negative bottom padding.
        if (this.footerEnabled) {
            this.footerView.setPadding(0, 0, 0, 0);
            this.onFooterShown();
        } else {
            this.footerView.setPadding(0, 0, 0, this.footerHeight * -1);
        }
        this.footerView.invalidate();
        this.addFooterView(this.footerView, null, false);
        this.footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps only load in mode 0, and only from state 3.
                if (mode == 0 && state == 3) {
                    state = 5;
                    updateFooter(false);
                    notifyFooterRefresh();
                }
            }
        });
    }

    /**
     * Maps the current state to header hooks and padding; states 4 and 5 fall through with no
     * effect here.
     */
    private void updateHeader(boolean smooth) {

        switch (this.state) {
            case 0:
                this.onHeaderRefresh();
                break;
            case 1:
                // State 1 means pulled but below the threshold; headerReady tells whether the drag
                // came back from past it.
                if (this.headerReady) {
                    this.onHeaderPulled();
                } else {
                    this.onHeaderReset();
                }
                break;
            case 2:
                // State 2 animates from the current padding to 0 over 200 ms no matter what smooth
                // says; state stays 2, so touches keep being intercepted until the caller resets
                // it.
                ValueAnimator ani = ValueAnimator.ofInt(this.headerView.getPaddingTop(), 0);
                ani.setDuration(200L);
                ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        headerView.setPadding(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
                    }
                });
                ani.setInterpolator(new AccelerateDecelerateInterpolator());
                ani.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The listener is told to refresh only after the header is fully shown,
                        // followed by the subclass hook.
                        notifyHeaderRefresh();
                        onHeaderRefreshing();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                ani.start();
                break;
            case 3:
                this.onHeaderStateChanged();
                if (smooth) {
                    // Collapses back to -headerHeight, animated from wherever the drag left the
                    // padding, or set at once when smooth is false.
                    ValueAnimator ani2 = ValueAnimator.ofInt(this.headerView.getPaddingTop(), this.headerHeight * -1);
                    ani2.setDuration(200L);
                    ani2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            headerView.setPadding(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
                        }
                    });
                    ani2.setInterpolator(new AccelerateDecelerateInterpolator());
                    ani2.start();
                } else {
                    this.headerView.setPadding(0, this.headerHeight * -1, 0, 0);
                }
                // State 6 from setHeaderRefreshing also lands here in 3, so the next pull can
                // start again.
                this.state = 3;
                break;
            case 6:
                this.onHeaderStateChanged();
                if (smooth) {
                    ValueAnimator ani3 = ValueAnimator.ofInt(this.headerView.getPaddingTop(), this.headerHeight * -1);
                    ani3.setDuration(200L);
                    ani3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            headerView.setPadding(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
                        }
                    });
                    ani3.setInterpolator(new AccelerateDecelerateInterpolator());
                    ani3.start();
                } else {
                    this.headerView.setPadding(0, this.headerHeight * -1, 0, 0);
                }
                this.state = 3;
                break;
        }
    }

    /**
     * Handles footer states 3 to 6 only; header states 0 to 2 leave the footer untouched.
     */
    private void updateFooter(boolean smooth) {

        switch (this.state) {
            case 3:
                this.onFooterShown();
                // Zero padding makes the whole footer visible again.
                this.footerView.setPadding(0, 0, 0, 0);
                break;
            case 4:
                this.onFooterPrepare();
                break;
            case 5:
                this.onFooterPulled();
                break;
            case 6:
                this.onFooterRefresh();
                if (smooth) {
                    // Runs from 0 to -footerHeight on the top padding over 200 ms, whatever the
                    // current padding is.
                    ValueAnimator ani = ValueAnimator.ofInt(0, this.footerHeight * -1);
                    ani.setDuration(200L);
                    ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            footerView.setPadding(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
                        }
                    });
                    ani.setInterpolator(new AccelerateDecelerateInterpolator());
                    ani.start();
                } else {
                    this.footerView.setPadding(0, this.footerHeight * -1, 0, 0);
                }
                // Returns to idle so the next tap, scroll or drag can trigger another load.
                this.state = 3;
                break;
        }
    }

    private void initScrollListener() {
        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollState 0 is the idle state; a load starts when scrolling stops with the
                // last row flush with the bottom, in either footer mode, and only from idle so an
                // ongoing refresh is not restarted.
                if (footerEnabled && scrollState == 0 && state == 3 && isListAtBottom()) {
                    state = 5;
                    footerBusy = true;
                    updateFooter(false);
                    notifyFooterRefresh();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored for onTouchEvent, which uses them to tell whether the list sits at its
                // top or shows its last item.
                JKBaseExpandableListView.this.firstVisibleItem = firstVisibleItem;
                JKBaseExpandableListView.this.totalItemCount = totalItemCount;
                JKBaseExpandableListView.this.visibleItemCount = visibleItemCount;
            }
        });
        // Removes the default group expand indicator.
        this.setGroupIndicator(null);
        this.state = 3;
    }

    private void notifyHeaderRefresh() {
        RefreshListener l = this.refreshListener;
        if (l != null) {
            l.onRefresh();
        }
    }

    private void notifyFooterRefresh() {
        RefreshListener l = this.refreshListener;
        if (l != null) {
            l.onLoadMore();
        }
    }

    /**
     * True when the last visible child's bottom is within 1 pixel of this view's height, e.g.
     * height 800 with a child bottom at 799 counts as the bottom.
     */
    public boolean isListAtBottom() {
        View lastVisibleChild = this.getChildAt(this.visibleItemCount - 1);
        return Math.abs(lastVisibleChild.getBottom() - (this.getBottom() - this.getTop())) <= 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // During a header refresh (2) or footer load (5) every touch is taken from the children,
        // so list items cannot be tapped mid-refresh.
        return this.state == 2 || this.state == 5 || super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In states 2 and 5 events are swallowed without scrolling the list.
        if (this.state != 2 && this.state != 5) {

            if (this.headerEnabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A header drag is armed only when row 0, the header, is visible at the
                        // top.
                        if (this.firstVisibleItem == 0 && !this.headerDragging) {
                            this.headerDragging = true;
                            this.headerTouchStartY = event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release, a pull short of the threshold (1) collapses, and one past it
                        // (0) starts the refresh through state 2.
                        if (this.state == 1) {
                            this.state = 3;
                            this.updateHeader(true);
                        } else if (this.state == 0) {
                            this.state = 2;
                            this.updateHeader(true);
                        }
                        this.headerDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float tempY = event.getRawY();
                        // Also arms on MOVE, so a gesture that scrolls the list up to its top can
                        // turn into a pull without lifting the finger.
                        if (this.firstVisibleItem == 0 && !this.headerDragging) {
                            this.headerDragging = true;
                            this.headerTouchStartY = event.getRawY();
                        }
                        if (this.headerDragging) {
                            if (this.state == 3) {
                                // A positive delta means the finger moved down from where the drag
                                // was armed.
                                if (tempY - this.headerTouchStartY > 0) {
                                    this.state = 1;
                                    this.headerReady = false;
                                    this.updateHeader(true);
                                }
                            } else if (this.state == 1) {
                                // Keeps the list pinned to its first row while the header is being
                                // pulled.
                                this.setSelection(0);
                                // The refresh arms once the pull reaches the header's height, e.g.
                                // with headerHeight 150 a delta of 160 switches to state 0.
                                if ((tempY - this.headerTouchStartY) / 1 >= this.headerHeight) {
                                    this.state = 0;
                                    this.updateHeader(true);
                                } else if (tempY - this.headerTouchStartY <= 0) {
                                    this.state = 3;
                                    this.updateHeader(true);
                                }
                            } else if (this.state == 0) {
                                this.setSelection(0);
                                // Dropping back under the threshold returns to state 1 with
                                // headerReady set, so updateHeader calls onHeaderPulled rather
                                // than onHeaderReset.
                                if ((tempY - this.headerTouchStartY) / 1 < this.headerHeight) {
                                    this.state = 1;
                                    this.headerReady = true;
                                    this.updateHeader(true);
                                } else if (tempY - this.headerTouchStartY <= 0) {
                                    this.state = 3;
                                    this.updateHeader(true);
                                }
                            }
                            // The header follows the finger: padding is the pull distance minus
                            // the height, e.g. a 200 pull on a 150 header gives padding 50.
                            if (this.state == 1) {
                                this.headerView.setPadding(0, (int) ((tempY - this.headerTouchStartY) / 1 - this.headerHeight), 0, 0);
                            }
                            if (this.state == 0) {
                                this.headerView.setPadding(0, (int) ((tempY - this.headerTouchStartY) / 1 - this.headerHeight), 0, 0);
                            }
                        }
                        break;
                }
            }

            if (this.footerEnabled && this.mode == 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A footer drag is armed only when the last item is in the visible range.
                        if (this.firstVisibleItem + this.visibleItemCount >= this.totalItemCount && !this.footerDragging) {
                            this.footerDragging = true;
                            this.footerTouchStartY = event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Releasing in state 4 before a load started shows the footer again at
                        // full size.
                        if (this.state == 4) {
                            this.state = 3;
                            this.updateFooter(false);
                        }
                        this.footerBusy = false;
                        this.footerDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!this.footerBusy) {
                            float tempY2 = event.getRawY();
                            if (this.firstVisibleItem + this.visibleItemCount >= this.totalItemCount && !this.footerDragging) {
                                this.footerDragging = true;
                                this.footerTouchStartY = event.getRawY();
                            }
                            if (this.footerDragging) {
                                if (this.state == 3) {
                                    // A negative delta means the finger moved up, pulling the
                                    // footer into view.
                                    if (tempY2 - this.footerTouchStartY < 0) {
                                        this.state = 4;
                                        this.updateFooter(false);
                                    }
                                } else if (this.state == 4 && this.isListAtBottom()) {
                                    this.state = 5;
                                    this.footerBusy = true;
                                    this.updateFooter(false);
                                    this.notifyFooterRefresh();
                                }
                            }
                        }
                        break;
                }
            }
            // A refresh started by this event consumes it without passing it on.
            if (this.state != 2 && this.state != 5) {
                return super.onTouchEvent(event);
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The stored reference is a cast, so an adapter that is not a BaseExpandableListAdapter
        // throws ClassCastException after the list has already accepted it.
        this.adapter = (BaseExpandableListAdapter) adapter;
    }
}
