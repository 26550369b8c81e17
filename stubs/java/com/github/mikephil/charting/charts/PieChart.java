// Stand-in for MPAndroidChart 2.2's PieChart (library not served): keeps its data and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;
import java.util.List;

/** One slice per entry, in list order and coloured in list order, round a hole with the centre text. */
public class PieChart extends Chart<PieData> {
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float centerTextRadiusPercent = 100f;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private float rotationAngle = 270f;
    private boolean drawSliceText = true;
    private String centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private boolean usePercentValues = false;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** Radius of the half-transparent ring round the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    /** Width the centre text may take, in percent of the hole. */
    public void setCenterTextRadiusPercent(float percent) {
        centerTextRadiusPercent = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /** This chart is not turned by touch. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Draws each slice's x label on it. */
    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
        invalidate();
    }

    /** Text in the hole; lines are split at '\n'. */
    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
        invalidate();
    }

    /** Draws each slice's value as its percent of the whole. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        RectF outerBox = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF innerBox = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);

        PieDataSet set = mData.getDataSet();
        List<String> labels = mData.getXVals();
        float sum = 0;
        for (int j = 0; j < set.getEntryCount(); j++) {
            sum += Math.abs(set.getEntryForIndex(j).getVal());
        }
        float gap = radius > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0;
        float angle = rotationAngle;
        float[] mids = new float[set.getEntryCount()];
        for (int j = 0; j < set.getEntryCount(); j++) {
            float sweep = sum > 0 ? Math.abs(set.getEntryForIndex(j).getVal()) / sum * 360f : 0;
            mids[j] = angle + sweep / 2;
            float drawn = sweep - (sweep > gap ? gap : 0);
            if (drawn > 0) {
                Path slice = new Path();
                float start = angle + (sweep - drawn) / 2;
                if (drawn >= 360f) {
                    slice.addCircle(cx, cy, radius, Path.Direction.CW);
                    if (inner > 0) {
                        slice.addCircle(cx, cy, inner, Path.Direction.CCW);
                    }
                } else {
                    slice.arcTo(outerBox, start, drawn);
                    if (inner > 0) {
                        slice.arcTo(innerBox, start + drawn, -drawn);
                    } else {
                        slice.lineTo(cx, cy);
                    }
                    slice.close();
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(j));
                canvas.drawPath(slice, paint);
            }
            angle += sweep;
        }

        if (drawHole && transparentCircleRadius > holeRadius) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.argb(100, 255, 255, 255));
            float outer = radius * transparentCircleRadius / 100f;
            paint.setStrokeWidth(outer - inner);
            canvas.drawCircle(cx, cy, (outer + inner) / 2, paint);
        }
        if (drawHole && Color.alpha(holeColor) > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
        }

        float labelRadius = drawHole ? (radius + inner) / 2 : radius * 0.65f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            double rad = Math.toRadians(mids[j]);
            float x = cx + (float) (labelRadius * Math.cos(rad));
            float y = cy + (float) (labelRadius * Math.sin(rad));
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(dp(10));
            String label = e.getXIndex() < labels.size() ? labels.get(e.getXIndex()) : null;
            boolean drawLabel = drawSliceText && label != null && label.length() > 0;
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues && sum > 0 ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler)
                        : new DecimalFormat("###,###,##0.0").format(value);
                paint.setColor(set.getValueTextColor());
                canvas.drawText(text, x, drawLabel ? y : y + paint.getTextSize() / 3, paint);
            }
            if (drawLabel) {
                paint.setColor(Color.WHITE);
                canvas.drawText(label, x, y + paint.getTextSize(), paint);
            }
        }

        if (drawCenterText && centerText.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(centerTextColor);
            paint.setTextSize(dp(centerTextSize));
            String[] lines = centerText.split("\n");
            float maxWidth = (inner > 0 ? inner : radius) * 2 * centerTextRadiusPercent / 100f;
            float lineHeight = paint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (paint.ascent() + paint.descent()) / 2f;
            for (String line : lines) {
                float width = paint.measureText(line);
                // A line wider than the hole is squeezed sideways here. The library's PieChart
                // instead wraps the centre text onto more lines to fit that width.
                if (width > maxWidth && maxWidth > 0) {
                    canvas.save();
                    canvas.scale(maxWidth / width, 1f, cx, y);
                    canvas.drawText(line, cx, y, paint);
                    canvas.restore();
                } else {
                    canvas.drawText(line, cx, y, paint);
                }
                y += lineHeight;
            }
        }
    }
}
