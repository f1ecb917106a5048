/*
 * Supplies the five history tabs, creating one HistoryRecyclerFragment per position 0–4 with a
 * fixed title for each. It also lets callers find a live tab fragment by its position field.
 */
package com.iqiyi.acg.historycomponent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HistoryPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;

    public HistoryPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * Scans the fragments currently held by the manager and returns null when none has that
     * position, for example before that tab has been created.
     */
    public HistoryRecyclerFragment findFragmentByTab(int position) {
        for (Fragment item : fragmentManager.getFragments()) {
            if (item instanceof HistoryRecyclerFragment) {
                HistoryRecyclerFragment fragment = (HistoryRecyclerFragment) item;
                if (fragment.position == position) {
                    return fragment;
                }
            }
        }

        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return HistoryRecyclerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Positions 0–4 line up with the titles below and with the tab cases in
        // HistoryLoginDepository.requestPage.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
            // Any position outside 1–4 falls through to the first title.
            default:
                return "全部";
            case 1:
                return "动画";
            case 2:
                return "漫画";
            case 3:
                return "视频";
            case 4:
                return "帖子";
        }
    }
}
