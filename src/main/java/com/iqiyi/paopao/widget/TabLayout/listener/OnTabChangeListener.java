package com.iqiyi.paopao.widget.TabLayout.listener;

/**
 * Hears the tab strip's current tab change, with the new tab's position.
 */
public interface OnTabChangeListener {
    void onTabChanged(int position);
}
