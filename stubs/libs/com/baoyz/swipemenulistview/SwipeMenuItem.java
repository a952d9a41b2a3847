/*
 * Stand-in for the swipe-menu list library's SwipeMenuItem (not served by any registry): one
 * button of a row's swipe menu, described by a background, a width in pixels and an icon resource.
 * The list turns it into an ImageView when the menu opens.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable background;
    private int width;
    private int icon;

    /** The context is not needed: the list builds the item's view with its own context. */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Sets a plain colour (an ARGB colour int, not a resource id) as the background. */
    public void setBackground(int color) {
        // The library reads this int as a drawable resource id, not as a colour.
        this.background = new ColorDrawable(color);
    }

    public Drawable getBackground() {
        return background;
    }

    /** Width of the item in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /** Drawable resource id of the icon; 0 means no icon. */
    public void setIcon(int resId) {
        this.icon = resId;
    }

    public int getIcon() {
        return icon;
    }
}
