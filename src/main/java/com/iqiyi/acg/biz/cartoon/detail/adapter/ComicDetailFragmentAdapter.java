/*
 * Supplies the view pager with three detail pages, brief, catalog and comment, in that order. It
 * builds them once in the constructor and keeps them in a fixed list, so page index 0, 1 and 2
 * always maps to the same fragment instance.
 */
package com.iqiyi.acg.biz.cartoon.detail.adapter;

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

    public ComicDetailFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new ComicDetailBriefFragment());
        fragments.add(new ComicDetailCatalogFragment());
        fragments.add(new ComicDetailCommentFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return getDetailFragment(position);
    }

    /**
     * Returns the same instance that getItem hands to the pager, so callers can reach a page's
     * fragment by its index; any index outside 0 to 2 throws IndexOutOfBoundsException.
     */
    public ComicDetailAbsFragment getDetailFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
