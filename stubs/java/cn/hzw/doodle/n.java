// Stand-in for the obfuscated Doodle DoodleView (library not served): draw with a pen on a bitmap, undo, save.
package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.hzw.doodle.a.a_2;
import cn.hzw.doodle.a.b_2;

/**
 * Shows the picture fitted to the view and lets the pen draw on it; d() gives the listener the picture with everything
 * drawn, at the picture's size.
 */
public class n extends View implements a_2 {

    /** A brush item: a free line or a circle outline, in picture coordinates. */
    static final class Stroke {
        final Path path = new Path();
        final b_2 color;
        final float size;
        final k shape;
        final float startX;
        final float startY;
        float endX;
        float endY;

        Stroke(b_2 color, float size, k shape, float x, float y) {
            this.color = color;
            this.size = size;
            this.shape = shape;
            startX = endX = x;
            startY = endY = y;
            path.moveTo(x, y);
            path.lineTo(x, y);
        }

        void to(float x, float y) {
            endX = x;
            endY = y;
            path.lineTo(x, y);
        }
    }

    private final Bitmap bitmap;
    private final o listener;
    private m touchDetector;
    private h pen = h.BRUSH;
    private k shape = k.HAND_WRITE;
    private float size = 6;
    private b_2 color = new c_2(Color.RED);
    private boolean drawableOutside = false;
    private boolean ready = false;
    private float fitScale = 1;
    private float offsetX;
    private float offsetY;
    private final List<Object> items = new ArrayList<Object>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    cn.hzw.doodle.a.e selected;

    public n(Context context, Bitmap bitmap, o listener, m defaultDetector) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        this.touchDetector = defaultDetector;
    }

    public void setDefaultTouchDetector(m detector) {
        touchDetector = detector;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        fitScale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        offsetX = (w - bitmap.getWidth() * fitScale) / 2f;
        offsetY = (h - bitmap.getHeight() * fitScale) / 2f;
        if (!ready) {
            ready = true;
            if (listener != null) {
                listener.a(this);
            }
        }
    }

    /** Picture pixels per screen pixel. */
    float unit() {
        return 1f / fitScale;
    }

    float toX(float viewX) {
        return (viewX - offsetX) / fitScale;
    }

    float toY(float viewY) {
        return (viewY - offsetY) / fitScale;
    }

    Stroke startStroke(float x, float y) {
        Stroke stroke = new Stroke(color.d(), size, shape, x, y);
        items.add(stroke);
        invalidate();
        return stroke;
    }

    void removeItem(Object item) {
        items.remove(item);
        if (item == selected) {
            selected = null;
        }
        invalidate();
    }

    /** The top-most text under the point, or null. */
    l textAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof l && ((l) item).bounds(unit()).contains(x, y)) {
                return (l) item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector != null) {
            return touchDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(fitScale, fitScale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!drawableOutside) {
            canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        drawItems(canvas, true);
        canvas.restore();
    }

    private void drawItems(Canvas canvas, boolean showSelection) {
        float unit = unit();
        for (Object item : items) {
            if (item instanceof Stroke) {
                Stroke stroke = (Stroke) item;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke.size * unit);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                stroke.color.a(paint);
                if (stroke.shape == k.HOLLOW_CIRCLE) {
                    float radius = (float) Math.hypot(stroke.endX - stroke.startX, stroke.endY - stroke.startY);
                    canvas.drawCircle(stroke.startX, stroke.startY, radius, paint);
                } else {
                    canvas.drawPath(stroke.path, paint);
                }
            } else if (item instanceof l) {
                ((l) item).draw(canvas, unit, showSelection && item == selected);
            }
        }
    }

    @Override
    public void setPen(h pen) {
        this.pen = pen;
    }

    @Override
    public h getPen() {
        return pen;
    }

    @Override
    public void setShape(k shape) {
        this.shape = shape;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setColor(b_2 color) {
        this.color = color;
    }

    @Override
    public b_2 getColor() {
        return color;
    }

    @Override
    public void a() {
        if (!items.isEmpty()) {
            removeItem(items.get(items.size() - 1));
        }
    }

    @Override
    public void d() {
        // The picture is built and handed to the listener on the calling thread, while Doodle's
        // view builds it in the background and reports it afterwards.
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawItems(new Canvas(output), false);
        if (listener != null) {
            listener.a(this, output, new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    @Override
    public void c() {
        invalidate();
    }

    @Override
    public void c(cn.hzw.doodle.a.e item) {
        items.add(item);
        invalidate();
    }

    @Override
    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
        invalidate();
    }

    /** This view shows the picture fitted and does not zoom, so the limits have nothing to bound. */
    @Override
    public void setDoodleMinScale(float scale) {
    }

    @Override
    public void setDoodleMaxScale(float scale) {
    }
}
