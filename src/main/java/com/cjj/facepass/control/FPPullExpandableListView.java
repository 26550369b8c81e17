/*
 * Expandable list whose pull-to-refresh header is built here and updated through the base class's
 * state hooks. createHeaderView inflates the header and keeps its tip text, arrow and spinner
 * views. Each show method then chooses which image is visible, sets the tip text, and starts or
 * stops a rotation. Pull-up is disabled and no footer is created, so the load hooks are empty.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.animation.JKAnimationSet;
import com.dalbeto.animation.JKAnimator;
import com.dalbeto.animation.effect.JKRotateAnimation;
import com.dalbeto.control.JKBaseExpandableListView;
import com.dalbeto.control.JKImageView;

public class FPPullExpandableListView extends JKBaseExpandableListView {

    /**
     * Set only in createHeaderView, and every show method uses them without a check, so no show
     * method may run before the header exists.
     */
    private TextView tipsText;
    private JKImageView arrowView;
    private JKImageView updateView;

    /**
     * The arrow and the spinner have separate animators, so the refreshing state can stop the
     * arrow turn and the complete state can stop the spinner, each without touching the other.
     */
    private JKAnimator arrowAnimator = new JKAnimator(null);
    private JKAnimator refreshAnimator = new JKAnimator(null);

    public FPPullExpandableListView(Context context) {
        super(context);

        setVerticalScrollBarEnabled(false);
    }

    public FPPullExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected LinearLayout createHeaderView(LayoutInflater inflater) {
        setPullDownEnabled(true);

        LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.facepass_pulldown, null);
        tipsText = (TextView) headerView.findViewById(R.id.tvTips);
        arrowView = (JKImageView) headerView.findViewById(R.id.jkivArrow);
        updateView = (JKImageView) headerView.findViewById(R.id.jkivUpdate);

        return headerView;
    }

    @Override
    protected void showPullDownState() {
        arrowView.setRotation(0);
        arrowView.setVisibility(View.VISIBLE);
        updateView.setVisibility(View.INVISIBLE);

        tipsText.setText("下拉可以刷新");
    }

    @Override
    protected LinearLayout createFooterView(LayoutInflater inflater) {
        setPullUpEnabled(false, 0);
        return null;
    }

    @Override
    protected void onLoadStart() {

    }

    @Override
    protected void showPullDownReturn() {
        arrowView.setVisibility(View.VISIBLE);
        updateView.setVisibility(View.INVISIBLE);

        tipsText.setText("下拉可以刷新");

        JKAnimationSet animatorInfo = new JKAnimationSet();
        // The turn starts from the arrow's current angle, so a turn toward -180 that is still
        // running reverses without a jump.
        animatorInfo.addAnimation(new JKRotateAnimation(arrowView,
                arrowView.getRotation(), 0, 0.5f, 0.5f, 250));
        animatorInfo.setRepeat(1, 1, 1);
        arrowAnimator.play(animatorInfo);
    }

    @Override
    protected void showReleaseState() {
        arrowView.setVisibility(View.VISIBLE);
        updateView.setVisibility(View.INVISIBLE);
        tipsText.setText("松开立即刷新");

        JKAnimationSet animatorInfo = new JKAnimationSet();
        // Flips the arrow toward -180 over the same 250 duration as the return turn.
        animatorInfo.addAnimation(new JKRotateAnimation(arrowView,
                arrowView.getRotation(), -180, 0.5f, 0.5f, 250));
        animatorInfo.setRepeat(1, 1, 1);
        arrowAnimator.play(animatorInfo);
    }

    @Override
    protected void showRefreshingState() {
        arrowView.setVisibility(View.INVISIBLE);
        updateView.setVisibility(View.VISIBLE);
        tipsText.setText("正在刷新数据中...");

        // The arrow is hidden here, so its turn is stopped first; the spinner then turns from 0 to
        // 360 over 1000, passing 999 as the last repeat argument where the arrow turns pass 1.
        arrowAnimator.stop();
        JKAnimationSet animatorInfo = new JKAnimationSet();
        animatorInfo.addAnimation(new JKRotateAnimation(updateView,
                0F, 360F, 0.5f, 0.5f, 1000));
        animatorInfo.setRepeat(1, 1, 999);
        refreshAnimator.play(animatorInfo);
    }

    @Override
    protected void showRefreshCompleteState() {
        // Snaps the arrow back to 0, since the release state may have left it at -180, and then
        // stops the spinner that the refreshing state started.
        arrowView.setRotation(0);
        arrowView.setVisibility(View.VISIBLE);
        updateView.setVisibility(View.INVISIBLE);

        tipsText.setText("下拉可以刷新");
        refreshAnimator.stop();
    }

    @Override
    protected void onLoadEnd() {

    }

    @Override
    protected void onLoadCancel() {

    }
}
