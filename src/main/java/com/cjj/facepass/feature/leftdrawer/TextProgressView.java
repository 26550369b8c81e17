/*
 * Custom view that draws a horizontal range bar. It draws a full-width track in a fixed color,
 * then a green segment from start to end on a 0..max scale. It adds a dot at start unless start is
 * 0, and a dot at end unless end equals max. Values change only through the setters and are read
 * in onDraw, which hands off to drawProgress. All four Paints are built once by initPaints, which
 * every constructor calls before any draw can happen.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cjj.facepass.R;

public final class TextProgressView extends View {
    /**
     * These defaults draw a segment from 10% to 50% of the width until the setters change them.
     */
    private int max = 100;
    private int start = 10;
    private int end = 50;
    private Paint linePaint;
    private Paint progressPaint;
    private Paint pointPaint;
    private Paint textPaint;
    private String info = "";

    public final int getEnd() {
        return this.end;
    }

    public final String getInfo() {
        return this.info;
    }

    public final int getMax() {
        return this.max;
    }

    public final int getStart() {
        return this.start;
    }

    /**
     * Setters only store the value. The new value appears the next time the view is drawn.
     */
    public final void setEnd(int i) {
        this.end = i;
    }

    public final void setInfo(String str) {
        this.info = str;
    }

    public final void setMax(int i) {
        this.max = i;
    }

    public final void setStart(int i) {
        this.start = i;
    }

    private final void drawProgress(Canvas canvas) {
        Rect rect = new Rect();
        Paint paint = this.textPaint;
        String str = this.info;
        paint.getTextBounds(str, 0, str.length(), rect);
        Rect rect2 = new Rect();
        Paint paint2 = this.pointPaint;
        String str2 = this.info;
        paint2.getTextBounds(str2, 0, str2.length(), rect2);
        int height = rect.height();
        int height2 = rect2.height();
        // Everything is drawn along the vertical middle, at height / 2.
        float height3 = ((float) getHeight()) / 2.0f;
        float width = (float) getWidth();
        Paint paint3 = this.linePaint;
        // background track across the full width, then the selected range on top of it
        canvas.drawLine(0.0f, height3, width, height3, paint3);
        // Positions map as value * width / max, so max must be non-zero. Example: width 600, max
        // 100, start 10 and end 50 give a segment from x=60 to x=300.
        canvas.drawLine((((float) this.start) * ((float) getWidth())) / ((float) this.max), height3, (((float) this.end) * ((float) getWidth())) / ((float) this.max), height3, this.progressPaint);
        int i = this.start;
        // No dot is drawn at the left edge when the range starts at 0, and none at the right edge
        // when it ends at max. With the example values both dots are drawn, at x=60 and x=300.
        if (i != 0) {
            canvas.drawPoint((((float) i) * ((float) getWidth())) / ((float) this.max), height3, this.pointPaint);
        }
        int i2 = this.end;
        if (i2 != this.max) {
            canvas.drawPoint((((float) i2) * ((float) getWidth())) / ((float) this.max), height3, this.pointPaint);
        }
    }

    public TextProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    public TextProgressView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initPaints();
    }

    /**
     * The track and the range share a 15 px round-capped stroke, so the segment's ends are rounded
     * and reach 7.5 px past the mapped x. The point paint's 25 px round stroke makes drawPoint
     * render a dot wider than the line. Colors come from resources through getContext, so this
     * must run after the super constructor.
     */
    private final void initPaints() {
        this.linePaint = new Paint();
        Paint paint = this.linePaint;
        paint.setColor(-3355444);
        Paint paint2 = this.linePaint;
        paint2.setStyle(Paint.Style.STROKE);
        Paint paint3 = this.linePaint;
        paint3.setStrokeWidth(15.0f);
        Paint paint4 = this.linePaint;
        paint4.setAntiAlias(true);
        Paint paint5 = this.linePaint;
        paint5.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint = new Paint();
        Paint paint6 = this.progressPaint;
        Context context = getContext();
        paint6.setColor(context.getResources().getColor(R.color.default_green));
        Paint paint7 = this.progressPaint;
        paint7.setStyle(Paint.Style.STROKE);
        Paint paint8 = this.progressPaint;
        paint8.setStrokeWidth(15.0f);
        Paint paint9 = this.progressPaint;
        paint9.setAntiAlias(true);
        Paint paint10 = this.progressPaint;
        paint10.setStrokeCap(Paint.Cap.ROUND);
        this.pointPaint = new Paint();
        Paint paint11 = this.pointPaint;
        Context context2 = getContext();
        paint11.setColor(context2.getResources().getColor(R.color.default_green));
        Paint paint12 = this.pointPaint;
        paint12.setStyle(Paint.Style.STROKE);
        Paint paint13 = this.pointPaint;
        paint13.setStrokeWidth(25.0f);
        Paint paint14 = this.pointPaint;
        paint14.setAntiAlias(true);
        Paint paint15 = this.pointPaint;
        paint15.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint = new Paint();
        Paint paint16 = this.textPaint;
        Context context3 = getContext();
        paint16.setColor(context3.getResources().getColor(R.color.text_color_default));
        Paint paint17 = this.textPaint;
        paint17.setTextSize(36.0f);
    }

    public TextProgressView(Context context) {
        super(context);
        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawProgress(canvas);
    }
}
