/*
 * Supplies the pages of a tabbed result pager, with one SingleListFragment per configured search
 * tab and the tab's title as the page label. Each page receives the same arguments Bundle instance
 * along with its own tab, and FragmentStatePagerAdapter creates and destroys these fragments as
 * the user swipes between pages.
 */
package com.iqiyi.acg.searchcomponent.single.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.searchcomponent.single.fragment.SingleListFragment;

import java.util.List;

public class SinglePageAdapter extends FragmentStatePagerAdapter {
    private List<ConfigInfo.SearchTab> tabs;
    private Bundle arguments;

    /**
     * The tab list is kept by reference, so the page count and the titles follow whatever list the
     * caller passed in.
     */
    public SinglePageAdapter(@NonNull FragmentManager fm, Bundle arguments, List<ConfigInfo.SearchTab> tabs) {
        super(fm);
        this.arguments = arguments;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ConfigInfo.SearchTab tab = tabs.get(position);
        // A new fragment is built each time the pager asks for this position.
        return SingleListFragment.newInstance(position, arguments, tab);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        ConfigInfo.SearchTab tab = tabs.get(position);
        return tab.title;
    }
}
