/*
 * Supplies the fragments of the topic detail pager and a title for each tab. The list starts empty
 * and is replaced only by a non-empty list passed to setFragments; page count and items come from
 * that list.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicPagerAdapter extends FragmentPagerAdapter {
    /**
     * Never null after construction, because setFragments ignores null or empty input.
     */
    private List<BaseFeedListFragment> fragments;

    public TopicPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments!=null?fragments.size():0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments!=null?fragments.get(position):null;
    }

    public void setFragments(List<BaseFeedListFragment> fragments) {
        // A null or empty list is ignored, so an earlier set of pages stays in place.
        if (fragments != null && fragments.size() > 0) {
            this.fragments = fragments;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only position 1 gets its own title; position 0 and any other position get the default
        // one.
        switch (position) {
            case 1:
                return "最新";
        }

        return "最热";
    }
}
