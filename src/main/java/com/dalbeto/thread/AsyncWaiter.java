/*
 * Runs a TaskCallback's execute on a new background thread, then posts a message so its onComplete
 * runs on the handler's thread.
 */
package com.dalbeto.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class AsyncWaiter {
    public interface TaskCallback {
        void onComplete();

        void execute();
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the AsyncWaiter; that thread needs a looper, and onComplete runs there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 0 is handled; its obj is the callback to complete.
            switch (msg.what) {
                case 0:
                    TaskCallback CompleteCallback = (TaskCallback) msg.obj;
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
    public void start2(final TaskCallback JobCallback) {
        // Each call starts its own thread, so several jobs may run at once and complete in any
        // order.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (JobCallback != null) {
                    JobCallback.execute();
                }

                // Sent even when no callback is set. The message carries this job's callback, so a
                // later start2 call does not replace it.
                Message msg = handler.obtainMessage(0, JobCallback);
                handler.sendMessage(msg);
            }

        }
        ).start();
    }
}
