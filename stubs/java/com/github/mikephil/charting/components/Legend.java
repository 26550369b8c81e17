// Stand-in for MPAndroidChart 2.2's Legend (library not served); these charts draw no legend, whether enabled or not.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
