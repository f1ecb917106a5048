/*
 * Supplies the fragments of a topic's feed tabs to a ViewPager together with a fixed title for
 * each tab position. The list given to setFragments is held by reference and indexed directly.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.biz.cartoon.community.topic.view.BaseTopicFeedFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicPagerAdapter extends FragmentPagerAdapter {

    private List<BaseTopicFeedFragment> fragments = new ArrayList<>();

    public TopicPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<BaseTopicFeedFragment> fragments) {
        // A null or empty list is ignored, so the previous fragments and page count stay in place.
        if (fragments != null && fragments.size() > 0) {
            this.fragments = fragments;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // Only position 1 has a title of its own; position 0 and every higher position get the
        // same first title.
        switch (position) {
            case 0:
                title = "最热";
                break;
            case 1:
                title = "最新";
                break;
            default:
                title = "最热";
                break;
        }
        return title;
    }
}
