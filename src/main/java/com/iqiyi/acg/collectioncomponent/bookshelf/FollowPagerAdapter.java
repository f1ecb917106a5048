/*
 * Hands a list of ready-made fragments to a pager by position, and getItem returns the held
 * instance itself. setFragments adds the given fragments after those already held rather than
 * replacing them. A null or empty list clears all held fragments instead.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf;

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


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<AcgBaseCompatFragment> fragments) {
        if (fragments == null || fragments.size() == 0) {
            this.fragments.clear();
            return;
        }

        this.fragments.addAll(fragments);
    }

}
