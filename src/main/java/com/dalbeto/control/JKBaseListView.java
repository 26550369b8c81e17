/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView, with their look supplied by
 * subclasses through createHeaderView, createFooterView and the on* hooks. One int state drives
 * both parts. onTouchEvent turns drags that begin while the first item is visible into header
 * states, measuring raw Y against downY. It turns drags at the end of the list into footer states,
 * and the scroll listener starts a footer load when scrolling stops at the end. animateHeader and
 * animateFooter map each state to padding changes and hook calls, and each hidden view carries a
 * negative padding equal to its measured height. The RefreshListener gets onRefresh when the
 * header's expand animation ends and onLoadMore when a footer load starts; callers end a cycle
 * with setHeaderRefreshComplete or setFooterRefreshComplete.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalbeto.callback.RefreshListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Both constructors call the abstract create methods before any subclass field initializers have
 * run, so subclass implementations of createHeaderView and createFooterView cannot rely on their
 * own fields being set.
 */
public abstract class JKBaseListView extends ListView
{

    // header parameters
    private View headerView;
    /**
     * Measured once in initHeader. It is both the hidden offset (top padding of -headerHeight) and
     * the pull distance at which a drag moves from state 1 to state 0.
     */
    private int headerHeight;
    /**
     * False by default, so onTouchEvent ignores header gestures until setHeaderEnabled(true) is
     * called; the header view is still added to the list.
     */
    private boolean headerEnabled = false;
    /**
     * Set by a down or move while firstVisibleItem is 0, and cleared on up or cancel. While set,
     * downY holds a valid start point for the pull distance.
     */
    private boolean headerDragging = false;

    /**
     * Raw screen Y, so the reference does not move when the header's padding shifts the list under
     * the finger.
     */
    private float downY;
    /**
     * Only read in state 1 to choose onPullReady over onPullReleased. It is true only after a drag
     * has crossed the threshold and come back below it.
     */
    private boolean refreshReady = false;

    /**
     * Raw Y where a slide-mode footer drag began; upward movement from here (a negative
     * difference) moves state 3 to 4.
     */
    private float footerDownY;
    // 0: load on click, 1: load on slide
    private int footerMode = 0;
    /**
     * Hidden with a negative padding of footerHeight until animateFooter shows it with padding 0.
     */
    private View footerView;
    private int footerHeight;
    /**
     * Gates both the slide-mode touch handling and the idle-scroll trigger in
     * onScrollStateChanged, in either mode.
     */
    private boolean footerEnabled = false;
    private boolean footerDragging = false;
    /**
     * Once a slide-mode load starts, this stays true until the next up or cancel, so further moves
     * in the same gesture skip footer logic.
     */
    private boolean footerRefreshing = false;

    /**
     * Shared by header and footer. initListeners starts it at 3, and every pull or load begins
     * only from 3.
     */
    private int state;

    /**
     * visibleItemCount, totalItemCount and firstVisibleItem are copied from the last onScroll
     * callback. They feed the end-of-list test firstVisibleItem + visibleItemCount >=
     * totalItemCount and the child index in isLastItemVisible.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * The caller's adapter, kept so the complete methods can call notifyDataSetChanged; it is null
     * until setAdapter runs.
     */
    private BaseAdapter adapter;

    private RefreshListener refreshListener;

    public JKBaseListView(Context context)
    {
        super(context);
        // Header, then footer, then listeners: initListeners sets state to 3 only after both views
        // exist.
        initHeader(context);
        initFooter(context);
        initListeners();

    }

