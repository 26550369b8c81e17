/*
 * Supplies the two text colors a picker wheel uses: one for the centered item and one for the
 * rest.
 */
package com.syverex.timepicker;

public interface ColorTheme {
    int getSelectedColor();
    int getNormalColor();
}
