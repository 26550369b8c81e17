/*
 * Plain list with a pull-to-refresh header. createHeaderView inflates the header and keeps its tip
 * text, arrow and spinner views. Each state hook called by the base class swaps the visible image,
 * sets the tip, and starts or stops a rotation. The arrow and spinner rotations run on separate
 * animators. Pull-up loading is turned off and no footer is built.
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
import com.dalbeto.control.JKBaseListView;
import com.dalbeto.control.JKImageView;

public class FPPullListView extends JKBaseListView {

    /**
     * Assigned in createHeaderView and used without a check by every show method, so those methods
     * depend on the header being created first.
     */
    private TextView tipsText;
    private JKImageView arrowView;
    private JKImageView updateView;

    private JKAnimator arrowAnimator = new JKAnimator(null);
    private JKAnimator refreshAnimator = new JKAnimator(null);

    public FPPullListView(Context context) {
        super(context);

        setVerticalScrollBarEnabled(false);
    }

    public FPPullListView(Context context, AttributeSet attrs) {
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
        // Set without animation, so each new pull begins with the arrow at its resting angle.
        arrowView.setRotation(0);
        arrowView.setVisibility(View.VISIBLE);
        updateView.setVisibility(View.INVISIBLE);

        tipsText.setText("下拉可以刷新");
    }

    @Override
    protected LinearLayout createFooterView(LayoutInflater inflater) {
        // Disabling pull-up and returning null leaves the list without a footer.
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
        // The turn starts from the current angle rather than from -180, so interrupting the
        // release turn does not make the arrow jump.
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

        // Stops the arrow turn because the arrow is now hidden, then spins the update image from 0
        // to 360 over 1000, passing 999 as the last repeat argument.
        arrowAnimator.stop();
        JKAnimationSet animatorInfo = new JKAnimationSet();
        animatorInfo.addAnimation(new JKRotateAnimation(updateView,
                0F, 360F, 0.5f, 0.5f, 1000));
        animatorInfo.setRepeat(1, 1, 999);
        refreshAnimator.play(animatorInfo);
    }

    @Override
    protected void showRefreshCompleteState() {
        // The release state can leave the arrow at -180, so it is reset here; the spinner started
        // during refreshing is stopped last.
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
