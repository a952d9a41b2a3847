/*
 * Stand-in for the swipe-menu expandable list library's SwipeMenuExpandableListView (not served by
 * any registry): an ExpandableListView whose rows can be swiped left to show a menu of buttons.
 *
 * How it works (no animation):
 * - Use it with a BaseSwipeMenuExpandableListAdapter. That adapter wraps each content view in a
 *   row (a horizontal LinearLayout: the content, then a menu layout that is GONE while closed).
 * - ACTION_DOWN records the touched flat position (pointToPosition). ACTION_MOVE further than the
 *   touch slop, more sideways than up or down, starts a swipe: the children and the list get an
 *   ACTION_CANCEL and the rest of the gesture is consumed (no click, no scrolling). On ACTION_UP
 *   (also when ACTION_UP alone is far enough sideways) a swipe to the left opens the menu of the
 *   row at the ACTION_DOWN position, a swipe to the right closes it.
 * - Opening maps the flat position with getExpandableListPosition and the getPackedPosition*
 *   helpers, asks the adapter's isChildSwipable/isGroupSwipable (a row that is not swipable never
 *   opens), builds a SwipeMenu with the adapter's getChildType/getGroupType as view type, lets the
 *   creator fill it (createChild for child rows, createGroup for group rows) and shows one
 *   ImageView per item in the row. A menu with no items does not open. Only one menu is open.
 * - Tapping an item calls OnMenuItemClickListenerForExpandable.onMenuItemClick(groupPosition,
 *   childPosition, menu, index); childPosition is -1 for a group row. The menu closes unless the
 *   listener returns true.
 * - ACTION_DOWN on another row (or outside the rows) closes the open menu; that touch itself still
 *   goes on as usual. A plain tap is never consumed, so group/child click listeners keep working.
 * - A row reused for another position closes its menu; setAdapter forgets the open row.
 *
 * Finding the item views (e.g. in a test): each item view is an ImageView inside the row with the
 * content description "swipe_menu_item_<index>", so after opening,
 *   row.findViewsWithText(out, "swipe_menu_item_0", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
 * (row = the list child at that position, or the list itself, as only one menu is open) finds
 * the item; call performClick() on it. Closed menus are GONE and are not found this way.
 * Touch events may be given to dispatchTouchEvent (the usual way) or straight to onTouchEvent.
 */
package com.allen.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baoyz.swipemenulistview.SwipeMenu;

public class SwipeMenuExpandableListView extends ExpandableListView {

    public interface OnMenuItemClickListenerForExpandable {
        /**
         * @param childPosition the child position, or -1 when the row is a group row
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private SwipeMenuExpandableCreator menuCreator;
    private OnMenuItemClickListenerForExpandable onMenuItemClickListener;

    private int touchSlop;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;
    private boolean swiping;
    private boolean inDispatch;
    private SwipeMenuRow openRow;

    public SwipeMenuExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        if (openRow != null) {
            openRow.closeMenu();
        }
        openRow = null;
        touchPosition = INVALID_POSITION;
        swiping = false;
        super.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev, true)) {
            return true;
        }
        inDispatch = true;
        try {
            return super.dispatchTouchEvent(ev);
        } finally {
            inDispatch = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the event came through dispatchTouchEvent it has been looked at already.
        if (!inDispatch && handleSwipe(ev, false)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Tracks a sideways swipe; returns true when the event is consumed by it. */
    private boolean handleSwipe(MotionEvent ev, boolean fromDispatch) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (openRow != null && openRow != rowAt(touchPosition)) {
                    openRow.closeMenu();
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (swiping) {
                    return true;
                }
                if (touchPosition == INVALID_POSITION) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    swiping = true;
                    sendCancel(ev, fromDispatch);
                    return true;
                }
                if (dy > touchSlop) {
                    // The list scrolls; this gesture is no swipe.
                    touchPosition = INVALID_POSITION;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping) {
                    if (touchPosition == INVALID_POSITION
                            || !(Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy))) {
                        touchPosition = INVALID_POSITION;
                        return false;
                    }
                    sendCancel(ev, fromDispatch);
                }
                swiping = false;
                int position = touchPosition;
                touchPosition = INVALID_POSITION;
                // The menu opens only on release, whereas the library's row follows the finger
                // while it is swiped.
                if (dx < 0) {
                    openMenuAt(position);
                } else {
                    SwipeMenuRow row = rowAt(position);
                    if (row != null) {
                        row.closeMenu();
                    }
                    if (openRow != null) {
                        openRow.closeMenu();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                swiping = false;
                touchPosition = INVALID_POSITION;
                return false;
            }
            default:
                return swiping;
        }
    }

    private void sendCancel(MotionEvent ev, boolean fromDispatch) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        if (fromDispatch) {
            inDispatch = true;
            try {
                super.dispatchTouchEvent(cancel);
            } finally {
                inDispatch = false;
            }
        } else {
            super.onTouchEvent(cancel);
        }
        cancel.recycle();
    }

    private SwipeMenuRow rowAt(int flatPosition) {
        if (flatPosition == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(flatPosition - getFirstVisiblePosition());
        return child instanceof SwipeMenuRow ? (SwipeMenuRow) child : null;
    }

    private void openMenuAt(int flatPosition) {
        SwipeMenuRow row = rowAt(flatPosition);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (row == null || menuCreator == null
                || !(adapter instanceof BaseSwipeMenuExpandableListAdapter)) {
            return;
        }
        BaseSwipeMenuExpandableListAdapter swipeAdapter = (BaseSwipeMenuExpandableListAdapter) adapter;
        long packed = getExpandableListPosition(flatPosition);
        int type = getPackedPositionType(packed);
        int groupPosition = getPackedPositionGroup(packed);
        int childPosition;
        SwipeMenu menu;
        if (type == PACKED_POSITION_TYPE_CHILD) {
            childPosition = getPackedPositionChild(packed);
            if (!swipeAdapter.isChildSwipable(groupPosition, childPosition)) {
                return;
            }
            menu = new SwipeMenu(swipeAdapter.getChildType(groupPosition, childPosition));
            menuCreator.createChild(menu);
        } else if (type == PACKED_POSITION_TYPE_GROUP) {
            childPosition = -1;
            if (!swipeAdapter.isGroupSwipable(groupPosition)) {
                return;
            }
            menu = new SwipeMenu(swipeAdapter.getGroupType(groupPosition));
            menuCreator.createGroup(menu);
        } else {
            return;
        }
        if (menu.getMenuItems().isEmpty()) {
            return;
        }
        if (openRow != null && openRow != row) {
            openRow.closeMenu();
        }
        row.openMenu(this, menu, groupPosition, childPosition);
        openRow = row;
    }

    void onRowMenuClosed(SwipeMenuRow row) {
        if (openRow == row) {
            openRow = null;
        }
    }

    void onRowMenuItemClick(SwipeMenuRow row, SwipeMenu menu, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(row.getGroupPosition(),
                    row.getChildPosition(), menu, index);
        }
        if (!keepOpen) {
            row.closeMenu();
        }
    }
}
