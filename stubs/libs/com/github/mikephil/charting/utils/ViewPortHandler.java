/*
 * Stand-in for MPAndroidChart 2's ViewPortHandler (the library is not served by any registry).
 * It only appears in the ValueFormatter signature, so it has no members.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
