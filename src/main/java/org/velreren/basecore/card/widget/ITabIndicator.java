/*
 * Defines the contract for a row of selectable tabs. TabView subclasses react to selection through
 * onSelectedChanged, and implementations report selection changes through OnTabSelectedListener.
 */
package org.velreren.basecore.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public interface ITabIndicator {

    abstract class TabView extends FrameLayout {
        protected ResourcesToolForPlugin mResourceTool;

        public TabView(Context context) {
            // Every constructor looks up the host resource tool from the context for subclasses to
            // use.
            super(context);mResourceTool = ContextUtils.getHostResourceTool(context);
        }

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);mResourceTool = ContextUtils.getHostResourceTool(context);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);mResourceTool = ContextUtils.getHostResourceTool(context);
        }

        /**
         * The hook runs after the state is stored, so isSelected already returns the new value
         * inside onSelectedChanged.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            onSelectedChanged(selected);
        }

        abstract protected void onSelectedChanged(boolean selected);
    }

    interface OnItemClickListener {
        void onItemClick(TabView view, int position);
    }

    interface OnTabSelectedListener {
        void onTabSelected(TabView view, int position);
        void onTabUnSelected(TabView view);
    }

    void addTab(TabView tabView);

    void setSelectedTab(int position);

    void clearAllTabs();

    void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener);
}
