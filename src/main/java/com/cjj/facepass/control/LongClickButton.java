/*
 * Makes a button repeat its click while held: a long press starts a background thread that polls
 * isPressed, and every fifth poll sends a message to LongClickHandler, which calls performClick on
 * the thread that created the button. Releasing the button ends the thread on its next poll.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

public class LongClickButton extends Button {
    private LongClickButton.LongClickHandler handler;
    /**
     * Time between repeated clicks; each poll sleeps a fifth of it, so the default 50 gives 10 ms
     * sleeps and a click about every 50 ms, and integer division makes values under 5 sleep 0.
     */
    private long intervalTime = 50L;

    public LongClickButton(Context context) {
        super(context);
        setupLongClick();
    }

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLongClick();
    }

    public LongClickButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLongClick();
    }

    private void setupLongClick() {
        handler = new LongClickButton.LongClickHandler(this);
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View view) {
                new Thread(new LongPressRunnable()).start();
                // Returning true consumes the long press, so releasing the button does not also
                // fire a normal click.
                return true;
            }
        });
    }

    public void setIntervalTime(long interval) {
        intervalTime = interval;
    }

    private static class LongClickHandler extends Handler {
        private WeakReference<LongClickButton> buttonRef;

        LongClickHandler(LongClickButton button) {
            buttonRef = new WeakReference<>(button);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            LongClickButton button = buttonRef.get();
            if (button != null)
                button.performClick();
        }
    }

    private class LongPressRunnable implements Runnable {
        private int pressCount;

        private LongPressRunnable() {
        }

        public void run() {
            while (true) {
                if (!isPressed())
                    return;
                pressCount = (1 + pressCount);
                if (pressCount % 5 == 0)
                    handler.sendEmptyMessage(1);
                SystemClock.sleep(intervalTime / 5L);
            }
        }
    }
}
