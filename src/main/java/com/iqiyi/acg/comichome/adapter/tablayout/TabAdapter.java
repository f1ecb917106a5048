/*
 * Base adapter for a tab strip bound to a MultiTouchViewPager, holding the pager and an indicator
 * position that subclasses compare against while binding; setting the position only stores it and
 * redraws nothing.
 */
package com.iqiyi.acg.comichome.adapter.tablayout;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
public abstract class TabAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected MultiTouchViewPager mViewPager;
    protected int mIndicatorPosition;

    public TabAdapter(MultiTouchViewPager viewPager) {
        mViewPager = viewPager;
    }

    public int getCurrentIndicatorPosition() {
        return mIndicatorPosition;
    }

    public MultiTouchViewPager getViewPager() {
        return mViewPager;
    }

    public void setCurrentIndicatorPosition(int indicatorPosition) {
        mIndicatorPosition = indicatorPosition;
    }
}
