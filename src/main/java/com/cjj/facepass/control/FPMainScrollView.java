/*
 * Drives the pull-to-refresh header of a scroll view through the hooks JKBaseScrollView calls,
 * after createHeaderView has inflated the header and kept its tip text, arrow and refresh icon.
 * onPullReady turns the arrow to 0 and onPullBack to -180 on pullAnimator. onHeaderReset hides the
 * arrow, shows the refresh icon and starts it turning on pushAnimator, and onHeaderShow cancels
 * that and restores the idle header. The footer is switched off and its hooks only write log
 * lines.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKBaseScrollView;
import com.dalbeto.control.JKImageView;
import com.dalbeto.task.TaskFlow;
import com.dalbeto.task.TaskScheduler;
import com.dalbeto.task.animation.RotateTask;

public class FPMainScrollView extends JKBaseScrollView {
    private JKImageView arrowView, refreshView;
    private TextView tipsText;
    private TaskScheduler pullAnimator = new TaskScheduler(null);
    private TaskScheduler pushAnimator = new TaskScheduler(null);

    public FPMainScrollView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
    }

    public FPMainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected LinearLayout createHeaderView(LayoutInflater inflater) {
        setHeaderEnabled(true);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.facepass_pulldown, null);
        tipsText = layout.findViewById(R.id.tvTips);
        arrowView = layout.findViewById(R.id.jkivArrow);
        refreshView = layout.findViewById(R.id.jkivUpdate);
        return layout;
    }

    @Override
    protected void onPullReady() {
        arrowView.setVisibility(VISIBLE);
        refreshView.setVisibility(INVISIBLE);
        tipsText.setText("下拉可以刷新");
        TaskFlow flow = new TaskFlow();
        // Rotating from getRotation() instead of a fixed angle lets a flip that reverses mid-way
        // continue from where the arrow stands.
        flow.addAction(new RotateTask(arrowView, arrowView.getRotation(), 0, 0.5f, 0.5f, 250));
        flow.addRange(1, 1, 1);
        pullAnimator.submit(flow);
    }

    @Override
    protected void onPullBack() {
        arrowView.setVisibility(VISIBLE);
        refreshView.setVisibility(INVISIBLE);
        tipsText.setText("松开立即刷新");
        TaskFlow flow = new TaskFlow();
        flow.addAction(new RotateTask(arrowView, arrowView.getRotation(), -180, 0.5f, 0.5f, 250));
        flow.addRange(1, 1, 1);
        pullAnimator.submit(flow);
    }

    @Override
    protected void onPullReleased() {
        // The arrow is snapped upright directly rather than animated.
        arrowView.setRotation(0);
        arrowView.setVisibility(VISIBLE);
        refreshView.setVisibility(INVISIBLE);
        tipsText.setText("下拉可以刷新");
    }

    @Override
    protected void onHeaderReset() {
        arrowView.setVisibility(INVISIBLE);
        refreshView.setVisibility(VISIBLE);
        tipsText.setText("正在刷新数据中...");
        // Cancelling pullAnimator first stops any arrow flip still queued for the now hidden
        // arrow.
        pullAnimator.cancelAll();
        TaskFlow flow = new TaskFlow();
        flow.addAction(new RotateTask(refreshView, 0, 360, 0.5f, 0.5f, 1000));
        // Unlike the arrow flows, this range ends at 999 rather than 1, and the flow is stopped by
        // pushAnimator.cancelAll in onHeaderShow.
        flow.addRange(1, 1, 999);
        pushAnimator.submit(flow);
    }

    @Override
    protected void onHeaderShow() {
        arrowView.setRotation(0);
        arrowView.setVisibility(VISIBLE);
        refreshView.setVisibility(INVISIBLE);
        tipsText.setText("下拉可以刷新");
        pushAnimator.cancelAll();
    }

    @Override
    protected LinearLayout createFooterView(LayoutInflater inflater) {
        // Passing false disables the footer and null is returned, so the footer hooks below only
        // log.
        setFooterEnabled(false, 0);
        return null;
    }

    @Override
    protected void onFooterPulling() {
        Log.i("TAG", "Push");
    }

    @Override
    protected void onFooterLoading() {
        Log.i("TAG", "LoadingMore");
    }

    @Override
    protected void onFooterHide() {
        Log.i("TAG", "DoneMore");
    }
}
