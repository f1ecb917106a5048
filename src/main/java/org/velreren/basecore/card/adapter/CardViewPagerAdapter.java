/*
 * Shows a fixed list of ready-made views as pages and measures and caches the height of each page
 * for the caller. The caller hands in the views through setViews, which also empties the height
 * cache. Pages are added to and removed from the container directly, and each view is its own page
 * key. The height cache is created on the first getCount call, so getMaxItemHeight relies on
 * getCount having run first.
 */
package org.velreren.basecore.card.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 多图轮播
 */
public class CardViewPagerAdapter extends PagerAdapter {
    private LinkedList<View> mViews;

    /**
     * Measured height per position, including top and bottom padding; a stored 0 means the
     * position has not been measured yet.
     */
    private SparseIntArray mItemsHeight;

    public CardViewPagerAdapter() {
        super();
    }

    public void setViews(LinkedList<View> views) {
        mViews = views;
        if (mItemsHeight != null) {
            mItemsHeight.clear();
        }
    }

    @Override
    public int getCount() {
        if (mItemsHeight == null) {
            mItemsHeight = new SparseIntArray(mViews == null ? 0 : mViews.size());
        }
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view object is both the page and its key, so destroyItem and isViewFromObject work
        // on the view itself.
        View v = mViews.get(position);
        try {
            container.addView(v);
        } catch (Exception e) {
            // If adding fails, the view is removed from this container and added once more.
            container.removeView(v);
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all pages on each
        // data change, so views set through setViews are picked up.
        return POSITION_NONE;
    }

    /**
     * 获取指定位置 item 的高度（含上下内边距），测量后缓存；没有 item 时返回 0
     * 
     * @param parentHeight
     *            直接作为宽度的 MeasureSpec 使用
     * @param defaultHeight
     *            用于高度的 UNSPECIFIED MeasureSpec
     */
    public int getMaxItemHeight(ViewGroup parent, int pos, int parentHeight, int defaultHeight) {
        int maxHeight;
        // A cached value is used only when it is positive, so an item that measures 0 is measured
        // again on every call.
        if (mItemsHeight.get(pos) > 0) {
            maxHeight = mItemsHeight.get(pos);
        } else if (getCount() <= 0) {
            maxHeight = 0;
        } else {
            final View child = mViews.get(pos);
            int h = View.MeasureSpec.makeMeasureSpec(defaultHeight, View.MeasureSpec.UNSPECIFIED);
            child.measure(parentHeight, h);
            // Example: a measured height of 300 with top and bottom padding of 10 each gives 320,
            // which is cached for this position.
            maxHeight = child.getMeasuredHeight() + child.getPaddingTop();
            maxHeight = maxHeight + child.getPaddingBottom();

            mItemsHeight.put(pos, maxHeight);
        }
        return maxHeight;
    }
}
