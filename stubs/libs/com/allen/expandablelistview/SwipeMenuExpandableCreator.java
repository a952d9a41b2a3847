/*
 * Stand-in for the swipe-menu expandable list library's SwipeMenuExpandableCreator (not served by
 * any registry): fills the menu of a group row or of a child row when the row is swiped open.
 */
package com.allen.expandablelistview;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator {

    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}
