/*
 * Marks views that act as ViewPager page-change listeners; it adds no methods.
 */
package com.iqiyi.qyplayercardview.view;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
