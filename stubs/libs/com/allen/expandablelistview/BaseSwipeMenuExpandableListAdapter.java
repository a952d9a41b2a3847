/*
 * Stand-in for the swipe-menu expandable list library's BaseSwipeMenuExpandableListAdapter (not
 * served by any registry). Subclasses give the content of each row through
 * getGroupViewAndReUsable/getChildViewAndReUsable and say which rows may be swiped; this class
 * puts every content view into a row wrapper (SwipeMenuRow) that also holds the row's swipe menu.
 * The convertView handed to the subclass is always the subclass's own content view, and only one
 * that was made for the same kind of row (group or child) and the same view type; otherwise null.
 * getGroupType/getGroupTypeCount/getChildType/getChildTypeCount are the ones inherited from
 * BaseExpandableListAdapter and may be overridden.
 */
package com.allen.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistview.ContentViewWrapper;

public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                               View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
                                                               boolean isLastChild, View convertView,
                                                               ViewGroup parent);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int viewType = getGroupType(groupPosition);
        SwipeMenuRow row = convertView instanceof SwipeMenuRow ? (SwipeMenuRow) convertView : null;
        View oldContent = row != null ? row.getContentViewFor(true, viewType) : null;
        ContentViewWrapper wrapper = getGroupViewAndReUsable(groupPosition, isExpanded, oldContent, parent);
        return wrap(row, wrapper, true, groupPosition, -1, viewType);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        int viewType = getChildType(groupPosition, childPosition);
        SwipeMenuRow row = convertView instanceof SwipeMenuRow ? (SwipeMenuRow) convertView : null;
        View oldContent = row != null ? row.getContentViewFor(false, viewType) : null;
        ContentViewWrapper wrapper = getChildViewAndReUsable(groupPosition, childPosition, isLastChild,
                oldContent, parent);
        return wrap(row, wrapper, false, groupPosition, childPosition, viewType);
    }

    private SwipeMenuRow wrap(SwipeMenuRow row, ContentViewWrapper wrapper, boolean group,
                              int groupPosition, int childPosition, int viewType) {
        View content = wrapper.getView();
        if (row == null || !wrapper.isReUsable() || row.getContentView() != content) {
            row = new SwipeMenuRow(content.getContext());
            row.setContentView(content);
        }
        row.bind(group, groupPosition, childPosition, viewType);
        return row;
    }
}
