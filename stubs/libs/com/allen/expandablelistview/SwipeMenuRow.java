/*
 * Part of the stand-in for the swipe-menu expandable list library (not served by any registry):
 * the row wrapper that BaseSwipeMenuExpandableListAdapter returns for every group and child row.
 * It is a horizontal LinearLayout holding the adapter's content view (weight 1) and, after it, a
 * horizontal menu layout that stays GONE until the list opens the row's menu. Opening fills the
 * menu layout with one ImageView per SwipeMenuItem (its background, its width, its icon, content
 * description "swipe_menu_item_<index>") and makes it VISIBLE, so the content shrinks beside it.
 */
package com.allen.expandablelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import java.util.List;

class SwipeMenuRow extends LinearLayout {

    static final String ITEM_DESCRIPTION_PREFIX = "swipe_menu_item_";

    private final LinearLayout menuLayout;
    private View contentView;
    private boolean group;
    private int groupPosition;
    private int childPosition;
    private int viewType;
    private SwipeMenu menu;
    private SwipeMenuExpandableListView listView;

    SwipeMenuRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(HORIZONTAL);
        menuLayout.setVisibility(GONE);
        addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void setContentView(View content) {
        if (contentView != null) {
            removeView(contentView);
        }
        ViewParent parent = content.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(content);
        }
        int height = LayoutParams.WRAP_CONTENT;
        if (content.getLayoutParams() != null) {
            height = content.getLayoutParams().height;
        }
        contentView = content;
        addView(content, 0, new LayoutParams(0, height, 1f));
    }

    View getContentView() {
        return contentView;
    }

    /** The content view, if it was made for the same kind of row and view type; otherwise null. */
    View getContentViewFor(boolean group, int viewType) {
        if (this.group == group && this.viewType == viewType) {
            return contentView;
        }
        return null;
    }

    /** Records what the row now shows; a row reused for another position loses its open menu. */
    void bind(boolean group, int groupPosition, int childPosition, int viewType) {
        if (menu != null && (this.group != group || this.groupPosition != groupPosition
                || this.childPosition != childPosition || this.viewType != viewType)) {
            closeMenu();
        }
        this.group = group;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.viewType = viewType;
    }

    int getGroupPosition() {
        return groupPosition;
    }

    /** The child position, or -1 for a group row. */
    int getChildPosition() {
        return childPosition;
    }

    void openMenu(SwipeMenuExpandableListView owner, SwipeMenu newMenu, int groupPosition,
                  int childPosition) {
        this.listView = owner;
        this.menu = newMenu;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        menuLayout.removeAllViews();
        List<SwipeMenuItem> items = newMenu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Each item shows only an icon, whereas the library's item view can also show a title.
            ImageView itemView = new ImageView(getContext());
            itemView.setBackground(item.getBackground());
            if (item.getIcon() != 0) {
                itemView.setImageResource(item.getIcon());
            }
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            itemView.setContentDescription(ITEM_DESCRIPTION_PREFIX + i);
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(index);
                }
            });
            int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
            menuLayout.addView(itemView, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
        // The content shrinks beside the menu here, whereas the library slides the content aside
        // instead.
        menuLayout.setVisibility(VISIBLE);
    }

    void closeMenu() {
        if (menu == null) {
            return;
        }
        menu = null;
        menuLayout.setVisibility(GONE);
        menuLayout.removeAllViews();
        if (listView != null) {
            listView.onRowMenuClosed(this);
        }
    }

    private void onItemClick(int index) {
        if (menu != null && listView != null) {
            listView.onRowMenuItemClick(this, menu, index);
        }
    }
}
