/*
 * Adds a pull-to-refresh header and a load-more footer to a ScrollView by placing them inside its
 * first child. Both views are inflated, measured and hidden in the constructor, and a one-shot
 * pre-draw listener inserts the header first and the footer last in that child. One int state
 * drives both parts. onInterceptTouchEvent claims moves that are more vertical than horizontal,
 * onTouchEvent turns drags at scroll top into header states and drags at the bottom into footer
 * states, and computeScroll starts a slide-mode load when scrolling reaches the bottom. States 2
 * and 5 make both touch methods consume every event until setHeaderRefreshComplete, cancelRefresh
 * or a footer click changes the state.
 */
package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalbeto.callback.RefreshListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * The first child must be a ViewGroup present by the first draw, since the pre-draw listener casts
 * getChildAt(0). The constructors call the create methods before subclass field initializers run.
 */
public abstract class JKBaseScrollView extends ScrollView
{
    // values used to detect the gesture direction
    private float downX, downY;
    private long lastTouchTime = 0;
    /**
     * Holds the last action seen by onInterceptTouchEvent, or ACTION_MOVE once a vertical move is
     * locked. It starts at -1, which matches no action.
     */
    private int gestureState = -1;
    /**
     * Once set, later moves are intercepted without checking the direction again, until a non-move
     * action clears it.
     */
    private boolean gestureLocked = false;


    // header parameters
    private View headerView;
    /**
     * Used as both the hidden offset and the pull threshold between states 1 and 0.
     */
    private int headerHeight;
    private boolean headerEnabled = false;

    /**
     * Raw Y where the header drag began, so header padding changes do not shift the reference.
     */
    private float downYHeader;
    private boolean headerDragging = false;
    /**
     * True only after a drag crosses the threshold and drops back, which selects onPullReady over
     * onPullReleased.
     */
    private boolean headerReady = false;

    /**
     * Raw Y where a slide-mode footer drag began at the bottom of the content.
     */
    private float downYFooter;
    // 0: load on click, 1: load on slide
    private int footerMode = 0;
    private View footerView;
    private int footerHeight;
    private boolean footerEnabled = false;
    private boolean footerDragging = false;
    /**
     * Set when a slide-mode load starts and cleared on up or cancel, so the rest of that gesture
     * skips footer logic.
     */
    private boolean footerRefreshing = false;
    /**
     * Guards the one-time insertion in the pre-draw listener, which then removes itself.
     */
    private boolean firstLayout = true;

    /**
     * Starts at 3 in initPreDrawListener. States 2 and 5 block all touches.
     */
    private int state;

    /**
     * Set while dragging in header states 1 or 0 and footer state 4, so that move returns true
     * without super.onTouchEvent and the content does not scroll under the finger. It is cleared
     * right before that return.
     */
    private boolean consumeTouch = false;

    private RefreshListener refreshListener;

    public JKBaseScrollView(Context context)
    {
        super(context);
        initHeader(context);
        initFooter(context);
        initPreDrawListener();
    }

