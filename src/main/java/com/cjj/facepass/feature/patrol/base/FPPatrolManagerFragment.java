/*
 * This fragment acts as a patrol hub. Its methods open the alarm, plan, task, issue, report and
 * patrol list screens with plain intents, and toggleMainMenu opens the drawer of the host
 * activity. Plan and task screens are refused with a one-button dialog when the session permission
 * carries one particular company id. onCreateView returns null here, and setImageUrl and
 * onHiddenChanged check their view fields for null before use.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPMainActivity;
import com.cjj.facepass.control.SingleButtonDialog;
import com.cjj.facepass.feature.patrol.alarm.FPDeviceAlarmActivity_;
import com.cjj.facepass.feature.patrol.issue.FPIssueListActivity_;
import com.cjj.facepass.feature.patrol.plan.FPPlanListActivity_;
import com.cjj.facepass.feature.patrol.report.FPPatrolReportActivity_;
import com.cjj.facepass.feature.patrol.task.FPTaskListActivity_;
import com.dalbeto.control.JKImageView;

public class FPPatrolManagerFragment extends Fragment {

    TextView titleView;
    LinearLayout contentLayout;
    JKImageView imageView;
    private final int defaultTab = 2;
    private final int alternateTab = 3;

    void hideContent(){
        contentLayout.setVisibility(View.GONE);
    }

    public void setImageUrl(String url){
        // The call is ignored while the image view is not bound.
        if (imageView != null){
            imageView.setImageHttp(url);
        }
    }

    void openAlarm(){
        Intent intent = new Intent(getActivity(), FPDeviceAlarmActivity_.class);
        startActivity(intent);
    }

    void openPlan(){
        // Accounts of this company id may not open the page
        if(UserSession.getInstance().getPermission() != null && UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9")){
            // The dialog shows a title, message and button text with a null listener, and the
            // method returns without opening the plan list.
            new SingleButtonDialog(getActivity(),
                    "巡店计划",
                    "无权限查看此页面",
                    "我知道了",
                    null).show();
            return;
        }
        Intent intent = new Intent(getActivity(), FPPlanListActivity_.class);
        startActivity(intent);
    }

    void openTask(){
        // This is the same company-id check as in openPlan, with the task page title in the
        // dialog.
        if(UserSession.getInstance().getPermission() != null && UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9")){
            new SingleButtonDialog(getActivity(),
                    "巡店任务",
                    "无权限查看此页面",
                    "我知道了",
                    null).show();
            return;
        }
        Intent intent = new Intent(getActivity(), FPTaskListActivity_.class);
        startActivity(intent);
    }

    void openIssues(){
        // The issues, report and patrol list screens open without any permission check.
        Intent intent = new Intent(getActivity(), FPIssueListActivity_.class);
        startActivity(intent);
    }

    void openReport(){
        Intent intent = new Intent(getActivity(), FPPatrolReportActivity_.class);
        startActivity(intent);
    }

    void openPatrolList(){
        Intent intent = new Intent(getActivity(), FPPatrolListActivity_.class);
        startActivity(intent);
    }

    /**
     * The host activity is cast to FPMainActivity, so any other host throws a ClassCastException
     * here.
     */
    void toggleMainMenu(){
        ((FPMainActivity)getActivity()).openDrawer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is returned, so this fragment adds nothing to the layout by itself.
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the title is refreshed with the session's area
        // name. An empty name, or an unbound title view, keeps the old title.
        if (!hidden){
            if (!TextUtils.isEmpty(UserSession.getInstance().getAreaName()) && titleView != null){
                titleView.setText(UserSession.getInstance().getAreaName());
            }
        }
    }
}
