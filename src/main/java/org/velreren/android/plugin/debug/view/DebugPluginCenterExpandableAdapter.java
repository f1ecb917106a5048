/*
 * Presents debug sections as an expandable list in which each group header is a parent string.
 * Each group's single child shows the string at the same index in the child list. Because the two
 * lists are paired by index, the child list needs an entry for every group. View holders are kept
 * in row tags so that recycled rows skip findViewById.
 */
package org.velreren.android.plugin.debug.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velreren.plugin.R;

import java.util.ArrayList;

/**
 * 自定义一个适配器
 */
public class DebugPluginCenterExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Starts empty, so a null constructor argument gives zero groups instead of a
     * NullPointerException.
     */
    private ArrayList<String> parentItems = new ArrayList<>(); // 父文本项列表
    private ArrayList<String> childItems = new ArrayList<>(); // 子文本项列表
    private Context context;

    /**
     * 自定义构造器
     */
    public DebugPluginCenterExpandableAdapter(Context context, ArrayList<String> parentText, ArrayList<String> childText) {
        // Non-null lists are kept by reference, so later changes to the caller's lists show up
        // here.
        if (parentText != null) {
            parentItems = parentText;
        }
        if (childText != null) {
            childItems = childText;
        }
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored and the text is looked up by group index. If childItems is
        // shorter than parentItems, opening a later group throws IndexOutOfBoundsException.
        return childItems.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        // A row is inflated only when there is no recycled view, and its holder is stored in the
        // tag so the lookup runs once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.debug_plugin_center_parent_item, null);
            holder = new ParentViewHolder();
            holder.parentItemName = (TextView)convertView.findViewById(R.id.debug_plugin_center_plugin_name);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder)convertView.getTag();
        }
        holder.parentItemName.setText(parentItems.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.debug_plugin_center_child_item, null);
            holder = new ChildViewHolder();
            holder.childItemContent = (TextView)convertView.findViewById(R.id.debug_plugin_center_child_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag();
        }
        // Uses the same index pairing as getChild.
        holder.childItemContent.setText(childItems.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ParentViewHolder {
        TextView parentItemName;
    }

    private class ChildViewHolder {
        TextView childItemContent;
    }

}
