/*
 * Turns each data point on the passenger chart into its label text.
 */
package com.cjj.facepass.activity;

import com.dalbeto.algorithm.JKConvert;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Values on the passenger-flow line are head counts, drawn as whole numbers.
 */
class PassengerValueFormatter implements ValueFormatter {
    // The page is not needed: the text depends on the value alone.
    PassengerValueFormatter(FPReportItemFragment fragment) {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The cast truncates rather than rounds, so 3.99 is drawn as 3; the entry, data set index
        // and view port are not used.
        return JKConvert.toString((int) value);
    }
}
