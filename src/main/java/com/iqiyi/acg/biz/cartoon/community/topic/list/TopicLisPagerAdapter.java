/*
 * Feeds the activity's topic list fragments to a ViewPager in list order and gives each page a
 * title by its position.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicLisPagerAdapter extends FragmentPagerAdapter {

    private List<BaseTopicListFragment> fragments = new ArrayList<>();

    public TopicLisPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Null or empty input is ignored and the previous list is kept. Otherwise the caller's list
     * itself is stored, not a copy.
     */
    public void setFragments(List<BaseTopicListFragment> fragments) {
        if (fragments != null && fragments.size() > 0) {
            this.fragments = fragments;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        // Position 0 and any position past 1 share one title. Only position 1 gets the second
        // title.
        switch (position) {
            case 0:
                title = "热门";
                break;
            case 1:
                title = "关注";
                break;
            default:
                title = "热门";
                break;
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
