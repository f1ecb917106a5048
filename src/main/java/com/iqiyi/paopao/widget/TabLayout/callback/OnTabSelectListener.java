package com.iqiyi.paopao.widget.TabLayout.callback;

/**
 * Hears the choice of a tab in paopao's tab strip; {@code BaseTabLayout} keeps the one set.
 */
public interface OnTabSelectListener {
}
