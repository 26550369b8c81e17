/*
 * Draws a watermark bitmap over its content when enabled. The constructor builds the bitmap only
 * when the session has a non-empty nickname, from the user name, an underscore, the nickname and
 * four spaces, onto a fresh ARGB_8888 bitmap sized by JKSystem.GetScreenOrientation(1). Both draw
 * and dispatchDraw paint it at the top-left corner, only while enable is true and the bitmap
 * exists.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cjj.facepass.app.UserSession;
import com.dalbeto.config.JKSystem;

public final class WatermarkFrameLayout extends FrameLayout {
    private Bitmap watermarkBitmap;
    private final Paint watermarkPaint = new Paint();
    /**
     * Off by default, so nothing is drawn until setEnable(true).
     */
    private boolean enable = false;

    public WatermarkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!TextUtils.isEmpty(UserSession.getInstance().getNickname())) {
            com.g.a.a.c_2 watermarkText = new com.g.a.a.c_2(UserSession.getInstance().getUserName() + "_" + UserSession.getInstance().getNickname() + "    ").b(0.0).c(0.0).a(50).b(0xFF000000).a(20.0).d(45.0).b(100.0);
            Point p = JKSystem.GetScreenOrientation(1);
            com.g.a.b_2 builder = com.g.a.b_2.a(getContext(), Bitmap.createBitmap(p.x, p.y, Bitmap.Config.ARGB_8888)).a(watermarkText).a(true);
            com.g.a.a_2 watermark = builder.a();
            watermarkBitmap = watermark.a();
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (enable && watermarkBitmap != null) {
            canvas.drawBitmap(watermarkBitmap, 0.0F, 0.0F, watermarkPaint);
        }
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (enable && watermarkBitmap != null) {
            canvas.drawBitmap(watermarkBitmap, 0.0F, 0.0F, watermarkPaint);
        }
    }

    public final void setEnable(boolean b) {
        enable = b;
        // postInvalidate schedules the redraw on the UI thread, so setEnable can be called from
        // any thread.
        postInvalidate();
    }
}
