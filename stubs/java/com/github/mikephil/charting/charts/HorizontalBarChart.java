// Stand-in for MPAndroidChart 2.2's HorizontalBarChart (library not served): keeps its data and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

/** One bar per x index, index 0 at the bottom, growing to the right; stacked entries are split in the set's colours. */
public class HorizontalBarChart extends BarLineChartBase<BarData> {
    private boolean drawValueAboveBar = true;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Values are drawn past the end of their bar (true) or inside it (false). */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /**
     * This stub overrides neither the touch handler nor the marker position, so a tap never
     * highlights a bar and no marker view is drawn. In MPAndroidChart a tap highlights the bar
     * under it.
     */
    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float textSize = dp(10);
        paint.setTextSize(textSize);
        List<String> labels = mData.getXVals();
        int count = Math.max(1, mData.getXValCount());
        int step = xAxis.getLabelsToSkip() + 1;
        float widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, paint.measureText(label == null ? "" : label));
        }
        if (xAxis.isEnabled() && xLabelsAtBottom()) {
            content.left += widest + dp(6);
        }
        if (xAxis.isEnabled() && xLabelsAtTop()) {
            content.right -= widest + dp(6);
        }
        // The value axes: the left one is drawn along the top, the right one along the bottom.
        if (axisLeft.isEnabled()) {
            content.top += textSize + dp(6);
        }
        if (axisRight.isEnabled()) {
            content.bottom -= textSize + dp(6);
        }
        float[] range = range(axisLeft);
        drawGridBackground(canvas, content);
        drawValueAxis(canvas, content, axisLeft, range, true);
        drawValueAxis(canvas, content, axisRight, range(axisRight), false);

        float slot = content.height() / count;
        paint.setTextSize(textSize);
        for (int i = 0; i < labels.size(); i += step) {
            float centerY = content.bottom - slot * (i + 0.5f);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
                canvas.drawLine(content.left, centerY, content.right, centerY, paint);
            }
            if (xAxis.isEnabled()) {
                String label = labels.get(i) == null ? "" : labels.get(i);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                if (xLabelsAtBottom()) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, content.left - dp(4), centerY + textSize / 3, paint);
                }
                if (xLabelsAtTop()) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, content.right + dp(4), centerY + textSize / 3, paint);
                }
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(1));
            if (xLabelsAtBottom()) {
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
            if (xLabelsAtTop()) {
                canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
            }
        }

        int setCount = mData.getDataSetCount();
        for (int s = 0; s < setCount; s++) {
            BarDataSet set = mData.getDataSets().get(s);
            float thickness = slot / setCount * (1 - set.getBarSpacePercent() / 100f);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float slotTop = content.bottom - slot * (e.getXIndex() + 1);
                float barTop = slotTop + slot / setCount * s + (slot / setCount - thickness) / 2;
                float[] stack = e.getVals() != null ? e.getVals() : new float[]{e.getVal()};
                float positive = 0;
                float negative = 0;
                for (int k = 0; k < stack.length; k++) {
                    float from;
                    float to;
                    if (stack[k] >= 0) {
                        from = positive;
                        to = positive += stack[k];
                    } else {
                        from = negative;
                        to = negative += stack[k];
                    }
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(e.getVals() != null ? set.getColor(k) : set.getColor(j));
                    canvas.drawRect(Math.min(x(content, range, from), x(content, range, to)), barTop,
                            Math.max(x(content, range, from), x(content, range, to)), barTop + thickness, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    // Without a formatter, this stub always shows one decimal place.
                    // MPAndroidChart picks the number of decimals from the data's range.
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getVal(), e, s, viewPortHandler)
                            : new DecimalFormat("###,###,##0.0").format(e.getVal());
                    float end = x(content, range, e.getVal() >= 0 ? positive : negative);
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(9));
                    // This stub always places the text to the right of the bar end (or just left
                    // of it when inside), even for negative bars. MPAndroidChart places it on the
                    // outer side of a negative bar.
                    paint.setTextAlign(drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(text, drawValueAboveBar ? end + dp(4) : end - dp(4),
                            barTop + thickness / 2 + dp(3), paint);
                }
            }
        }
    }

    private static float x(RectF content, float[] range, float value) {
        return content.left + (value - range[0]) / (range[1] - range[0]) * content.width();
    }

    private void drawValueAxis(Canvas canvas, RectF content, YAxis axis, float[] range, boolean top) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] ticks = ticks(axis, range[0], range[1]);
        for (float t : ticks) {
            float x = x(content, range, t);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axis.getGridColor());
                paint.setStrokeWidth(dp(axis.getGridLineWidth()));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(axisLabel(axis, t, ticks), x, top ? content.top - dp(4) : content.bottom + dp(4) + paint.getTextSize(), paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(dp(1));
            float y = top ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }
}
