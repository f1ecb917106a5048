/*
 * Hands a caller-supplied list of prebuilt Views to a ViewPager, one page per list entry.
 * instantiateItem adds the list's view to the container and returns that same view as the page
 * key, which isViewFromObject matches by identity. destroyItem takes the view off the container
 * again. getCount reads the list, so it must be given through a constructor or setViews before the
 * pager asks for pages.
 */
package com.iqiyi.basepay.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class FocusPagerAdapter extends PagerAdapter {

    List<View> views;

    public FocusPagerAdapter() {
    }

    /**
     * 设置View
     */
    public void setViews(@NonNull List<View> views){
        this.views=views;
    }

    /**
     * 将对应位置的view添加到容器中并返回
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A position past the end of the list falls back to the base PagerAdapter implementation.
        if (views.size() > position) {
            container.addView(views.get(position));
            return views.get(position);
        } else {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * view是否与object对应
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so a replaced
        // list takes effect.
        return POSITION_NONE;
    }

    /**
     * 移除对应位置的view
     *
     * @param container  ViewPager
     * @param position   要移除的position
     * @param object     要移除的item
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (views.size() > position) {
            container.removeView(views.get(position));
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    public FocusPagerAdapter(@NonNull List<View> views) {
        this.views=views;
    }

}
