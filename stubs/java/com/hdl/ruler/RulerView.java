// Stand-in for the hdl time RulerView (library not served): a time line under a centre line.
package com.hdl.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.hdl.ruler.a.a_2;
import com.hdl.ruler.a.d;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A day time-line under a centre line, with the recorded stretches marked; drag or pinch it, and C()/D() start/stop
 * it following the clock.
 */
public class RulerView extends View {
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private static final long MIN_SPAN = 10 * MINUTE;
    private static final long MAX_SPAN = DAY;

    private long currentTimeMillis = System.currentTimeMillis();
    private long visibleSpan = 2 * 60 * MINUTE;
    private final List<d> slots = new ArrayList<d>();
    private int slotColor = Color.parseColor("#FF4EBB7F");
    private int centerLineColor = Color.RED;
    private a_2 listener;
    private boolean moving = false;
    private boolean dragging = false;
    private float lastX;
    private long dragDayStart;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private final SimpleDateFormat centerFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!moving) {
                return;
            }
            if (!dragging) {
                currentTimeMillis += 1000;
                invalidate();
            }
            handler.postDelayed(this, 1000);
        }
    };
    private final ScaleGestureDetector scaleDetector;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                long span = (long) (visibleSpan / detector.getScaleFactor());
                if (span <= MIN_SPAN) {
                    span = MIN_SPAN;
                    if (listener != null) {
                        listener.c();
                    }
                } else if (span >= MAX_SPAN) {
                    span = MAX_SPAN;
                    if (listener != null) {
                        listener.d();
                    }
                }
                visibleSpan = span;
                invalidate();
                return true;
            }
        });
    }

    public void setCurrentTimeMillis(long timeMillis) {
        currentTimeMillis = timeMillis;
        invalidate();
    }

    public void setVedioTimeSlot(List<d> timeSlots) {
        slots.clear();
        if (timeSlots != null) {
            slots.addAll(timeSlots);
        }
        invalidate();
    }

    public void setVedioTimeSlotColor(int color) {
        slotColor = color;
        invalidate();
    }

    public void setCenterLineColor(int color) {
        centerLineColor = color;
        invalidate();
    }

    public void setOnBarMoveListener(a_2 listener) {
        this.listener = listener;
    }

    /** openMove: the time advances with the clock, one second per second. */
    public void C() {
        if (!moving) {
            moving = true;
            handler.postDelayed(tick, 1000);
        }
    }

    /** closeMove: the time stays where it is. */
    public void D() {
        moving = false;
        handler.removeCallbacks(tick);
    }

    private static long dayStartOf(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private float millisPerPixel() {
        return getWidth() > 0 ? (float) visibleSpan / getWidth() : 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                dragDayStart = slots.isEmpty() ? dayStartOf(currentTimeMillis) : slots.get(0).getCurrentDayStartTimeMillis();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    lastX = event.getX();
                    return true;
                }
                float dx = event.getX() - lastX;
                lastX = event.getX();
                if (dx != 0) {
                    // Dragging to the right brings earlier times under the centre line.
                    currentTimeMillis -= (long) (dx * millisPerPixel());
                    if (listener != null) {
                        listener.a(dx < 0, currentTimeMillis);
                        listener.a(currentTimeMillis);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                long end = Math.min(dragDayStart + DAY - 1, System.currentTimeMillis());
                if (currentTimeMillis < dragDayStart) {
                    currentTimeMillis = dragDayStart;
                    invalidate();
                    if (listener != null) {
                        listener.a();
                    }
                } else if (currentTimeMillis > end) {
                    currentTimeMillis = end;
                    invalidate();
                    if (listener != null) {
                        listener.b();
                    }
                } else if (listener != null) {
                    listener.b(currentTimeMillis);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float mpp = millisPerPixel();
        long left = currentTimeMillis - (long) (width / 2f * mpp);
        long right = currentTimeMillis + (long) (width / 2f * mpp);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(slotColor);
        float slotTop = height * 0.45f;
        for (d slot : slots) {
            if (slot.getEndTimeMillis() < left || slot.getStartTimeMillis() > right) {
                continue;
            }
            float x1 = (slot.getStartTimeMillis() - left) / mpp;
            float x2 = (slot.getEndTimeMillis() - left) / mpp;
            canvas.drawRect(Math.max(0, x1), slotTop, Math.min(width, x2), height, paint);
        }

        long step = visibleSpan <= 30 * MINUTE ? MINUTE : visibleSpan <= 3 * 60 * MINUTE ? 10 * MINUTE : 60 * MINUTE;
        long labelStep = step * (step == MINUTE ? 5 : step == 10 * MINUTE ? 3 : 2);
        long first = dayStartOf(left);
        first += ((left - first) / step) * step;
        paint.setColor(Color.parseColor("#FF999999"));
        paint.setStrokeWidth(Math.max(1, density));
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawLine(0, height - 1, width, height - 1, paint);
        for (long t = first; t <= right; t += step) {
            float x = (t - left) / mpp;
            boolean label = (t - dayStartOf(t)) % labelStep == 0;
            canvas.drawLine(x, height, x, height - (label ? height * 0.3f : height * 0.15f), paint);
            if (label) {
                canvas.drawText(labelFormat.format(new Date(t)), x, height * 0.4f, paint);
            }
        }

        paint.setColor(centerLineColor);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(width / 2f, height * 0.25f, width / 2f, height, paint);
        paint.setTextSize(11 * density);
        canvas.drawText(centerFormat.format(new Date(currentTimeMillis)), width / 2f, height * 0.2f, paint);
    }
}
