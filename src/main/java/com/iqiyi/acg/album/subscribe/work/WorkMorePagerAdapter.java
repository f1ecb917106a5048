/*
 * A FragmentPagerAdapter that serves a copied list of subscribe fragments and gives fixed titles
 * to the first two positions.
 */
package com.iqiyi.acg.album.subscribe.work;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribeFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public class WorkMorePagerAdapter extends FragmentPagerAdapter {

    /**
     * The list is only ever cleared and refilled, never reassigned, so in this code it is never
     * null and getCount returns its size.
     */
    private List<BaseSubscribeFragment> fragments = new ArrayList<>();

    public WorkMorePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end of the list gets a blank AcgBaseCompatFragment instead of
        // throwing. For example, with two fragments, position 2 returns a blank page.
        if (!CollectionUtils.isNullOrEmpty(fragments) && fragments.size() > position) {
            return fragments.get(position);
        } else {
            return new AcgBaseCompatFragment();
        }
    }

    /**
     * The list's contents are replaced but the field keeps its reference, so later changes to the
     * caller's list do not reach the adapter. A null argument makes addAll throw.
     */
    public void setFragments(List<BaseSubscribeFragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 have titles, and any other position gets an empty string.
        switch (position) {
            case 0:
                return "全部";
            case 1:
                return "敬请期待";
            default:
                return "";
        }
    }
}
