/*
 * Backs the collection ViewPager with CollectionPageView objects instead of fragments.
 * instantiateItem asks the page for a new view, binds it, adds it to the container and returns
 * that view as the page key. That is why isViewFromObject compares by identity and destroyItem
 * only removes the view. A page brought back after destruction therefore gets a freshly created
 * and bound view.
 */
package com.iqiyi.acg.collectioncomponent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CollectionPagerAdapter extends PagerAdapter {
    List<CollectionPageView> pageViews = new ArrayList<>();

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CollectionPageView vh = pageViews.get(position);
        View pageView = vh.createView(LayoutInflater.from(container.getContext()),
                container);
        vh.bindView(pageView);
        container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Replaces the current pages with the given list.
     */
    public void setPages(List<CollectionPageView> pages) {
        if (pageViews.size() > 0) {
            pageViews.clear();
        }
        pageViews.addAll(pages);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow page order, and position 0 or any unlisted position reads as the all-items
        // tab.
        switch (position) {
            case 1:
                return "漫画";
            case 2:
                return "动画";
            case 3:
                return "轻小说";
            case 4:
                return "社区";
            default:
                return "全部";
        }
    }
}
