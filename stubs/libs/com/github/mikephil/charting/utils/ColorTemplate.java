/*
 * Stand-in for MPAndroidChart 2's ColorTemplate (the library is not served by any registry):
 * ready-made colour lists for data sets, five opaque ARGB colours each.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** Soft pastels. */
    public static final int[] VORDIPLOM_COLORS = {
            0xFFB5E3A8, 0xFFF7F1A1, 0xFFF9CB9C, 0xFFA9D4F2, 0xFFF4A9C0
    };

    /** Warm, bright tones. */
    public static final int[] JOYFUL_COLORS = {
            0xFFE8505B, 0xFFF9A03F, 0xFFF6D55C, 0xFF3CAEA3, 0xFF5B8DEF
    };

    /** Strong, saturated tones. */
    public static final int[] COLORFUL_COLORS = {
            0xFFC0392B, 0xFFF39C12, 0xFF27AE60, 0xFF2980B9, 0xFF8E44AD
    };

    private ColorTemplate() {
    }
}
