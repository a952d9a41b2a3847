/*
 * Stand-in for MPAndroidChart 2's PieData (the library is not served by any registry): the x
 * labels and the single data set of a pie chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, listOf(dataSet));
    }
}