    public JKBaseScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initHeader(context);
        initFooter(context);
        initPreDrawListener();
    }

    // create the refresh header view
    private void initHeader(Context context)
    {
        // The header is only created here; it joins the layout in the pre-draw listener.
        headerView = this.createHeaderView(LayoutInflater.from(context));
        if (headerView == null)
        {
            return;
        }
        // Measured by hand because it has no parent yet. A 120 px header gets a top padding of
        // -120.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, headerHeight * -1, 0, 0);
        headerView.invalidate();
    }

    // measure the view
    private void measureView(View child)
    {
        // Missing layout params default to MATCH_PARENT by WRAP_CONTENT so the view can be
        // measured.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
        {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED, so only a fixed pixel width is measured exactly.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is honoured exactly; other values measure the content's natural
        // height.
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
        // Created here and appended after the content in the pre-draw listener.
        footerView = createFooterView(LayoutInflater.from(context));
        if (footerView == null)
        {
            return;
        }
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        if (footerEnabled)
        {
            // if the footer is already enabled, show it from the start
            footerView.setPadding(0, 0, 0, 0);
            onFooterPulling();
        } else
        {
            // A 90 px footer gets a bottom padding of -90.
            footerView.setPadding(0, 0, 0, footerHeight * -1);
        }

        footerView.invalidate();

        footerView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only footerMode is checked. A tap sets state 5, after which both touch methods
                // consume every event until the state changes.
                if (footerMode == 0)
                {
                    state = 5;
                    animateFooter(false);
                    notifyRefreshStarted();
                }
            }
        });
    }

    // update the footer view for the current state
    private void animateFooter(boolean animated)
    {
        // State 3 shows the footer with onFooterPulling, 4 only calls the hook, 5 shows it with
        // onFooterLoading, and 6 hides it and returns to 3.
        int distance = 0;
        switch (state)
        {
            case 3:
                footerView.setPadding(0, 0, 0, distance);
                onFooterPulling();
                break;
            case 4:
                onFooterPulling();
                break;
            case 5:
                footerView.setPadding(0, 0, 0, distance);
                onFooterLoading();
                break;
            case 6:

                // onFooterHide is called only in the animated path. The animation drives the top
                // padding from 0 to -footerHeight over 200 ms.
                if (animated)
                {
                    onFooterHide();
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
                } else
                {
                    // The non-animated path hides the footer at once without calling onFooterHide.
                    footerView.setPadding(0, footerHeight * -1, 0, 0);
                }
                // After hiding, the state returns to 3, ending any touch blocking from state 5,
                // and falls through into default.
                state = 3;
            default:
                break;
        }
    }

    private void initPreDrawListener()
    {
        setVerticalFadingEdgeEnabled(false);
        state = 3;
        // add the header and footer to the content view before the first draw
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // firstLayout and the listener's removal keep the insertion to one time, since
                // pre-draw fires before every frame.
                if (firstLayout)
                {
                    ViewGroup content = (ViewGroup) getChildAt(0);
                    if (headerView != null)
                    {
                        // Index 0 puts the header above the existing content, and the footer is
                        // appended after it.
                        content.addView(headerView, 0);
                    }
                    if (footerView != null)
                    {
                        content.addView(footerView);
                    }
                    firstLayout = false;
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the frame draw.
                return true;
            }
        });
    }

    // update the header view for the current state
    private void animateHeader()
    {
        // Unlike the list version there is no animated flag: states 3 and 2 always animate for 200
        // ms.
        ValueAnimator paddingAnimator = null;
        switch (state)
        {
            case 3:
                onHeaderShow();
                // Collapses from the current top padding to -headerHeight, e.g. from 10 to -120.
                paddingAnimator = ValueAnimator.ofInt(headerView.getPaddingTop(),
                        headerHeight * -1);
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
                paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                paddingAnimator.start();
                break;

            case 2:
                // Expands the header to top padding 0. onRefresh and onHeaderReset run when the
                // animation ends, and state 2 keeps touches blocked meanwhile and afterwards.
                paddingAnimator = ValueAnimator.ofInt(headerView.getPaddingTop(), 0);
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

            // In state 1 the drag is below the threshold; headerReady picks the hook.
            case 1:
                if (headerReady)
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

    /**
     * Called when the header's expand animation ends; does nothing without a listener.
     */
    private void notifyRefreshFinished()
    {
        if (refreshListener != null)
        {
            refreshListener.onRefresh();
        }
    }

    /**
     * Called when a footer load starts by click, slide or computeScroll.
     */
    private void notifyRefreshStarted()
    {
        if (refreshListener != null)
        {
            refreshListener.onLoadMore();
        }
    }

    private boolean isScrolledToBottom()
    {
        // The scroll range is the content height. With 2000 px of content in an 800 px view,
        // scrollY 1200 gives 2000 >= 2000, which counts as the bottom.
        return (getScrollY() + getHeight()) >= computeVerticalScrollRange();

    }

    abstract protected LinearLayout createHeaderView(LayoutInflater layoutInflater);

    public void setRefreshListener(RefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    public void setHeaderEnabled(boolean enabled)
    {
        // Only toggles header touch handling.
        this.headerEnabled = enabled;
    }

    public void setFooterEnabled(boolean enabled, int mode)
    {
        // Enables the footer without showing it; slide mode (1) also enables the computeScroll
        // trigger.
        this.footerEnabled = enabled;
        this.footerMode = mode;
    }

    abstract protected LinearLayout createFooterView(LayoutInflater layoutInflater);

    /**
     * Despite its name this only acts on the footer: complete disables it and hides it (state 6
     * then 3), otherwise it is enabled and shown in state 3. The header's padding is not touched;
     * cancelRefresh is what collapses it.
     */
    public void setHeaderRefreshComplete(boolean complete, boolean animated)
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

    }

    abstract protected void onPullReady();

    abstract protected void onPullReleased();

    abstract protected void onPullBack();

    abstract protected void onHeaderReset();

    abstract protected void onHeaderShow();

    abstract protected void onFooterPulling();

    abstract protected void onFooterLoading();

    abstract protected void onFooterHide();

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // Passes through to ScrollView.
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();
        // computeScroll runs during drawing, so flings that reach the bottom also start a load, in
        // slide mode only. State 5 then blocks touches.
        if (isScrolledToBottom() && footerEnabled && footerMode == 1 && state == 3)
        {
            state = 5;
            footerRefreshing = true;
            animateFooter(false);
            notifyRefreshStarted();
        }
    }

    /**
     * Starts a refresh without a gesture. The header expands, onRefresh follows the animation, and
     * touches stay blocked while the state is 2.
     */
    public void beginRefresh()
    {
        state = 2;
        animateHeader();
    }

    /**
     * Collapses the header through onHeaderShow and the collapse animation and restores state 3,
     * which unblocks touches. The listener is not called.
     */
    public void cancelRefresh()
    {
        state = 3;
        animateHeader();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // While the state is 2 or 5, every event is intercepted, so children receive no touches.
        switch (state)
        {
            case 2:
            case 5:
                return true;
        }

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Records the start point and time, then falls to the reset below, which stores
                // ACTION_DOWN and unlocks the gesture.
                downX = ev.getX();
                downY = ev.getY();
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                long holdTime = System.currentTimeMillis() - lastTouchTime;
                // Moves within 50 ms of the down are not classified. Their switch case falls
                // through to default, and the reset below unlocks the gesture again.
                if (holdTime > 50)
                {
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    float detaX = Math.abs(moveX - downX);
                    float detaY = Math.abs(moveY - downY);

                    // Once a vertical gesture is locked, each move is intercepted; super still
                    // runs so ScrollView keeps tracking the drag.
                    if (gestureLocked && gestureState == MotionEvent.ACTION_MOVE)
                    {
                        super.onInterceptTouchEvent(ev);
                        return true;
                    }

                    // Vertical wins only when strictly larger: dx 5, dy 20 is intercepted, while
                    // dx 20, dy 5 or equal values return false and leave the move to the child.
                    if (detaX < detaY)
                    {
                        gestureLocked = true;
                        gestureState = MotionEvent.ACTION_MOVE;
                        super.onInterceptTouchEvent(ev);
                        return true;
                    } else
                    {
                        return false;
                    }
                }
            default:
                break;
        }

        // Reached for down, up, cancel and early moves, so any non-locked event clears the lock.
        gestureState = ev.getAction();
        gestureLocked = false;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Same blocking as in onTouchEvent's interception: nothing happens during a refresh or a
        // load.
        switch (state)
        {
            case 2:
            case 5:
                return true;
        }

        if (headerEnabled)
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // A header drag can only begin when the content is scrolled fully to the top.
                    if (getScrollY() == 0)
                    {
                        if (!headerDragging)
                        {
                            headerDragging = true;
                            downYHeader = ev.getRawY();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float mYMove = ev.getRawY();
                    if (getScrollY() == 0 && !headerDragging)
                    {
                        headerDragging = true;
                        downYHeader = ev.getRawY();
                    }
                    if (headerDragging)
                    {
                        if (state == 3)
                        {
                            // Any downward movement from state 3 enters state 1 with headerReady
                            // cleared.
                            if (mYMove - downYHeader > 0)
                            {
                                state = 1;
                                headerReady = false;
                                animateHeader();
                            }
                        } else if (state == 1)
                        {

                            consumeTouch = true;
                            // With a 120 px header, a pull of 120 or more moves to state 0;
                            // returning to or above the start point collapses the header.
                            if ((mYMove - downYHeader) / 1 >= headerHeight)
                            {
                                state = 0;
                                animateHeader();

                            } else if (mYMove - downYHeader <= 0)
                            {
                                state = 3;
                                animateHeader();
                            }
                        } else if (state == 0)
                        {
                            consumeTouch = true;
                            // Dropping back below the threshold returns to state 1 with
                            // headerReady set, so onPullReady is shown.
                            if ((mYMove - downYHeader) / 1 < headerHeight)
                            {
                                state = 1;
                                headerReady = true;
                                animateHeader();
                            } else if (mYMove - downYHeader <= 0)
                            {
                                state = 3;
                                animateHeader();

                            }
                        }

                        // The padding follows the finger: a 50 px pull gives -70 in state 1, and a
                        // 130 px pull gives 10 in state 0 for a 120 px header.
                        if (state == 1)
                        {
                            headerView.setPadding(
                                    0,
                                    (int) ((-1 * headerHeight + (mYMove - downYHeader) / 1)),
                                    0, 0);
                        }
                        if (state == 0)
                        {
                            headerView.setPadding(0,
                                    (int) ((mYMove - downYHeader) / 1 - headerHeight), 0, 0);
                        }
                        // Skips ScrollView's handling for this move so the content stays put while
                        // the header stretches.
                        if (consumeTouch)
                        {
                            consumeTouch = false;
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release below the threshold collapses the header. Past it, state 2 expands
                    // the header, notifies onRefresh, and blocks touches.
                    if (state == 1)
                    {
                        state = 3;
                        animateHeader();
                    } else if (state == 0)
                    {
                        state = 2;
                        animateHeader();
                    }
                    headerDragging = false;
                    break;
            }
        }


        if (footerEnabled)
        {
            // Only slide mode (1) drives the footer by gesture.
            if (footerMode == 1)
            {
                float mYMove;
                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Letting go in state 4 returns to 3 and shows the footer without
                        // animation. The flags are cleared for the next gesture.
                        if (state == 4)
                        {
                            state = 3;
                            animateFooter(false);
                        }
                        footerRefreshing = false;
                        footerDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // After a load started in this gesture, the footer logic is skipped until
                        // up or cancel.
                        if (footerRefreshing)
                        {
                            break;
                        }
                        mYMove = ev.getRawY();
                        // At the bottom means scrollY >= content height - view height. For 2000 px
                        // of content in an 800 px view that is scrollY >= 1200; scrollY > 0 rules
                        // out content that does not scroll at all.
                        if (getScrollY() >= (getChildAt(0).getHeight() - getHeight()) && getScrollY() > 0)
                        {
                            if (!footerDragging)
                            {
                                footerDragging = true;
                                downYFooter = ev.getRawY();
                            }
                        }

                        if (footerDragging)
                        {
                            if (state == 3)
                            {
                                // The finger moving up from the start point enters state 4.
                                if (mYMove - downYFooter < 0)
                                {
                                    state = 4;
                                    animateFooter(false);
                                }
                            } else if (state == 4)
                            {
                                // In state 4 each move is consumed instead of scrolled, and the
                                // load starts once isScrolledToBottom holds.
                                consumeTouch = true;
                                if (isScrolledToBottom())
                                {
                                    state = 5;
                                    footerRefreshing = true;
                                    animateFooter(false);
                                    notifyRefreshStarted();
                                }
                            }
                            if (consumeTouch)
                            {
                                consumeTouch = false;
                                return true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A down already at the bottom records the footer start point, then falls
                        // through to default.
                        if (getScrollY() >= (getChildAt(0).getHeight() - getHeight()) && getScrollY() > 0)
                        {
                            if (!footerDragging)
                            {
                                footerDragging = true;
                                downYFooter = ev.getRawY();
                            }
                        }
                    default:
                        break;
                }

            }
        }

        try
        {
            // The state may have become 2 or 5 during this call, for example on release past the
            // header threshold or when a load starts; the event is then consumed without
            // ScrollView handling it.
            if (state == 2 || state == 5)
            {
                return true;
            }
            // An IllegalArgumentException from ScrollView's handling is caught below. The event
            // then reports consumed only in a blocking state and not handled otherwise.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e)
        {
            if (state == 2 || state == 5)
            {
                return true;
            }
            return false;
        }
    }
}
