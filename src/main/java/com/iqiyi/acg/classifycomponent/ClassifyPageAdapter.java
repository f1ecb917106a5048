/*
 * Serves a ViewPager's fragments and tab titles from two lists that are set separately. Both start
 * out null and count as empty, and the page count follows the fragment list only.
 */
package com.iqiyi.acg.classifycomponent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ClassifyPageAdapter extends FragmentPagerAdapter {

    public ClassifyPageAdapter(FragmentManager fm) {
        super(fm);
    }

    private List<Fragment> fragments;
    private List<String> titles;

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so the pager asks for no items until setFragments
        // is called.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Reads the list directly, so a position past the end of a non-null list throws.
        return fragments == null ? null : fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be shorter than the fragment list; missing or out-of-range entries give a
        // null title instead of an exception.
        if (titles == null || position >= titles.size()) {
            return null;
        }
        return titles.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
