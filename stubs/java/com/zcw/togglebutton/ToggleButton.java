// Stand-in for zcw's ToggleButton 1.2 (not served): an on/off switch drawn plainly, no animation.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private boolean toggleOn = false;
    private int onColor = Color.parseColor("#ff4ebb7f");
    private int offBorderColor = Color.parseColor("#ffdadbda");
    private int offColor = Color.parseColor("#ffffffff");
    private int spotColor = Color.parseColor("#ffffffff");
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // A click toggles, unless the owner puts its own click listener in place of this one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    /** toggleOn: switches on and tells the listener. */
    public void a() {
        c();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    /** toggleOff: switches off and tells the listener. */
    public void b() {
        d();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    /** setToggleOn: switches on without telling the listener. */
    public void c() {
        toggleOn = true;
        invalidate();
    }

    /** setToggleOff: switches off without telling the listener. */
    public void d() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    public void setOffBorderColor(int color) {
        offBorderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        float border = Math.max(2f, h / 20f);

        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleOn ? onColor : offBorderColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!toggleOn) {
            rect.inset(border, border);
            paint.setColor(offColor);
            canvas.drawRoundRect(rect, radius - border, radius - border, paint);
        }

        float spotRadius = radius - border;
        float cx = toggleOn ? left + w - radius : left + radius;
        paint.setColor(spotColor);
        canvas.drawCircle(cx, top + radius, spotRadius, paint);
        if (!toggleOn) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(border / 2f);
            paint.setColor(offBorderColor);
            canvas.drawCircle(cx, top + radius, spotRadius, paint);
        }
    }
}
