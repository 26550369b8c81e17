/*
 * Expandable list with a pull-down header and a push-up footer. The two create methods inflate
 * their layouts and keep each layout's tip text, arrow and refresh icon, and the state callbacks
 * overridden from JKBaseExpandableListView rewrite those widgets and start or cancel rotation
 * tasks. Arrow turns are submitted to pullController and refresh-icon spins to pushController. The
 * refresh callbacks clear pullController before submitting a spin, and onHeaderStateChanged clears
 * pushController. Every widget field is null until createHeaderView and createFooterView have run,
 * so the state callbacks depend on those being called first.
 */
package com.cjj.facepass.feature.manager.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKBaseExpandableListView;
import com.dalbeto.control.JKImageView;
import com.dalbeto.task.TaskFlow;
import com.dalbeto.task.TaskScheduler;
import com.dalbeto.task.animation.RotateTask;

public class FPPullExpandableListView extends JKBaseExpandableListView {

    //------------------------------------------
    // member variables
    //------------------------------------------

    private TextView tipsText;      /**< 下拉提示文本控件对象 */
    private JKImageView pullArrow;       /**< 下拉提示箭头控件对象 */
    private JKImageView pullUpdateIcon;  /**< 下拉提示刷新图标控件对象 */

    // 下拉项控制器
    private TaskScheduler pullController = new TaskScheduler(null);

    private TextView pushTipsText; /**< 上拉提示文本控件对象 */
    private JKImageView pushArrow;      /**< 上拉提示箭头控件对象 */
    private JKImageView pushUpdateIcon; /**< 上拉提示刷新图标控件对象 */

    //上拉项控制器
    private TaskScheduler pushController = new TaskScheduler(null);

    //------------------------------------------
    // constructors
    //------------------------------------------

    public FPPullExpandableListView(Context context) {
        super(context);
        this.setVerticalScrollBarEnabled(false);
    }

