/*
 * Debounces edits to a text field: each change cancels the pending message and posts a fresh one,
 * so onDelayFinished runs once, delayMillis after the last edit. The Handler is built with the
 * no-argument constructor, so it uses the Looper of the thread that creates the watcher.
 */
package com.cjj.facepass.control;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 延迟监听，有连续输入的时候不通知
 */
public class DelayedTextWatcher implements TextWatcher {
    private final int maxLength = 10;
    private long delayMillis = 500; //延迟毫秒数

    public interface OnDelayFinishListener {
        void onDelayFinished();
    }

    private OnDelayFinishListener listener;

    public DelayedTextWatcher(OnDelayFinishListener listener) {
        this.listener = listener;
    }

    public DelayedTextWatcher(OnDelayFinishListener listener, long delayMS) {
        this.listener = listener;
        this.delayMillis = delayMS;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Removing message 0 before every change drops the earlier timer; e.g. with a 500 ms
        // delay, edits 200 ms apart fire the listener once, 500 ms after the last edit.
        delayHandler.removeMessages(0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        delayHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && listener != null) {
                listener.onDelayFinished();
            }
        }
    };
}
