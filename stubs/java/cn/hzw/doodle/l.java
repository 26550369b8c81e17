// Stand-in for the obfuscated Doodle DoodleText (library not served): a text placed on the picture.
package cn.hzw.doodle;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.hzw.doodle.a.a_2;
import cn.hzw.doodle.a.b_2;
import cn.hzw.doodle.a.e;

public class l implements e {
    private String text;
    private float size;
    private b_2 color;
    /** Top-left corner, in picture coordinates. */
    float x;
    float y;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** x and y are the top-left corner in picture coordinates; size is in screen pixels at the fitted scale. */
    public l(a_2 doodle, String text, float size, b_2 color, float x, float y) {
        this.text = text;
        this.size = size;
        this.color = color;
        this.x = x;
        this.y = y;
    }

    /** getText */
    public String o() {
        return text;
    }

    /** setText */
    public void a(String text) {
        this.text = text;
    }

    @Override
    public b_2 i() {
        return color;
    }

    @Override
    public float h() {
        return size;
    }

    @Override
    public void a(float size) {
        this.size = size;
    }

    /** The text's box in picture coordinates; unit is picture pixels per screen pixel. */
    RectF bounds(float unit) {
        paint.setTextSize(size * unit);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return new RectF(x, y, x + paint.measureText(text == null ? "" : text), y + fm.descent - fm.ascent);
    }

    void draw(Canvas canvas, float unit, boolean selected) {
        if (text == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(size * unit);
        color.a(paint);
        canvas.drawText(text, x, y - paint.getFontMetrics().ascent, paint);
        if (selected) {
            RectF box = bounds(unit);
            box.inset(-4 * unit, -4 * unit);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * unit);
            paint.setPathEffect(new DashPathEffect(new float[]{8 * unit, 6 * unit}, 0));
            canvas.drawRect(box, paint);
            paint.setPathEffect(null);
        }
    }
}
