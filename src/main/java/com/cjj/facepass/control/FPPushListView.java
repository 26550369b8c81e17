/*
 * Adds pull-to-refresh at the top and pull-to-load-more at the bottom of a JKBaseListView through
 * its hooks. The header works as in the scroll view: the arrow turns to 0 or -180 on pullAnimator,
 * and refreshing swaps it for a turning icon. The footer, enabled here, shows tips and a turning
 * icon while loading. pushAnimator runs both the header and footer spinners, so cancelAll in
 * onHeaderShow or onFooterHide stops either one, and both onHeaderReset and onFooterLoading cancel
 * pullAnimator.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKBaseListView;
import com.dalbeto.control.JKImageView;
import com.dalbeto.task.TaskFlow;
import com.dalbeto.task.TaskScheduler;
import com.dalbeto.task.animation.RotateTask;

public class FPPushListView extends JKBaseListView {
    /**
     * pull views live in the header layout and push views in the footer layout; each is null until
     * its create method has run.
     */
    private JKImageView pullArrow, pullUpdate;
    private JKImageView pushArrow, pushUpdate;
    private TextView pullTips, pushTips;
    /**
     * Carries only header arrow flips, but is also cancelled when the footer starts loading.
     */
    private TaskScheduler pullAnimator = new TaskScheduler(null);
    /**
     * Holds the spinner flows of both header refresh and footer loading.
     */
    private TaskScheduler pushAnimator = new TaskScheduler(null);

    public FPPushListView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
    }

    public FPPushListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected LinearLayout createHeaderView(LayoutInflater inflater) {
        setHeaderEnabled(true);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.facepass_pulldown, null);
        pullTips = layout.findViewById(R.id.tvTips);
        pullArrow = layout.findViewById(R.id.jkivArrow);
        pullUpdate = layout.findViewById(R.id.jkivUpdate);
        return layout;
    }

    @Override
    protected void onPullReady() {
        pullArrow.setVisibility(VISIBLE);
        pullUpdate.setVisibility(INVISIBLE);
        pullTips.setText("下拉可以刷新");
        TaskFlow flow = new TaskFlow();
        // Starting from the arrow's current rotation lets a flip that reverses mid-way continue
        // instead of jumping.
        flow.addAction(new RotateTask(pullArrow, pullArrow.getRotation(), 0, 0.5f, 0.5f, 250));
        flow.addRange(1, 1, 1);
        pullAnimator.submit(flow);
    }

    @Override
    protected void onPullBack() {
        pullArrow.setVisibility(VISIBLE);
        pullUpdate.setVisibility(INVISIBLE);
        pullTips.setText("松开立即刷新");
        TaskFlow flow = new TaskFlow();
        flow.addAction(new RotateTask(pullArrow, pullArrow.getRotation(), -180, 0.5f, 0.5f, 250));
        flow.addRange(1, 1, 1);
        pullAnimator.submit(flow);
    }

    @Override
    protected void onPullReleased() {
        pullArrow.setRotation(0);
        pullArrow.setVisibility(VISIBLE);
        pullUpdate.setVisibility(INVISIBLE);
        pullTips.setText("下拉可以刷新");
    }

    @Override
    protected void onHeaderReset() {
        pullArrow.setVisibility(INVISIBLE);
        pullUpdate.setVisibility(VISIBLE);
        pullTips.setText("正在刷新数据中...");
        pullAnimator.cancelAll();
        TaskFlow flow = new TaskFlow();
        flow.addAction(new RotateTask(pullUpdate, 0, 360, 0.5f, 0.5f, 1000));
        // The range ends at 999 rather than the 1 of the arrow flips; this flow is cancelled in
        // onHeaderShow or onFooterHide.
        flow.addRange(1, 1, 999);
        pushAnimator.submit(flow);
    }

    @Override
    protected void onHeaderShow() {
        pullArrow.setRotation(0);
        pullArrow.setVisibility(VISIBLE);
        pullUpdate.setVisibility(INVISIBLE);
        pullTips.setText("下拉可以刷新");
        pushAnimator.cancelAll();
    }

    @Override
    protected LinearLayout createFooterView(LayoutInflater inflater) {
        setFooterEnabled(true, 1);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.facepass_pushup, null);
        pushTips = layout.findViewById(R.id.tvPushTips);
        pushArrow = layout.findViewById(R.id.jkivPushArrow);
        pushUpdate = layout.findViewById(R.id.jkivPushUpdate);
        return layout;
    }

    @Override
    protected void onFooterPulling() {
        pushArrow.setRotation(0);
        pushArrow.setVisibility(VISIBLE);
        pushUpdate.setVisibility(INVISIBLE);
        pushTips.setText("上拉可以加载");
    }

    @Override
    protected void onFooterLoading() {
        pushArrow.setVisibility(INVISIBLE);
        pushUpdate.setVisibility(VISIBLE);
        pushTips.setText("正在加载数据中...");
        // Cancels the header arrow scheduler before the loading spinner goes onto the same
        // pushAnimator the header spinner uses.
        pullAnimator.cancelAll();
        TaskFlow flow = new TaskFlow();
        flow.addAction(new RotateTask(pushUpdate, 0, 360, 0.5f, 0.5f, 1000));
        flow.addRange(1, 1, 999);
        pushAnimator.submit(flow);
    }

    @Override
    protected void onFooterHide() {
        pushArrow.setRotation(0);
        pushArrow.setVisibility(INVISIBLE);
        pushUpdate.setVisibility(INVISIBLE);
        // onFooterHide and onFooterShow both blank the footer and hide both icons; only
        // onFooterHide also cancels pushAnimator, which stops a header spinner too.
        pushTips.setText("");
        pushAnimator.cancelAll();
    }

    @Override
    protected void onFooterShow() {
        pushArrow.setRotation(0);
        pushArrow.setVisibility(INVISIBLE);
        pushUpdate.setVisibility(INVISIBLE);
        pushTips.setText("");
    }
}
