package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cjj.facepass.session.AppSession;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKToggleButton;

/**
 * Settings page: account name, push switch, logout, and links to the password, member, device,
 * store and push-detail screens.
 */
public class FPSettingFragment extends Fragment {
    TextView accountText;
    JKToggleButton pushToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * With no current activity it returns without navigating.
     */
    void openPushDetail(int position) {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.b(new Intent(activity, FPPushDetailActivity_.class));
    }

    /**
     * The user is cleared before the activity check, so the session ends even when no activity is
     * current. Showing login, finishing and stopping push happen only with an activity.
     */
    void logout() {
        JKBaseActivity currentActivity = JKSystem.GetCurrentActivity();
        AppSession.getInstance().clearUser();
        if (currentActivity != null) {
            currentActivity.b(new Intent(currentActivity, FPLoginActivity_.class));
            currentActivity.finish();
            JPushInterface.stopPush(com.dalbeto.f.a.b_3);
        }
    }

    void openPasswordChange() {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.b(new Intent(activity, FPReplacePasswordActivity_.class));
    }

    /**
     * Writes the flipped "FACEPASS_PUSHSWITCH" value first, then updates the toggle and starts the
     * background task. Any stored value other than "1" counts as off here, so a tap turns push on.
     */
    void togglePush() {
        com.dalbeto.config.a config = new com.dalbeto.config.a(JKFile.GetPublicPath() + "/JKCache/APK/Config");
        if (config.a("FACEPASS_PUSHSWITCH").equals("1")) {
            config.a("FACEPASS_PUSHSWITCH", "0");
            pushToggle.b();
            new com.dalbeto.j.b().a(new PushOffTask(this));
        } else {
            config.a("FACEPASS_PUSHSWITCH", "1");
            pushToggle.a();
            new com.dalbeto.j.b().a(new PushOnTask(this));
        }
    }

    void openDeviceList() {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.b(new Intent(activity, FPDeviceListActivity_.class));
    }

    void openStoreList() {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.b(new Intent(activity, FPStoreListActivity_.class));
    }

    void openMemberList() {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.b(new Intent(activity, FPMemberListActivity_.class));
    }

    /**
     * Uses the same config path as togglePush. Only "0" counts as off here, so values other than
     * "0" and "1" show as on.
     */
    void refreshAccountAndPush() {
        accountText.setText(AppSession.getInstance().getAccount());
        if (new com.dalbeto.config.a(JKFile.GetPublicPath() + "/JKCache/APK/Config").a("FACEPASS_PUSHSWITCH").equals("0")) {
            pushToggle.d();
        } else {
            pushToggle.c();
        }
    }
}
