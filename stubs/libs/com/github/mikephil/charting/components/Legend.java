/*
 * Stand-in for MPAndroidChart 2's Legend (the library is not served by any registry). The plain
 * renderer draws no legend; the flag is only kept.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
