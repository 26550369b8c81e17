// Stand-in for MPAndroidChart 2.2's ILineDataSet (library not served).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Extends no other interface here, unlike MPAndroidChart's, which builds on IDataSet.
 */
public interface ILineDataSet {
    Entry getEntryForXIndex(int xIndex);

    int getColor();
}
