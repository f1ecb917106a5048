package com.velreren.zt.live.widgets.ptr.widget;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager listener that reports a newly selected page only once the pager has settled (its scroll
 * is idle), so a page passed over during a swipe is not reported.
 */
public class DelayPagerChangeListener implements ViewPager.OnPageChangeListener {

    public interface OnPageSelectedListener {
        void onPageSelected(int pos);
    }

    private final OnPageSelectedListener listener;
    private int selected = -1;
    private int reported = -1;
    private int state = ViewPager.SCROLL_STATE_IDLE;

    public DelayPagerChangeListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            report();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.state = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            report();
        }
    }

    private void report() {
        if (selected >= 0 && selected != reported) {
            reported = selected;
            if (listener != null) {
                listener.onPageSelected(selected);
            }
        }
    }
}
