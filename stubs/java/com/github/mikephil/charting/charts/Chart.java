// Stand-in for MPAndroidChart 2.2's Chart (library not served): a view that keeps its data and draws it plainly, at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Highlight highlighted;
    protected MarkerView markerView;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    protected boolean highlightPerTapEnabled = true;
    private boolean drawMarkerViews = true;
    /**
     * This stub keeps the legend only for its settings and never draws it. MPAndroidChart draws an
     * enabled legend beside the chart.
     */
    private final Legend legend = new Legend();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data; the no-data text shows again. */
    public void clear() {
        mData = null;
        highlighted = null;
        invalidate();
    }

    /** Text drawn in the bottom right corner; empty for none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Whether a tap highlights the value under it. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The chart is drawn at once: there is no animation. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** The chart is drawn at once: there is no animation. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** The chart is drawn at once: there is no animation. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setMarkerView(MarkerView view) {
        markerView = view;
    }

    public void setDrawMarkerViews(boolean enabled) {
        drawMarkerViews = enabled;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    /** Places the content in viewPortHandler's rect and draws it. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    /** Where the highlighted value is drawn, or null. */
    protected float[] markerPosition(Highlight highlight, Entry entry) {
        return null;
    }

    protected boolean onChartTouch(MotionEvent event) {
        // In this stub the base handler takes no touch, so a chart that does not override it
        // ignores taps and drags. In MPAndroidChart, bar and line charts highlight on tap and pan
        // on drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && hasData() && onChartTouch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (!hasData()) {
            if (noDataText != null && noDataText.length() > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(247, 189, 51));
                paint.setTextSize(dp(12));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft() + dp(10), getPaddingTop() + dp(10),
                getWidth() - getPaddingRight() - dp(10), getHeight() - getPaddingBottom() - dp(10));
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right, getHeight() - getPaddingBottom() - dp(4), paint);
            content.bottom -= dp(12);
        }
        drawChart(canvas, content);
        drawMarker(canvas);
    }

    private void drawMarker(Canvas canvas) {
        if (markerView == null || !drawMarkerViews || highlighted == null
                || highlighted.getDataSetIndex() >= mData.getDataSetCount()) {
            return;
        }
        Entry entry = mData.getSet(highlighted.getDataSetIndex()).getEntryForXIndex(highlighted.getXIndex());
        float[] pos = entry == null ? null : markerPosition(highlighted, entry);
        if (pos == null) {
            return;
        }
        markerView.refreshContent(entry, highlighted);
        markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        // A marker that would go above the chart is moved down to fit.
        if (pos[1] - markerView.getHeight() <= 0) {
            markerView.draw(canvas, pos[0], pos[1] + markerView.getHeight() - pos[1]);
        } else {
            markerView.draw(canvas, pos[0], pos[1]);
        }
    }
}
