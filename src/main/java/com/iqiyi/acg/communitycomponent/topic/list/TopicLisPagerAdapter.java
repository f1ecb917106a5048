/*
 * Gives the view pager its topic tabs from a list the activity sets once. Position 0 and any
 * unmatched position are titled 热门, and position 1 is titled 关注. setFragments ignores a null or
 * empty list, so the adapter then keeps its current list, which starts empty.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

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

    public void setFragments(List<BaseTopicListFragment> fragments){
        if(fragments!=null && fragments.size() >0){
            // Keeps the caller's list itself rather than a copy, so later changes to that list
            // change the pages.
            this.fragments = fragments;
        }
    }
    @Override
    public Fragment getItem(int position) {
        // The position must be less than getCount; otherwise get throws IndexOutOfBoundsException.
        return fragments!=null ?  fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments!= null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "热门";
        switch (position) {
            case 0:
                title = "热门";
                break;
            case 1:
                title = "关注";
                break;
        }
        return title;
    }
}
