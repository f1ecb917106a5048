/*
 * Declares callbacks reporting a pager's scroll offset, selected page and scroll state.
 */
package com.iqiyi.commonwidget.common;

public interface PageChangeCallback {

    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
