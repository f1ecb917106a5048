/*
 * Feeds a FragmentStatePagerAdapter from a fixed list of three detail fragments created in the
 * constructor. getItem and getFragment both index the same list, so getFragment returns the exact
 * instance the pager was handed.
 */
package com.iqiyi.acg.biz.cartoon.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.acg.biz.cartoon.detail.fragment.ComicDetailAbsFragment;
import com.iqiyi.acg.biz.cartoon.detail.fragment.ComicDetailBriefFragment;
import com.iqiyi.acg.biz.cartoon.detail.fragment.ComicDetailCatalogFragment;
import com.iqiyi.acg.biz.cartoon.detail.fragment.ComicDetailCommentFragment;

import java.util.ArrayList;
import java.util.List;

public class ComicDetailFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<ComicDetailAbsFragment> fragments = new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public ComicDetailFragmentAdapter(FragmentManager fm) {
        super(fm);
        // Insertion order fixes the positions: 0 is brief, 1 is catalog and 2 is comment.
        fragments.add(new ComicDetailBriefFragment());
        fragments.add(new ComicDetailCatalogFragment());
        fragments.add(new ComicDetailCommentFragment());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public ComicDetailAbsFragment getFragment(int position) {
        // Indexes outside 0..2 throw IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }
}
