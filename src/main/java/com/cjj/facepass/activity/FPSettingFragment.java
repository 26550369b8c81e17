/*
 * Settings screen actions: opening the push detail, password change, device, store and member
 * screens, logging out, and flipping the push switch. Navigation goes through JKSystem's current
 * activity and does nothing when there is none. Both togglePush and refreshAccountAndPush read the
 * push flag from a config file under the public path. The subclass binds the widgets, wires clicks
 * to these methods and calls refreshAccountAndPush once the views exist.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.app.FacePassApi;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.feature.leftdrawer.FPReplacePasswordActivity_;
import com.cjj.facepass.feature.login.FPLoginActivity_;
import com.cjj.facepass.feature.vip.push.FPPushDetailActivity_;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.ConfigFile;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKToggleButton;
import com.dalbeto.thread.AsyncWaiter;

public class FPSettingFragment extends FPBaseFragment {
    TextView accountText;
    JKToggleButton pushToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null makes the subclass inflate the settings layout.
        return null;
    }

    void openPushDetail(int position) {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.startActivityIfAllowed(new Intent(activity, FPPushDetailActivity_.class));
    }

    void logout() {
        JKBaseActivity currentActivity = JKSystem.GetCurrentActivity();
        // Sessions are cleared even when there is no current activity. The login screen, finishing
        // that activity and FacePassApi.release all depend on it.
        UserSession.getInstance().clear();
        StoreSession.getInstance().clear();
        if (currentActivity != null) {
            currentActivity.startActivityIfAllowed(new Intent(currentActivity, FPLoginActivity_.class));
            currentActivity.finish();
            FacePassApi.release();
        }
    }

    void openPasswordChange() {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.startActivityIfAllowed(new Intent(activity, FPReplacePasswordActivity_.class));
    }

    void togglePush() {
        ConfigFile config = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
        // Only a stored "1" counts as on here; any other value takes the else branch and is
        // switched to "1".
        if (config.get("FACEPASS_PUSHSWITCH").equals("1")) {
            config.put("FACEPASS_PUSHSWITCH", "0");
            pushToggle.b();
            new AsyncWaiter().start2(new PushOffTask(this));
        } else {
            config.put("FACEPASS_PUSHSWITCH", "1");
            pushToggle.a();
            new AsyncWaiter().start2(new PushOnTask(this));
        }
    }

    void openDeviceList() {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.startActivityIfAllowed(new Intent(activity, FPDeviceListActivity_.class));
    }

    void openStoreList() {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.startActivityIfAllowed(new Intent(activity, FPStoreListActivity_.class));
    }

    void openMemberList() {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.startActivityIfAllowed(new Intent(activity, FPMemberListActivity_.class));
    }

    void refreshAccountAndPush() {
        accountText.setText(UserSession.getInstance().getUserName());
        // Here only "0" takes the off branch, so any other stored value takes the other branch.
        if (new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config").get("FACEPASS_PUSHSWITCH").equals("0")) {
            pushToggle.d();
        } else {
            pushToggle.c();
        }
    }
}
