/*
 * Stand-in for the swipe-menu list library's ContentViewWrapper (not served by any registry): what
 * an adapter returns from getGroupViewAndReUsable/getChildViewAndReUsable, the row's content view
 * plus whether the row wrapper around it may be reused (false for a freshly inflated view).
 */
package com.baoyz.swipemenulistview;

import android.view.View;

public class ContentViewWrapper {

    private final View view;
    private final boolean reUsable;

    public ContentViewWrapper(View view, boolean reUsable) {
        this.view = view;
        this.reUsable = reUsable;
    }

    public View getView() {
        return view;
    }

    public boolean isReUsable() {
        return reUsable;
    }
}
