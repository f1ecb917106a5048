/*
 * Pages over a list of editable fragments; getItem and getCount both read that list, giving null
 * and 0 while it is null.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;

import java.util.List;

public class BookShelfAdapter extends FragmentPagerAdapter {
    private List<AcgBaseCompatMvpEditFragment> fragments;


    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public AcgBaseCompatMvpEditFragment getFragment(int position) {
        // A position outside the list throws IndexOutOfBoundsException from List.get.
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    protected BookShelfAdapter() {
        super(null);
    }

}
