/*
 * Supplies a FragmentPagerAdapter from an internal fragment list, where position n returns the
 * n-th fragment and the page count is the list size.
 */
package com.iqiyi.acg.biz.cartoon.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.ArrayList;
import java.util.List;

public class FollowPagerAdapter extends FragmentPagerAdapter {
    private List<AcgBaseCompatFragment> fragments = new ArrayList<>();

    public FollowPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A non-empty list is appended after any fragments already held, so two calls keep both
     * batches; null or an empty list clears every page.
     */
    public void setFragments(List<AcgBaseCompatFragment> fragments) {
        if (fragments != null && fragments.size() != 0)
            this.fragments.addAll(fragments);
        else
            this.fragments.clear();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment item = fragments.get(position);

        return item;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
