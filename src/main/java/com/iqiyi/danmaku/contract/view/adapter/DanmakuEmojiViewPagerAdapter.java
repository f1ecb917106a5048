/*
 * Feeds a list of EmojiPage objects to a ViewPager. The pager tracks each page's view as the page
 * key, and an empty or null list gives zero pages.
 */
package com.iqiyi.danmaku.contract.view.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.danmaku.contract.view.emoji.EmojiPage;

import java.util.List;

public class DanmakuEmojiViewPagerAdapter extends PagerAdapter {
    private List<EmojiPage> items;
    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This holds because instantiateItem returns the page's view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmojiPage view = items.get(position);
        // initView runs every time the pager instantiates this position, before the view is added.
        view.initView();

        container.addView(view.getView(), 0);

        return view.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Guards against a null list or a position past the end, in which case nothing is removed.
        if (null != items && items.size() > position) {
            container.removeView(items.get(position).getView());
        }
    }

}
