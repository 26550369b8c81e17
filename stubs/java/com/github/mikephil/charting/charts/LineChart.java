// Stand-in for MPAndroidChart 2.2's LineChart (library not served): keeps its data and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;

/** Lines over the x labels; a touch highlights the nearest value and shows the marker view there. */
public class LineChart extends BarLineChartBase<LineData> {
    private float bottomValue;
    private float topValue = 1;
    private float downX;
    private float downY;
    private boolean moved;
    private Highlight downHighlight;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    private float xPos(RectF content, int xIndex) {
        int count = mData.getXValCount();
        if (count <= 1) {
            return content.centerX();
        }
        return content.left + xIndex * content.width() / (count - 1);
    }

    private float yPos(RectF content, float value) {
        return content.bottom - (value - bottomValue) / (topValue - bottomValue) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float textSize = dp(10);
        paint.setTextSize(textSize);
        float[] leftRange = range(axisLeft);
        float[] rightRange = range(axisRight);
        float[] leftTicks = ticks(axisLeft, leftRange[0], leftRange[1]);
        float[] rightTicks = ticks(axisRight, rightRange[0], rightRange[1]);
        float xLabelHeight = xAxis.isEnabled() ? textSize + dp(6) : 0;
        if (xLabelsAtTop()) {
            content.top += xLabelHeight;
        }
        if (xLabelsAtBottom()) {
            content.bottom -= xLabelHeight;
        }
        if (axisLeft.isEnabled()) {
            content.left += widestLabel(axisLeft, leftTicks) + dp(6);
        }
        if (axisRight.isEnabled()) {
            content.right -= widestLabel(axisRight, rightTicks) + dp(6);
        }
        content.top += textSize / 2;
        bottomValue = leftRange[0];
        topValue = leftRange[1];

        drawGridBackground(canvas, content);
        drawYAxis(canvas, content, axisLeft, leftRange, leftTicks, true);
        drawYAxis(canvas, content, axisRight, rightRange, rightTicks, false);
        bottomValue = leftRange[0];
        topValue = leftRange[1];
        drawXAxis(canvas, content, textSize);

        List<?> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            drawDataSet(canvas, content, (LineDataSet) sets.get(i), i);
        }
        drawHighlight(canvas, content);
    }

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis, float[] range, float[] ticks, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        bottomValue = range[0];
        topValue = range[1];
        if (axis.isDrawGridLinesEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axis.getGridColor());
            paint.setStrokeWidth(dp(axis.getGridLineWidth()));
            for (float t : ticks) {
                float y = yPos(content, t);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(dp(1));
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? content.left - dp(4) : content.right + dp(4);
        for (float t : ticks) {
            canvas.drawText(axisLabel(axis, t, ticks), x, yPos(content, t) + paint.getTextSize() / 3, paint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF content, float textSize) {
        List<String> labels = mData.getXVals();
        int step = xAxis.getLabelsToSkip() + 1;
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getGridColor());
            paint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
            for (int i = 0; i < labels.size(); i += step) {
                float x = xPos(content, i);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(1));
            if (xLabelsAtTop()) {
                canvas.drawLine(content.left, content.top, content.right, content.top, paint);
            }
            if (xLabelsAtBottom()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i += step) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float x = xPos(content, i);
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                float half = paint.measureText(label) / 2;
                // This stub clamps every label, not just the first and last, to the view's edges.
                // MPAndroidChart shifts only the first and last labels inward.
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            if (xLabelsAtTop()) {
                canvas.drawText(label, x, content.top - dp(4), paint);
            }
            if (xLabelsAtBottom()) {
                canvas.drawText(label, x, content.bottom + dp(4) + textSize, paint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, RectF content, LineDataSet set, int setIndex) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        Path path = new Path();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = xPos(content, e.getXIndex());
            float y = yPos(content, e.getVal());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.isDrawCubicEnabled()) {
                // In this stub both control points sit at the horizontal midpoint, and the set's
                // cubic intensity is ignored. MPAndroidChart shapes the curve from the
                // neighbouring points using that intensity.
                float midX = (prevX + x) / 2;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(xPos(content, set.getEntryForIndex(0).getXIndex()), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, paint);

        float radius = dp(set.getCircleSize());
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = xPos(content, e.getXIndex());
            float y = yPos(content, e.getVal());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(set.getCircleColorHole());
            canvas.drawCircle(x, y, radius / 2, paint);
            if (set.isDrawValuesEnabled()) {
                // Without a formatter, this stub always shows one decimal place. MPAndroidChart
                // picks the number of decimals from the data's range.
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getVal(), e, setIndex, viewPortHandler)
                        : new DecimalFormat("###,###,##0.0").format(e.getVal());
                paint.setColor(set.getValueTextColor());
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(dp(9));
                canvas.drawText(text, x, y - radius - dp(3), paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas, RectF content) {
        if (highlighted == null || highlighted.getDataSetIndex() >= mData.getDataSetCount()) {
            return;
        }
        LineDataSet set = (LineDataSet) mData.getDataSets().get(highlighted.getDataSetIndex());
        Entry e = set.getEntryForXIndex(highlighted.getXIndex());
        if (e == null) {
            return;
        }
        float x = xPos(content, e.getXIndex());
        float y = yPos(content, e.getVal());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(dp(0.5f));
        paint.setPathEffect(set.getDashPathEffectHighlight());
        Path line = new Path();
        line.moveTo(x, content.top);
        line.lineTo(x, content.bottom);
        line.moveTo(content.left, y);
        line.lineTo(content.right, y);
        canvas.drawPath(line, paint);
        paint.setPathEffect(null);
    }

    @Override
    protected float[] markerPosition(Highlight highlight, Entry entry) {
        RectF content = viewPortHandler.getContentRect();
        return new float[]{xPos(content, entry.getXIndex()), yPos(content, entry.getVal())};
    }

    /** The value nearest to the touch: the nearest x index, then the data set whose value there is nearest. */
    private Highlight highlightAt(float touchX, float touchY) {
        RectF content = viewPortHandler.getContentRect();
        int count = mData.getXValCount();
        int xIndex = count <= 1 ? 0 : Math.round((touchX - content.left) / (content.width() / (count - 1)));
        xIndex = Math.max(0, Math.min(Math.max(0, count - 1), xIndex));
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = mData.getSet(i).getEntryForXIndex(xIndex);
            if (e != null && e.getXIndex() == xIndex) {
                float distance = Math.abs(yPos(content, e.getVal()) - touchY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = i;
                }
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    @Override
    protected boolean onChartTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                downHighlight = highlighted;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    if (dragEnabled && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (moved && dragEnabled) {
                    // Where MPAndroidChart would pan the chart, a drag in this stub only moves the
                    // highlight to the value nearest the finger.
                    highlighted = highlightAt(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap highlights the value under it, or clears the highlight when it is tapped again.
                    if (highlightPerTapEnabled) {
                        Highlight h = highlightAt(event.getX(), event.getY());
                        highlighted = h != null && h.equals(downHighlight) ? null : h;
                        invalidate();
                    }
                    performClick();
                }
                return true;
        }
        return true;
    }
}
