/*
 * Feeds a FragmentPagerAdapter from a list of fragments given after construction; until
 * setFragments receives a list the pager has zero pages and getItem returns null.
 */
package com.iqiyi.acg.historycomponent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class AcgHistoryFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragments;
    public AcgHistoryFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        if(fragments != null) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        if(fragments != null) {
            // The position indexes the list directly, so it must stay below getCount().
            return fragments.get(position);
        }
        return null;
    }

    public void setFragments(List<T> fragments) {
        this.fragments = fragments;
    }
}