    public FPPullExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setVerticalScrollBarEnabled(false);
    }

    //------------------------------------------
    // protected methods
    //------------------------------------------

    @Override
    protected LinearLayout createHeaderView(LayoutInflater inflater) {

        // 启用拉动
        this.setHeaderEnabled(true);

        LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.facepass_pulldown, null);

        // Kept in fields so the later state callbacks can update these widgets without looking
        // them up again.
        this.tipsText = (TextView) headerLayout.findViewById(R.id.tvTips);
        this.pullArrow = (JKImageView) headerLayout.findViewById(R.id.jkivArrow);
        this.pullUpdateIcon = (JKImageView) headerLayout.findViewById(R.id.jkivUpdate);

        return headerLayout;
    }

    /**
     * Restores the idle header: arrow at 0 degrees and shown, refresh icon hidden, and the
     * pull-to-refresh tip.
     */
    @Override
    protected void onHeaderReset() {

        // 重新设置界面控件
        this.pullArrow.setRotation(0);
        this.pullArrow.setVisibility(View.VISIBLE);
        this.pullUpdateIcon.setVisibility(View.INVISIBLE);
        this.tipsText.setText("下拉可以刷新");
    }

    @Override
    protected LinearLayout createFooterView(LayoutInflater inflater) {

        this.setFooterMode(true, 1);

        LinearLayout footerLayout = (LinearLayout) inflater.inflate(R.layout.facepass_pushup, null);

        this.pushTipsText = (TextView) footerLayout.findViewById(R.id.tvPushTips);
        this.pushArrow = (JKImageView) footerLayout.findViewById(R.id.jkivPushArrow);
        this.pushUpdateIcon = (JKImageView) footerLayout.findViewById(R.id.jkivPushUpdate);

        return footerLayout;
    }

    @Override
    protected void onHeaderPulled() {

        // 设置界面控件
        this.pullArrow.setVisibility(View.VISIBLE);

        this.pullUpdateIcon.setVisibility(View.INVISIBLE);

        this.tipsText.setText("下拉可以刷新");

        // Each turn starts from getRotation() rather than a fixed angle, so a turn reversed
        // halfway continues from where the arrow is instead of jumping. The target of 0 undoes the
        // -180 set in onFooterPulled.
        TaskFlow task = new TaskFlow();
        task.addAction(new RotateTask(this.pullArrow,
                this.pullArrow.getRotation(),
                0,
                0.5f,
                0.5f,
                250));
        task.addRange(1, 1, 1);
        this.pullController.submit(task);
    }

    /**
     * Updates the header's arrow and tip: shows the release-to-refresh text and turns the arrow
     * from its current angle to -180 degrees.
     */
    @Override
    protected void onFooterPulled() {

        // 设置界面控件
        this.pullArrow.setVisibility(View.VISIBLE);

        this.pullUpdateIcon.setVisibility(View.INVISIBLE);

        this.tipsText.setText("松开立即刷新");

        TaskFlow task = new TaskFlow();
        task.addAction(new RotateTask(this.pullArrow,
                this.pullArrow.getRotation(),
                -180,
                0.5f,
                0.5f,
                250));
        task.addRange(1, 1, 1);
        this.pullController.submit(task);
    }

    /**
     * Hides the arrow and shows the refresh icon and loading tip. It then clears pullController so
     * an arrow turn does not keep running behind the hidden arrow.
     */
    @Override
    protected void onHeaderRefresh() {

        //-----------
        // 设置控件
        //-----------
        this.pullArrow.setVisibility(View.INVISIBLE);

        this.pullUpdateIcon.setVisibility(View.VISIBLE);

        this.tipsText.setText("正在刷新数据中...");

        // 停止原来的动画
        this.pullController.cancelAll();

        // The icon spin always starts at 0 degrees, whatever angle an earlier spin left it at.
        TaskFlow task = new TaskFlow();
        task.addAction(new RotateTask(this.pullUpdateIcon, 0, 360, 0.5f, 0.5f, 1000));
        task.addRange(1, 1, 999);
        this.pushController.submit(task);
    }

    /**
     * Cancelling pushController stops the spin started in onHeaderRefresh; without it the icon
     * would keep rotating after it is hidden.
     */
    @Override
    protected void onHeaderStateChanged() {

        // 设置界面控件
        this.pullArrow.setRotation(0);
        this.pullArrow.setVisibility(View.VISIBLE);
        this.pullUpdateIcon.setVisibility(View.INVISIBLE);
        this.tipsText.setText("下拉可以刷新");

        // 停止原来的动画及其任务
        this.pushController.cancelAll();
    }

    /**
     * Idle footer: arrow at 0 degrees and shown, refresh icon hidden, and the push-up-to-load tip.
     */
    @Override
    protected void onFooterPrepare() {

        //-----------
        // 设置控件
        //-----------
        this.pushArrow.setRotation(0);
        this.pushArrow.setVisibility(View.VISIBLE);
        this.pushUpdateIcon.setVisibility(View.INVISIBLE);
        this.pushTipsText.setText("上拉可以加载");
    }

    /**
     * onFooterShown and onFooterRefresh both leave the footer blank: arrow reset and hidden, icon
     * hidden and tip emptied.
     */
    @Override
    protected void onFooterShown() {

        //-----------
        // 设置控件
        //-----------
        this.pushArrow.setRotation(0);
        this.pushArrow.setVisibility(View.INVISIBLE);
        this.pushUpdateIcon.setVisibility(View.INVISIBLE);
        this.pushTipsText.setText("");
    }

    @Override
    protected void onFooterRefresh() {

        //-----------
        // 设置控件
        //-----------
        this.pushArrow.setRotation(0);
        this.pushArrow.setVisibility(View.INVISIBLE);
        this.pushUpdateIcon.setVisibility(View.INVISIBLE);
        this.pushTipsText.setText("");
    }

    /**
     * Updates the footer widgets: shows the footer refresh icon and loading tip, cancels
     * pullController, and spins pushUpdateIcon on pushController.
     */
    @Override
    protected void onHeaderRefreshing() {

        //-----------
        // 设置控件
        //-----------
        // --箭头
        this.pushArrow.setVisibility(View.INVISIBLE);
        // --更新图标
        this.pushUpdateIcon.setVisibility(View.VISIBLE);
        // --提示文本
        this.pushTipsText.setText("正在加载数据中...");

        // 停止原来的动画及其任务
        this.pullController.cancelAll();

        // 再启动新的动画
        TaskFlow task = new TaskFlow();
        task.addAction(new RotateTask(this.pushUpdateIcon, 0, 360, 0.5f, 0.5f, 1000));
        task.addRange(1, 1, 999);
        this.pushController.submit(task);
    }

}
