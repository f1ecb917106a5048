/*
 * Supplies one BookshelfDetailFragment per entry in a page-type list. The page count follows the
 * list and is 0 while no list is set. Titles are chosen by position, not by the type stored at
 * that position.
 */
package com.iqiyi.acg.collectioncomponent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.collectioncomponent.bookshelf.BookshelfDetailFragment;

import java.util.List;

public class CollectionFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Integer> pageTypes;

    public CollectionFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setPageTypes(List<Integer> pageTypes) {
        this.pageTypes = pageTypes;
        // Notifies the pager so that getCount is read again after the list is swapped.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageTypes == null ? 0 : pageTypes.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return BookshelfDetailFragment.newInstance(getPageTypeAt(position));
    }

    public int getPageTypeAt(int position) {
        // A position outside the list falls back to type 0, the "all" page.
        if (position < 0 || position >= getCount()) {
            return 0;
        }
        return pageTypes.get(position);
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
                return "全部";
        }
    }
}
