/*
 * Builds a pager whose first page is a fixed "全部" tab, followed by one page per topic. Page
 * positions are shifted by one against the topic list. Topic pages are BaseTagListFragment
 * instances for the topic's id, and the first page gets an empty id. setTopics copies the list and
 * refreshes the pager.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.acg.communitycomponent.label.BaseTagListFragment;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class LabelPagerAdapter extends FragmentStatePagerAdapter {

    private static final String ALL_TAB_TITLE = "全部";
    private static final String UNKNOWN = "UNKNOWN";
    private List<TopicBean> topics;

    public LabelPagerAdapter(FragmentManager fm) {
        super(fm);
        topics = new ArrayList<>();
    }

    public void setTopics(List<TopicBean> list) {
        topics.clear();
        // A null list leaves only the fixed first page.
        if (list != null) {
            topics.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra page is the "all" tab, so three topics give four pages, and an empty list
        // still gives one.
        return topics.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return BaseTagListFragment.newInstance("");
        } else if (position > 0 && position <= topics.size()) {
            // Position 1 maps to topic index 0.
            TopicBean item = topics.get(position - 1);
            if (item != null) {
                return BaseTagListFragment.newInstance(item.getTopicId());
            } else {
                // A null topic entry gives an empty page, and its tab title is
                // "UNKNOWN".
                return new Fragment();
            }

        }
        // Reached only for positions outside 0..topics.size().
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }

    @NonNull
    private String getTabTitle(int position) {
        // Uses the same position-to-topic offset as getItem, so each title matches its page.
        if (position == 0) {
            return ALL_TAB_TITLE;
        } else if (position > 0 && position <= topics.size()) {
            TopicBean item = topics.get(position - 1);
            if (item != null) {
                return item.getTitle();
            } else {
                return UNKNOWN;
            }
        }
        // should not reach here
        return UNKNOWN;
    }
}
