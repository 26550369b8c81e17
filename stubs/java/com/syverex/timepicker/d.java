// Stand-in for the obfuscated time-picker colour theme: selected and normal colours, as the in-tree ColorTheme.
package com.syverex.timepicker;

public interface d {
    /** Colour of the selected item (ColorTheme.getSelectedColor). */
    int a();

    /** Colour of the other items (ColorTheme.getNormalColor). */
    int b();
}
