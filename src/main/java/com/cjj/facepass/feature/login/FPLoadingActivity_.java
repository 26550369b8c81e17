/*
 * Adds view notification and delayed steps to the launch screen. onCreate installs a notifier and
 * sets the loading layout. That fires onViewChanged, which calls initData and starts the launch
 * steps. onStepDone is overridden to run the parent's version 2000 ms later on the UI thread. This
 * delay affects the permission prompt, the settings return and the final step. The update and
 * session steps change the counter directly and are not delayed.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPLoadingActivity_ extends FPLoadingActivity implements HasViews, OnViewChangedListener {

    /**
     * Fired by each setContentView overload; its only listener work is starting the launch steps.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initData();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void onStepDone() {
        // Every onStepDone call is deferred by 2000 ms; the counter changes and navigation is
        // checked only when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FPLoadingActivity_.super.onStepDone();
            }

        }, 2000L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the parent's settings request; other request codes are ignored here.
        switch (requestCode) {
            case 1:
                onSettingsResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only injectDependencies and super.onCreate, so this activity registers
        // on viewInjector.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore fires onViewChanged and so starts initData.
        setContentView(R.layout.facepass_loadingactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

}
