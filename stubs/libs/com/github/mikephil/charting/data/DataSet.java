/*
 * Stand-in for MPAndroidChart 2's DataSet (the library is not served by any registry): the
 * entries of one series with its label, colours and value settings, shared by PieDataSet and
 * LineDataSet. It keeps the entry list it is given.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

    private final List<Entry> yVals;
    private String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;

    protected DataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Replaces the colours; entries use them in turn. */
    public void setColors(int[] colors) {
        List<Integer> list = new ArrayList<Integer>();
        for (int color : colors) {
            list.add(color);
        }
        this.colors = list;
    }

    /** Replaces the colours by this single colour. */
    public void setColor(int color) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(color);
        this.colors = list;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /**
     * Stored only. Nothing here draws values, unlike the library, which labels each entry.
     */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
