/*
 * Formats chart values as whole numbers by rounding each float, so 2.5 shows as "3" and 2.4 as
 * "2".
 */
package com.belrofen.contactlogfree;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MPChartFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
        return ""+Math.round(value);
    }

}
