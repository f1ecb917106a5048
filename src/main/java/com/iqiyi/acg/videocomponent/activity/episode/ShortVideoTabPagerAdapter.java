/*
 * Splits a short-video list into tabs of 20 and serves one page fragment per tab. setVideoList
 * must run first: it stores the list, rebuilds the page map keyed by tab index, and notifies the
 * pager. After that, getCount, getItem and getPageTitle all read that shared state, and
 * findVideoById looks up an entry in the stored list by id.
 */
package com.iqiyi.acg.videocomponent.activity.episode;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortVideoTabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps a tab index to a copy of that tab's slice of up to 20 videos; indices run from 0 to
     * getCount()-1 with no gaps.
     */
    private Map<Integer, List<ShortVideoBean>> pages = new HashMap<>();
    private List<ShortVideoBean> videos = new ArrayList<>();

    public ShortVideoTabPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setVideoList(List<ShortVideoBean> list) {
        if (list == null) {
            return;
        }
        // The caller's list is kept as given, while each page below gets its own copy of its
        // slice. A null argument leaves the previous data untouched, and an empty one leaves the
        // pager with no tabs.
        videos = list;

        pages.clear();
        for (int i = 0, len = videos.size(); i < len; i += 20) {
            int page = i / 20;
            List<ShortVideoBean> episodePageList = new ArrayList<>(videos.subList(page * 20, Math.min((page + 1) * 20, videos.size())));
            pages.put(page, episodePageList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return ShortVideoPageFragment.newInstance(pages.get(i));
    }

    @Override
    public String getPageTitle(int position) {
        // With 45 videos, tab 2 spans positions 41 to 45, and its title joins the order values of
        // the 41st and 45th videos. With 41 videos, start equals end, and the title is the
        // position 41 itself.
        int start = position * 20 + 1;
        int end = (position + 1) * 20;
        if (end > videos.size()) {
            end = videos.size();
        }
        if (start == end) {
            return "" + start;
        }
        return "" + videos.get(start - 1).getOrder() + "-" + videos.get(end - 1).getOrder();
    }

    public ShortVideoBean findVideoById(ShortVideoBean bean) {
        if (CollectionUtils.isEmpty(videos) || bean == null || TextUtils.isEmpty(bean.getId())) {
            return null;
        }
        String id = bean.getId();

        for (int i = 0; i < videos.size(); i++) {
            ShortVideoBean video = videos.get(i);
            if (video != null && id.equals(video.getId())) {
                return video;
            }
        }
        return null;
    }

}
