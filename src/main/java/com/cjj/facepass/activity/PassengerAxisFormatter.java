/*
 * Turns each y-axis value of the passenger chart into label text.
 */
package com.cjj.facepass.activity;

import com.dalbeto.algorithm.JKConvert;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * Labels of the passenger-flow y axis are head counts, drawn as whole numbers.
 */
class PassengerAxisFormatter implements YAxisValueFormatter {
    // The page is not needed: the text depends on the value alone.
    PassengerAxisFormatter(FPReportItemFragment fragment) {
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // The cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0 before conversion.
        return JKConvert.toString((int) value);
    }
}
