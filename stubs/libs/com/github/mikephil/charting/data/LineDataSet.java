/*
 * Stand-in for MPAndroidChart 2's LineDataSet (the library is not served by any registry): one
 * line of a line chart. The circle colour and fill flag are kept but the plain renderer draws
 * only the line, in the data set's first colour.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {

    private int circleColor = 0xFF8CEAFF;
    private boolean drawFilled;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }
}
