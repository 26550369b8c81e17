// Stand-in for MPAndroidChart 2.2's YAxis (library not served): the value range and its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private boolean startAtZero = true;
    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;
    private int labelCount = 6;
    private boolean forceLabels = false;
    private YAxisValueFormatter valueFormatter;

    /** Whether the range always takes in zero. */
    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    /** Fixes the bottom of the range. */
    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    /** Fixes the top of the range. */
    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    /** The top of the range follows the data again. */
    public void resetAxisMaxValue() {
        axisMaxValue = Float.NaN;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    /** About count labels at round values; force puts exactly count labels evenly from bottom to top. */
    public void setLabelCount(int count, boolean force) {
        // Counts below 1 become 1 here, while the library's YAxis raises any count under 2 to 2.
        // Both cap it at 25.
        labelCount = Math.max(1, Math.min(25, count));
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