    public JKBaseListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Same order as the single-argument constructor.
        initHeader(context);
        initFooter(context);
        initListeners();
    }

    // create the refresh header view
    private void initHeader(Context context)
    {
        // In the layout editor no header is inflated and headerView stays null.
        if (isInEditMode())
        {
            return;
        }
        headerView = this.createHeaderView(LayoutInflater.from(context));
        if (headerView == null)
        {
            return;
        }
        // The view is not attached yet, so it is measured by hand. A 120 px header gets a top
        // padding of -120, which hides it completely.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, headerHeight * -1, 0, 0);
        headerView.invalidate();
        // Passing false makes the header row non-selectable, so taps on it are not treated as item
        // clicks.
        addHeaderView(headerView, null, false);
    }

    // measure the view manually so that the header and footer views can be shown
    private void measureView(View child)
    {
        // Views inflated without a parent may have no layout params; a MATCH_PARENT by
        // WRAP_CONTENT default lets them be measured.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
        {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with no size, so only a fixed pixel width is measured
        // exactly.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is honoured exactly. WRAP_CONTENT, MATCH_PARENT (negative
        // constants) and 0 measure unconstrained, which yields the content's natural height.
        if (lpHeight > 0)
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    // create the footer view
    private void initFooter(Context context)
    {
        // Same edit-mode guard as initHeader, so footerView stays null in the editor.
        if (isInEditMode())
        {
            return;
        }
        footerView = createFooterView(LayoutInflater.from(context));
        if (footerView == null)
        {
            return;
        }
        measureView(footerView);
        // For a 90 px footer, the hidden state below is a bottom padding of -90.
        footerHeight = footerView.getMeasuredHeight();
        if (footerEnabled)
        {
            // if the footer is already enabled, show it from the start
            footerView.setPadding(0, 0, 0, 0);
            onFooterShow();
        } else
        {
            footerView.setPadding(0, 0, 0, footerHeight * -1);
        }

        footerView.invalidate();
        // Non-selectable like the header, so only the click listener below reacts to taps.
        addFooterView(footerView, null, false);

        // clicking the footer starts loading
        footerView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This runs only in footer mode 0 and only from state 3. It does not check
                // footerEnabled.
                if (footerMode == 0 && state == 3)
                {
                    // Moving to state 5 makes both this click and onScrollStateChanged fail their
                    // state == 3 test, so onLoadMore fires once until a complete call returns
                    // state to 3.
                    state = 5;
                    animateFooter(false);
                    notifyRefreshStarted();
                }
            }
        });
    }

    // update the header view for the current state
    private void animateHeader(boolean animated)
    {
        // The animated flag only matters for states 3 and 6. State 2 always animates, and states 1
        // and 0 only call hooks because onTouchEvent sets the padding directly while dragging.
        switch (state)
        {
            case 3:
                onHeaderShow();
                if (animated)
                {
                    ValueAnimator paddingAnimator = ValueAnimator
                            .ofInt(headerView.getPaddingTop(), headerHeight * -1);
                    paddingAnimator.setDuration(200);
                    paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            headerView.setPadding(0,
                                    (Integer) animation.getAnimatedValue(), 0,
                                    0);
                        }
                    });
                    paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    paddingAnimator.start();
                } else
                {
                    headerView.setPadding(0, headerHeight * -1, 0, 0);
                }
                // Keeps the state at 3 so the next downward drag can start a new pull.
                state = 3;
                break;

            // Same collapse as state 3, then normalizes the state to 3 so the list accepts a new
            // pull.
            case 6:
                onHeaderShow();
                if (animated)
                {
                    ValueAnimator paddingAnimator = ValueAnimator
                            .ofInt(headerView.getPaddingTop(), headerHeight * -1);
                    paddingAnimator.setDuration(200);
                    paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            headerView.setPadding(0,
                                    (Integer) animation.getAnimatedValue(), 0,
                                    0);
                        }
                    });
                    paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    paddingAnimator.start();

                } else
                {
                    headerView.setPadding(0, headerHeight * -1, 0, 0);
                }
                state = 3;
                break;

            case 2:
                // Expands the header to top padding 0 (fully shown). onRefresh and onHeaderReset
                // are called only after the 200 ms animation ends, and the state stays 2 until a
                // complete call changes it.
                ValueAnimator paddingAnimator = ValueAnimator.ofInt(headerView.getPaddingTop(), 0);
                paddingAnimator.setDuration(200);
                paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        headerView.setPadding(0,
                                (Integer) animation.getAnimatedValue(), 0, 0);
                    }
                });
                paddingAnimator.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animator)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator)
                    {
                        notifyRefreshFinished();
                        onHeaderReset();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator)
                    {

                    }
                });
                paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                paddingAnimator.start();
                break;

            // State 1 means the drag is below the threshold. refreshReady distinguishes a first
            // entry (false, onPullReleased) from dropping back after crossing it (true,
            // onPullReady).
            case 1:
                if (refreshReady)
                {
                    onPullReady();
                } else
                {
                    onPullReleased();
                }
                break;
            // Reached once the pull distance is at least headerHeight.
            case 0:
                onPullBack();
                break;
        }
    }

    // update the footer view for the current state
    private void animateFooter(boolean animated)
    {
        // Always 0, so every branch that uses it makes the footer fully visible.
        int distance = 0;
        switch (state)
        {
            case 3:
                onFooterShow();
                footerView.setPadding(0, 0, 0, distance);
                break;
            case 4:
                // State 4 changes no padding here, only the hook.
                onFooterPulling();
                break;
            case 5:
                onFooterLoading();
                break;
            // onFooterHide runs in both the animated and the non-animated path, and the case then
            // falls through into default after resetting the state.
            case 6:

                onFooterHide();
                if (animated)
                {
                    // Animates the top padding from 0 to -footerHeight over 200 ms. The bottom
                    // padding is set to 0 right after start, while the animation is still running.
                    ValueAnimator paddingAnimator = ValueAnimator.ofInt(0, footerHeight * -1);
                    paddingAnimator.setDuration(200);
                    paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            footerView.setPadding(0,
                                    (Integer) animation.getAnimatedValue(), 0,
                                    0);
                        }
                    });
                    paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    paddingAnimator.start();
                    footerView.setPadding(0, 0, 0, distance);
                } else
                {
                    footerView.setPadding(0, footerHeight * -1, 0, 0);
                }
                // Returns to 3 so a later idle scroll or click can start a new load.
                state = 3;
            default:
                break;
        }
    }

    private void initListeners()
    {
        setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // remember the visible range
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                // Only stores the values; the end-of-list checks elsewhere read them.
                JKBaseListView.this.firstVisibleItem = firstVisibleItem;
                JKBaseListView.this.totalItemCount = totalItemCount;
                JKBaseListView.this.visibleItemCount = visibleItemCount;
            }

            // start loading once scrolling stops at the last item
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Requires a footer that is enabled, a list that has stopped scrolling, state 3,
                // and the last visible child's bottom at the list's bottom. footerRefreshing is
                // set so slide-mode moves stop driving the footer.
                if (footerEnabled && scrollState == SCROLL_STATE_IDLE
                        && state == 3 && isLastItemVisible())
                {
                    state = 5;
                    footerRefreshing = true;
                    animateFooter(false);
                    notifyRefreshStarted();
                }
            }
        });
        // Disables the fading edge and sets the starting state that every pull or load requires.
        setVerticalFadingEdgeEnabled(false);
        state = 3;
    }

    /**
     * Called when the header's expand animation ends. Nothing happens without a listener.
     */
    private void notifyRefreshFinished()
    {
        if (refreshListener != null)
        {
            refreshListener.onRefresh();
        }
    }

    /**
     * Called as soon as a footer load is triggered by click, idle scroll or slide.
     */
    private void notifyRefreshStarted()
    {
        if (refreshListener != null)
        {
            refreshListener.onLoadMore();
        }
    }

    /**
     * Called from the constructor; returning null leaves headerView null.
     */
    protected abstract LinearLayout createHeaderView(LayoutInflater layoutInflater);

    public void setRefreshListener(RefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    /**
     * Only toggles touch handling. It changes neither the padding nor the state.
     */
    public void setHeaderEnabled(boolean enabled)
    {
        this.headerEnabled = enabled;
    }

    /**
     * The mode follows the field's convention (0 click, 1 slide). Enabling does not show the
     * footer; that happens through animateFooter.
     */
    public void setFooterEnabled(boolean enabled, int mode)
    {
        this.footerEnabled = enabled;
        this.footerMode = mode;
    }

    protected abstract LinearLayout createFooterView(LayoutInflater layoutInflater);

    /**
     * Both branches collapse the header, directly from 6 or through the state 3 case, and leave
     * the state at 3. It then calls notifyDataSetChanged, so setAdapter must have been called
     * first with a BaseAdapter.
     */
    public void setHeaderRefreshComplete(boolean complete, boolean animated)
    {
        if (complete)
        {
            footerRefreshing = false;
            state = 6;
        } else
        {
            footerRefreshing = true;
            state = 3;
        }
        animateHeader(animated);
        adapter.notifyDataSetChanged();
    }

    /**
     * complete disables further loads and hides the footer. Otherwise the footer stays enabled, is
     * shown with padding 0 through onFooterShow, and state 3 allows the next load. setAdapter must
     * have been called first.
     */
    public void setFooterRefreshComplete(boolean complete, boolean animated)
    {
        if (complete)
        {
            footerEnabled = false;
            state = 6;
        } else
        {
            footerEnabled = true;
            state = 3;
        }
        animateFooter(animated);
        adapter.notifyDataSetChanged();
    }

    protected abstract void onPullReady();

    protected abstract void onPullReleased();

    protected abstract void onPullBack();

    protected abstract void onHeaderReset();

    protected abstract void onHeaderShow();

    protected abstract void onFooterShow();

    protected abstract void onFooterHide();

    protected abstract void onFooterPulling();

    protected abstract void onFooterLoading();

    /**
     * Starts a refresh without a gesture. The header expands, and onRefresh arrives when the 200
     * ms animation ends.
     */
    public void beginRefresh()
    {
        state = 2;
        animateHeader(true);
    }

    /**
     * Takes the last visible child, because getChildAt indexes visible children, and accepts its
     * bottom within 1 px of the list height. For an 800 px list, a bottom of 800 gives 0 and
     * passes; 850 fails. It needs onScroll to have reported at least one visible item.
     */
    public boolean isLastItemVisible()
    {
        boolean flag = false;
        int i = this.getChildAt(this.visibleItemCount - 1).getBottom();
        if (i - (this.getBottom() - this.getTop()) <= 1)
        {
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Interception is left to ListView; all pull handling happens in onTouchEvent.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (headerEnabled)
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // A pull can only begin while the first adapter position, the header row, is
                    // visible.
                    if (firstVisibleItem == 0 && !headerDragging)
                    {
                        headerDragging = true;
                        downY = ev.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing below the threshold collapses the header. Releasing past it moves
                    // to state 2, which expands the header and later calls onRefresh.
                    if (state == 1)
                    {
                        state = 3;
                        animateHeader(true);
                    } else if (state == 0)
                    {
                        state = 2;
                        animateHeader(true);
                    }
                    headerDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw Y matches downY, which was also taken as a raw value.
                    float mYMove = ev.getRawY();
                    if (!headerDragging)
                    {
                        if (firstVisibleItem == 0)
                        {
                            headerDragging = true;
                            downY = ev.getRawY();
                        }
                    }
                    if (headerDragging)
                    {
                        if (state == 3)
                        {
                            // Any downward movement from state 3 enters state 1 with refreshReady
                            // cleared.
                            if (mYMove - downY > 0)
                            {
                                state = 1;
                                refreshReady = false;
                                animateHeader(true);
                            }
                        } else if (state == 1)
                        {
                            // Pins the list to position 0 so the drag grows the header instead of
                            // scrolling the rows.
                            setSelection(0);
                            // With a 120 px header, a 130 px pull moves to state 0; moving back to
                            // or above the start point collapses the header.
                            if ((mYMove - downY) / 1 >= headerHeight)
                            {
                                state = 0;
                                animateHeader(true);
                            } else if (mYMove - downY <= 0)
                            {
                                state = 3;
                                animateHeader(true);
                            }
                        } else if (state == 0)
                        {
                            // Dropping back under the threshold returns to state 1 with
                            // refreshReady set, so onPullReady is shown instead of onPullReleased.
                            setSelection(0);
                            if ((mYMove - downY) / 1 < headerHeight)
                            {
                                state = 1;
                                refreshReady = true;
                                animateHeader(true);
                            } else if (mYMove - downY <= 0)
                            {
                                state = 3;
                                animateHeader(true);
                            }
                        }

                        // The padding follows the finger. In state 1 a 50 px pull of a 120 px
                        // header gives -120 + 50 = -70; in state 0 a 130 px pull gives 130 - 120 =
                        // 10, stretching the header past its height.
                        if (state == 1)
                        {
                            headerView.setPadding(
                                    0,
                                    (int) ((-1 * headerHeight + (mYMove - downY)
                                            / 1)), 0, 0);
                        }
                        if (state == 0)
                        {
                            headerView.setPadding(0,
                                    (int) ((mYMove - downY) / 1 - headerHeight),
                                    0, 0);
                        }
                    }
                // ACTION_MOVE falls through to here with no further work.
                default:
                    break;
            }
        }

        if (footerEnabled)
        {
            // Only slide mode (1) uses gestures; click mode relies on the click listener and the
            // idle-scroll trigger.
            if (footerMode == 1)
            {
                float mYMove;
                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Letting go in state 4 before a load started returns to 3 and shows the
                        // footer. Both footer flags are always cleared, so the next gesture starts
                        // fresh.
                        if (state == 4)
                        {
                            state = 3;
                            animateFooter(true);
                        }
                        footerRefreshing = false;
                        footerDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // After a load started in this gesture, moves go straight to normal
                        // ListView scrolling.
                        if (footerRefreshing)
                        {
                            return super.onTouchEvent(ev);
                        }
                        mYMove = ev.getRawY();
                        // The start point is taken only once the adapter's last position is on
                        // screen.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && !footerDragging)
                        {
                            footerDragging = true;
                            footerDownY = ev.getRawY();
                        }

                        if (footerDragging)
                        {
                            if (state == 3)
                            {
                                // The finger moving up (Y decreasing) from state 3 enters state 4.
                                if (mYMove - footerDownY < 0)
                                {
                                    state = 4;
                                    animateFooter(true);
                                }
                            } else if (state == 4)
                            {
                                // In state 4 the load starts only once the last child's bottom
                                // reaches the list's bottom.
                                if (isLastItemVisible())
                                {
                                    state = 5;
                                    footerRefreshing = true;
                                    animateFooter(true);
                                    notifyRefreshStarted();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A down already at the end records the start point, then falls through to
                        // default.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && !footerDragging)
                        {
                            footerDragging = true;
                            footerDownY = ev.getRawY();
                        }
                    default:
                        break;
                }

            }
        }

        // Every event still reaches ListView, so normal scrolling continues alongside header and
        // footer handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        // The caller's adapter, before ListView wraps it for header and footer rows, must be a
        // BaseAdapter, or this cast throws ClassCastException.
        this.adapter = (BaseAdapter) adapter;
    }
}
