/*
 * Hosts the cartoon ranking pager with a Japanese tab and a Chinese tab. createPageAdapter fills
 * the base class's rankFragments and hands them to a CartoonPagerAdapter. onViewCreated then
 * adjusts the ViewPager that the base class sets up.
 */
package com.iqiyi.acg.rank.cartoon;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.rank.base.BaseRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.cartoon.china.CartoonChinaRankFragment;
import com.iqiyi.acg.rank.cartoon.japan.CartoonJapanRankFragment;

public class CartoonRankFragment extends BaseRankFragment {
    @Override
    protected RankPageAdapter<BaseTypeRankFragment> createPageAdapter() {
        // The order of these adds sets the page positions, and it has to match JAPAN_POSITION 0
        // and CHINA_POSITION 1 in CartoonPagerAdapter.
        rankFragments.add(new CartoonJapanRankFragment());
        rankFragments.add(new CartoonChinaRankFragment());
        RankPageAdapter<BaseTypeRankFragment> pagerAdapter = new CartoonPagerAdapter<>(getChildFragmentManager());
        pagerAdapter.setFragments(rankFragments);
        return pagerAdapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With only two pages, a limit of 1 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(1);
    }
}
