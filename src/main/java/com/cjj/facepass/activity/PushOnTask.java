/*
 * An AsyncWaiter task whose background step is empty, so push starts only when the waiter reaches
 * onComplete.
 */
package com.cjj.facepass.activity;

import com.cjj.facepass.app.FacePassApi;
import com.dalbeto.thread.AsyncWaiter;

/**
 * Turns push on after the settings page has stored the switch.
 */
class PushOnTask implements AsyncWaiter.TaskCallback {
    // The page is not needed: the push helper works on its own.
    PushOnTask(FPSettingFragment fragment) {
    }

    /**
     * Nothing needs to run off the main thread; all the work sits in onComplete.
     */
    @Override
    public void execute() {
    }

    /**
     * Runs on the main thread: the push helper starts its own background wait from there.
     */
    @Override
    public void onComplete() {
        FacePassApi.initialize();
    }
}
