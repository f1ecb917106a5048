/*
 * Feeds a fragment pager from a list supplied after construction. Until setFragments is called the
 * pager sees zero pages, and each call swaps in the whole list and tells the pager to count again.
 */
package com.iqiyi.acg.biz.cartoon.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BookShelfPageAdapter extends FragmentPagerAdapter{

    private List<? extends Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        return fragments != null? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null? fragments.size() : 0;
    }

    public BookShelfPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
