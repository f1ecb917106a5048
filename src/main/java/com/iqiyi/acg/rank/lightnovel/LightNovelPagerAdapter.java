package com.iqiyi.acg.rank.lightnovel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;

/**
 * Page titles by position. The order must match the order fragments are added in
 * LightNovelRankFragment: popular, sales, potential (the titles of the comic rank's same lists).
 */
public class LightNovelPagerAdapter<T extends Fragment> extends RankPageAdapter<T> {
    public static final int POPULAR_POSITION = 0;
    public static final int PAY_POSITION = 1;
    public static final int POTENTIAL_POSITION = 2;

    public LightNovelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case POPULAR_POSITION:
                return "人气榜";
            case PAY_POSITION:
                return "消费榜";
            case POTENTIAL_POSITION:
                return "潜力榜";
        }
        return "";
    }
}
