/*
 * Stand-in for MPAndroidChart 2's PieDataSet (the library is not served by any registry): the
 * slices of a pie chart, one per entry.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
