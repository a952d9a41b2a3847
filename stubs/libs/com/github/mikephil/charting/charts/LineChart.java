/*
 * Stand-in for MPAndroidChart 2's LineChart (the library is not served by any registry): draws
 * each data set as a polyline in its first colour, x from the entry's x index and y from its
 * value, scaled to the view, above a plain base line. No axes labels, values or legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(2f));
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void drawChart(Canvas canvas, LineData data) {
        float margin = dpToPx(8f);
        float left = getPaddingLeft() + margin;
        float top = getPaddingTop() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float bottom = getHeight() - getPaddingBottom() - margin;
        if (right <= left || bottom <= top) {
            return;
        }

        // Scale: x from 0 to the largest index, y from min(0, smallest) to the largest value.
        int maxX = Math.max(0, data.getXVals().size() - 1);
        float minY = 0f;
        float maxY = 0f;
        for (LineDataSet dataSet : data.getDataSets()) {
            for (Entry entry : dataSet.getYVals()) {
                maxX = Math.max(maxX, entry.getXIndex());
                minY = Math.min(minY, entry.getVal());
                maxY = Math.max(maxY, entry.getVal());
            }
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        float xStep = (right - left) / Math.max(1, maxX);
        float yScale = (bottom - top) / (maxY - minY);

        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        for (LineDataSet dataSet : data.getDataSets()) {
            List<Entry> entries = dataSet.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                float x = left + entry.getXIndex() * xStep;
                float y = bottom - (entry.getVal() - minY) * yScale;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            List<Integer> colors = dataSet.getColors();
            linePaint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(0));
            // Only the line is drawn, while the library also marks each entry with a circle by
            // default.
            canvas.drawPath(path, linePaint);
        }
    }
}
