package com.iqiyi.acg.rank.comic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;

/**
 * Page titles by position. The order must match the order fragments are added in
 * ComicRankFragment: popular, sales, potential, then monthly ticket.
 */
public class ComicPagerAdapter<T extends Fragment> extends RankPageAdapter<T> {
    public static final int POPULAR_POSITION = 0;
    public static final int PAY_POSITION = 1;
    public static final int POTENTIAL_POSITION = 2;
    public static final int MONTHLY_TICKET_POSITION = 3;

    public ComicPagerAdapter(FragmentManager fm) {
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
            case MONTHLY_TICKET_POSITION:
                return "月票榜";
        }
        return "";
    }
}
