// Stand-in for MPAndroidChart 2.2's BarLineChartBase (library not served): x labels and two value axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.text.DecimalFormat;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected boolean dragEnabled = true;
    private boolean drawGridBackground = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Dragging a finger moves the highlight along the values. */
    public void setDragEnabled(boolean enabled) {
        // Unlike MPAndroidChart, where this flag lets a finger pan the chart, nothing pans in this
        // stub. The flag only decides whether a drag moves the highlight, as LineChart's touch
        // handling shows.
        dragEnabled = enabled;
    }

    /** This chart does not zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This chart does not zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** A light grey background behind the values. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Top of the value range as drawn (the data maximum plus 10% room, or the fixed axis maximum). */
    public float getYChartMax() {
        if (!hasData()) {
            return 0;
        }
        return Math.max(range(axisLeft)[1], range(axisRight)[1]);
    }

    /** {bottom, top} of the axis: the data range with 10% room each side, unless fixed or held at zero. */
    protected float[] range(YAxis axis) {
        float min = Float.isNaN(axis.getAxisMinValue()) ? mData.getYMin() : axis.getAxisMinValue();
        float max = Float.isNaN(axis.getAxisMaxValue()) ? mData.getYMax() : axis.getAxisMaxValue();
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            if (!axis.isStartAtZeroEnabled()) {
                min = min - 1f;
            }
            range = Math.abs(max - min);
        }
        float top = Float.isNaN(axis.getAxisMaxValue()) ? max + range / 10f : axis.getAxisMaxValue();
        float bottom = Float.isNaN(axis.getAxisMinValue()) ? min - range / 10f : axis.getAxisMinValue();
        if (axis.isStartAtZeroEnabled()) {
            if (min < 0f && max < 0f) {
                top = 0f;
            } else {
                bottom = 0f;
            }
        }
        if (top <= bottom) {
            top = bottom + 1f;
        }
        return new float[]{bottom, top};
    }

    /** The label values of the axis between bottom and top. */
    protected float[] ticks(YAxis axis, float bottom, float top) {
        int count = axis.getLabelCount();
        float range = top - bottom;
        if (axis.isForceLabelsEnabled() || count == 1) {
            if (count == 1) {
                return new float[]{top};
            }
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = bottom + range / (count - 1) * i;
            }
            return values;
        }
        double interval = roundToNextSignificant(range / count);
        double magnitude = Math.pow(10, (int) Math.log10(interval));
        if ((int) (interval / magnitude) > 5) {
            interval = Math.floor(10 * magnitude);
        }
        if (interval <= 0) {
            return new float[]{bottom};
        }
        double first = Math.ceil(bottom / interval) * interval;
        int n = 0;
        for (double f = first; f <= top + interval * 1e-6; f += interval) {
            n++;
        }
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = (float) (first + i * interval);
        }
        return values;
    }

    private static double roundToNextSignificant(double number) {
        if (number == 0 || Double.isInfinite(number) || Double.isNaN(number)) {
            return 0;
        }
        double d = Math.ceil(Math.log10(Math.abs(number)));
        int pw = 1 - (int) d;
        double magnitude = Math.pow(10, pw);
        return Math.round(number * magnitude) / magnitude;
    }

    protected String axisLabel(YAxis axis, float value, float[] ticks) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        double interval = ticks.length > 1 ? Math.abs(ticks[1] - ticks[0]) : 1;
        int digits = interval > 0 ? Math.max(0, (int) Math.ceil(-Math.log10(interval))) : 0;
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    protected void drawGridBackground(Canvas canvas, RectF content) {
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
    }

    protected boolean xLabelsAtTop() {
        XAxis.XAxisPosition p = xAxis.getPosition();
        return p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.TOP_INSIDE || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    protected boolean xLabelsAtBottom() {
        XAxis.XAxisPosition p = xAxis.getPosition();
        return p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTTOM_INSIDE || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    protected float widestLabel(YAxis axis, float[] ticks) {
        float widest = 0;
        for (float t : ticks) {
            widest = Math.max(widest, paint.measureText(axisLabel(axis, t, ticks)));
        }
        return widest;
    }
}
