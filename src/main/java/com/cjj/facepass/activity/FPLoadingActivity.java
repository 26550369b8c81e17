/*
 * Splash screen that runs the startup steps and then opens either the main page or the login page.
 * startLoading resets loadStep and starts an app-info request and an auto-login, and it also
 * counts as a step itself. Each finished step raises loadStep and calls navigateNext. navigateNext
 * routes only while the activity is not closed and the count is exactly 2.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cjj.facepass.session.AppSession;
import com.cjj.facepass.api.ApiClient;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.app.StartupHelper;
import com.dalbeto.config.ConfigFile;
import com.dalbeto.config.JKSystem;

public class FPLoadingActivity extends FPBaseActivity {
    int loadStep = 0;

    private void loadAppInfo() {
        ApiClient.getAppInfo(new OnSimpleRequestListener() {
            @Override
            public void onRequestFinished(boolean result, String value) {
                onStepDone();
            }
        });
    }

    private void autoLogin() {
        new ConfigFile(JKFile.GetPublicPath() + "/APK/Config");
        if (AppSession.getInstance().isLoggedIn()) {
            ApiClient.login(new OnSimpleRequestListener() {
                @Override
                public void onRequestFinished(boolean success, String message) {
                    onStepDone();
                }
            }, AppSession.getInstance().getAccount(), AppSession.getInstance().getPassword());
        } else {
            // With no stored login there is no request to wait for, so this step is counted at
            // once rather than through a callback.
            loadStep++;
            navigateNext();
        }
    }

    final void navigateNext() {
        if (!isActivityClosed()) {
            // Routing needs exactly two finished steps. With no stored login, autoLogin counts 1
            // and the onStepDone at the end of startLoading makes 2, so routing happens before the
            // app-info reply. Any later completion raises the count to 3 and has no effect.
            if (loadStep == 2) {
                if (AppSession.getInstance().hasSavedSession()) {
                    // 已经登录
                    Intent page = new Intent(this, FPMainActivity_.class);
                    // The push extras are passed on unchanged, so FPMainActivity's push handling
                    // can open the detail page they name.
                    page.putExtra("JPush", getIntent().getBooleanExtra("JPush", false));
                    page.putExtra("Activity", getIntent().getStringExtra("Activity"));
                    page.putExtra("ID", getIntent().getStringExtra("ID"));

                    startPage(page);
                    finish();
                } else {
                    // 未登录
                    startPage(new Intent(this, FPLoginActivity_.class));
                    finish();
                }
            }
        }
    }

    protected void startLoading() {
        loadStep = 0;
        loadAppInfo();
        autoLogin();
        // startLoading itself counts as one of the steps.
        onStepDone();
    }

    /**
     * 完成一个异步加载
     */
    void onStepDone() {
        loadStep++;
        navigateNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartupHelper.init();
        super.onCreate(savedInstanceState);
        JKSystem.SetDefaultFontSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the count again on every resume, but routing still needs the count to be exactly
        // 2.
        navigateNext();
    }
}
