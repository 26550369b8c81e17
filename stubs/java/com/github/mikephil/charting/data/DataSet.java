// Stand-in for MPAndroidChart 2.2's DataSet (library not served): the entries of one series and how they are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> yVals;
    private final List<Integer> colors = new ArrayList<Integer>();
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    private int highLightColor = Color.rgb(255, 187, 115);

    /** The label names the series in a legend; these charts draw none. */
    public DataSet(List<E> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<E>() : yVals;
        colors.add(Color.rgb(140, 234, 255));
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public E getEntryForIndex(int index) {
        return yVals.get(index);
    }

    /** The entry at the x index, or the one nearest to it; null if there are none. */
    public E getEntryForXIndex(int xIndex) {
        E nearest = null;
        for (E e : yVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
            if (nearest == null || Math.abs(e.getXIndex() - xIndex) < Math.abs(nearest.getXIndex() - xIndex)) {
                nearest = e;
            }
        }
        return nearest;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (E e : yVals) {
            min = Math.min(min, e.getVal());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (E e : yVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public void setColors(int[] colors) {
        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public int getColor() {
        return colors.get(0);
    }

    /** The colour for the index-th entry (or stack part), going round the colour list. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }
}
