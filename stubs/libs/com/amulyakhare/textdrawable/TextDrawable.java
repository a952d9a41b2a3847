/*
 * Stand-in for the TextDrawable library (not served by any registry): a Drawable that paints a
 * filled circle in a colour with a short text centred on it. Only the builder calls the app makes
 * exist: builder().buildRound(text, color) and
 * builder().beginConfig().textColor(..).useFont(..).fontSize(..).bold().endConfig().buildRound(..).
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Paints a filled circle in the given colour, sized to the smaller side of the bounds, with the
 * text centred on it, using the colour, font, size and boldness collected by Builder. It extends
 * Drawable directly in this stub, while the library's TextDrawable extends ShapeDrawable, so
 * ShapeDrawable methods and casts are not available here.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final int fontSize;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Builder builder, String text, int color) {
        this.text = text == null ? "" : text;
        this.fontSize = builder.fontSize;
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = builder.typeface;
        if (builder.bold) {
            typeface = Typeface.create(typeface == null ? Typeface.DEFAULT : typeface, Typeface.BOLD);
        }
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float size = Math.min(width, height);
        canvas.drawCircle(cx, cy, size / 2f, circlePaint);
        // Without an explicit font size the text takes half of the circle's diameter.
        textPaint.setTextSize(fontSize > 0 ? fontSize : size / 2f);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Collects the text settings between beginConfig() and endConfig(), then builds the drawable.
     */
    public static class Builder {
        private int textColor = 0xFFFFFFFF;
        private Typeface typeface;
        private int fontSize = -1;
        private boolean bold;

        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.typeface = font;
            return this;
        }

        /** Text size in pixels. */
        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
