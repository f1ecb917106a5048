/*
 * Pages a fixed list of prebuilt fragments. The count and each item come straight from that list.
 */
package com.iqiyi.acg.collectioncomponent;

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
        // A null or empty argument clears the pages. Any other list is appended to the current
        // pages rather than replacing them. No change notification is sent here.
        if (fragments == null || fragments.size() == 0) {
            this.fragments.clear();
        } else {
            this.fragments.addAll(fragments);
        }
    }
}
