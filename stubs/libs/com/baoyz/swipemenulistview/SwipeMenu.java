/*
 * Stand-in for the swipe-menu list library's SwipeMenu (not served by any registry): the list of
 * items a SwipeMenuExpandableCreator puts into one row's menu. The list constructs it with the
 * row's view type (the adapter's getGroupType/getChildType) before asking the creator.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwipeMenu {

    private final int viewType;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * This list is read-only here, whereas the library hands back its own modifiable list.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return Collections.unmodifiableList(items);
    }
}
