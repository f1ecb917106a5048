/*
 * Builds one pager page for each search tab and uses the tab's title as the page title. Tabs with
 * category 4 get the mixed result fragment, and all others get the category result fragment. Each
 * page receives its position, the shared arguments and its tab.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.searchcomponent.category.AcgSearchResultFragment;

import java.util.List;

public class SearchMixPageAdapter extends FragmentStatePagerAdapter {
    /**
     * The same bundle instance is passed to every page fragment.
     */
    private Bundle arguments;
    /**
     * This is the same list object the view model returns. Changing it without notifying the
     * adapter leaves getCount out of step.
     */
    private List<ConfigInfo.SearchTab> tabs;

    public SearchMixPageAdapter(@NonNull FragmentManager fm, Bundle bundle, List<ConfigInfo.SearchTab> tabs) {
        super(fm);
        this.arguments = bundle;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position comes from the pager and lies between 0 and getCount() minus 1.
        ConfigInfo.SearchTab info = tabs.get(position);
        // category 4 is the mixed "all" tab
        if(info.category == 4) {
            return AcgSearchMixResultFragment.newInstance(position, arguments, info);
        }
        return AcgSearchResultFragment.newInstance(position, arguments, info);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
