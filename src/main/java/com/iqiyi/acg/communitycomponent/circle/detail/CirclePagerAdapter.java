/*
 * Feeds a view pager with a fixed list of feed list fragments. The page count is the list size,
 * setFragments accepts only a non-empty list, and titles depend on position alone.
 */
package com.iqiyi.acg.communitycomponent.circle.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;

import java.util.ArrayList;
import java.util.List;

public class CirclePagerAdapter extends FragmentPagerAdapter{

    private List<BaseFeedListFragment> fragments = new ArrayList<>();

    public CirclePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    public void setFragments(List<BaseFeedListFragment> fragments) {
        // A null or empty list is ignored and the previous fragments are kept.
        if (fragments != null && fragments.size() > 0) {
            this.fragments = fragments;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 1 gets 最新; position 0 and every other position get 最热.
        switch (position) {
            case 1:
                return "最新";
            case 0:
            default:
                return  "最热";
        }
    }
}
