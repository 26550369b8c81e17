// Stand-in for the obfuscated AndroidWM WatermarkBuilder (library not served): draws the watermark text onto a copy of the bitmap.
package com.g.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import com.g.a.a.c_2;

public class b_2 {
    private final Context context;
    private final Bitmap background;
    private c_2 text;
    private boolean tileMode = false;

    private b_2(Context context, Bitmap background) {
        this.context = context;
        this.background = background;
    }

    /** create */
    public static b_2 a(Context context, Bitmap background) {
        return new b_2(context, background);
    }

    /** loadWatermarkText */
    public b_2 a(c_2 watermarkText) {
        text = watermarkText;
        return this;
    }

    /** setTileMode: repeat the text over the whole image */
    public b_2 a(boolean tile) {
        tileMode = tile;
        return this;
    }

    /** getWatermark */
    public a_2 a() {
        Bitmap output = background.copy(Bitmap.Config.ARGB_8888, true);
        if (text != null && text.getText() != null && text.getText().length() > 0) {
            draw(new Canvas(output), output.getWidth(), output.getHeight());
        }
        return new a_2(output);
    }

    private void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(text.getTextColor());
        paint.setAlpha(Math.max(0, Math.min(255, text.getTextAlpha())));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) text.getTextSize(),
                context.getResources().getDisplayMetrics()));
        String s = text.getText();
        Rect bounds = new Rect();
        paint.getTextBounds(s, 0, s.length(), bounds);
        float textWidth = Math.max(1f, paint.measureText(s));
        float lineHeight = Math.max(1f, paint.getFontSpacing());

        canvas.save();
        canvas.rotate((float) text.getRotation(), width / 2f, height / 2f);
        if (tileMode) {
            // Cover the rotated image: the diagonal bounds every row that can show.
            float diagonal = (float) Math.sqrt((double) width * width + (double) height * height);
            float left = (width - diagonal) / 2f;
            float top = (height - diagonal) / 2f;
            float step = lineHeight * 2f;
            for (float y = top; y < top + diagonal + step; y += step) {
                for (float x = left; x < left + diagonal + textWidth; x += textWidth) {
                    canvas.drawText(s, x, y, paint);
                }
            }
        } else {
            canvas.drawText(s, (float) text.getPositionX() * width, (float) text.getPositionY() * height - bounds.top, paint);
        }
        canvas.restore();
    }
}
