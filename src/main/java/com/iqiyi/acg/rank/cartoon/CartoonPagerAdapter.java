/*
 * Supplies the tab titles for the two-page cartoon ranking pager: position 0 gets the Japanese
 * title, position 1 the Chinese one.
 */
package com.iqiyi.acg.rank.cartoon;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;

public class CartoonPagerAdapter<T extends Fragment> extends RankPageAdapter<T> {
    public static final int JAPAN_POSITION = 0;
    public static final int CHINA_POSITION = 1;

    public CartoonPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case JAPAN_POSITION:
                return "日漫榜";
            case CHINA_POSITION:
                return "国漫榜";
        }
        // Any position other than 0 or 1 gets an empty title rather than null.
        return "";
    }
}
