/*
 * Supplies a ViewPager with the fragments in the list handed to setFragments, and reports zero
 * pages and a null item until a list is set.
 */
package com.iqiyi.acg.rank.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class RankPageAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragments;

    public RankPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    /**
     * Stores the list itself without notifying the pager, so a list set after the adapter is
     * attached appears only after a later notify.
     */
    public void setFragments(List<T> fragments) {
        this.fragments = fragments;
    }
}
