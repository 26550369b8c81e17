/*
 * Default theme for DatePickerView: blue for the selected item and the fixed ARGB value below for
 * the others.
 */
package com.syverex.timepicker;

import android.graphics.Color;

public class DefaultColorTheme implements ColorTheme{
    @Override
    public int getSelectedColor() {
        return Color.BLUE;
    }

    @Override
    public int getNormalColor() {
        return 0xFF333333;
    }
}
