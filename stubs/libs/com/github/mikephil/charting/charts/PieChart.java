/*
 * Stand-in for MPAndroidChart 2's PieChart (the library is not served by any registry): draws
 * one slice per entry of the first data set, sized by its value, in the data set's colours in
 * turn, and the centre text in the middle. Nothing else (no values, labels or legend).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private String centerText = "";
    private float centerTextSizeDp = 12f;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCenterText(String text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public String getCenterText() {
        return centerText;
    }

    /** Size of the centre text in dp. */
    public void setCenterTextSize(float size) {
        this.centerTextSizeDp = size;
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas, PieData data) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        float radius = Math.min(width, height) / 2f * 0.9f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        PieDataSet dataSet = data.getDataSetByIndex(0);
        if (dataSet != null) {
            List<Entry> entries = dataSet.getYVals();
            List<Integer> colors = dataSet.getColors();
            float total = 0f;
            for (Entry entry : entries) {
                total += Math.abs(entry.getVal());
            }
            if (total > 0f) {
                float start = 270f;
                for (int i = 0; i < entries.size(); i++) {
                    float sweep = 360f * Math.abs(entries.get(i).getVal()) / total;
                    slicePaint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
                    canvas.drawArc(oval, start, sweep, true, slicePaint);
                    start += sweep;
                }
            }
        }
        // Only the white hole is drawn here. MPAndroidChart 2 also draws a half-transparent ring
        // just outside the hole by default, which this stub leaves out.
        canvas.drawCircle(cx, cy, radius * 0.5f, holePaint);

        if (centerText.length() > 0) {
            centerTextPaint.setTextSize(dpToPx(centerTextSizeDp));
            float baseline = cy - (centerTextPaint.descent() + centerTextPaint.ascent()) / 2f;
            canvas.drawText(centerText, cx, baseline, centerTextPaint);
        }
    }
}
