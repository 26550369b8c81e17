package com.dalbeto.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class AsyncWaiter {
    public interface TaskCallback {
        void onComplete();

        void execute();
    }

    private TaskCallback CompleteCallback = null;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (CompleteCallback != null) {
                        CompleteCallback.onComplete();
                    }
                    break;
            }
        }

    };

    /**
     * 在后台线程执行execute()，完成后通过Handler回调onComplete()
     */
    public void start2(TaskCallback JobCallback) {
        CompleteCallback = JobCallback;
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (CompleteCallback != null) {
                    CompleteCallback.execute();
                }

                // Sent even when no callback is set. The callback is read when the message is
                // handled, so a later start2 call replaces it.
                Message msg = handler.obtainMessage(0);
                handler.sendMessage(msg);
            }

        }
        ).start();
    }
}
