/*
 * Gives the bookshelf pager one BookshelfListFragment for each entry in a page-type list set
 * through setPageTypes, which also notifies the pager. With no list the count is 0, and
 * getPageTypeAt returns type 0 for any position outside the list. Titles follow the position, not
 * the stored type: positions 0 to 3 map to all, comic, anime and community, and any other position
 * maps to all.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.collectioncomponent.bookshelf.list.BookshelfListFragment;

import java.util.List;

public class CollectionFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Integer> pageTypes;

    public CollectionFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setPageTypes(List<Integer> pageTypes) {
        this.pageTypes = pageTypes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageTypes == null ? 0 : pageTypes.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return BookshelfListFragment.newInstance(getPageTypeAt(position));
    }

    public int getPageTypeAt(int position) {
        if (position >= 0 && position < getCount()) {
            return pageTypes.get(position);

        } else {
            return 0;
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "全部";
            case 1:
                return "漫画";
            case 2:
                return "动画";
            case 3:
                return "社区";
            default:

        }
        return "全部";
    }
}
