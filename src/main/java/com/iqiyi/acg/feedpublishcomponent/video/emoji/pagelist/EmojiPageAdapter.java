/*
 * Backs a fragment pager with a list of fragments and a list of titles, each set separately and
 * held by reference.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.List;

public class EmojiPageAdapter extends FragmentPagerAdapter {
    private List<AcgBaseCompatFragment> fragments;
    private List<String> titles;
    public EmojiPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setFragments(List<AcgBaseCompatFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null when no fragments were set; a position past the end of the list throws from
        // List.get.
        return fragments != null ? fragments.get(position) : null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be shorter than the fragment list; a position with no title returns
        // null.
        if (titles == null || position >= titles.size()) {
            return null;
        }
        return titles.get(position);
    }
}
