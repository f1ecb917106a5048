/*
 * Light-novel ranking screen whose pager holds three pages: popular, pay and potential.
 * createPageAdapter fills rankFragments in that order and gives the list to a
 * LightNovelPagerAdapter built on the child fragment manager. onViewCreated then widens the
 * pager's off-screen limit.
 */
package com.iqiyi.acg.rank.lightnovel;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.rank.base.BaseRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.lightnovel.pay.LightNovelPayRankFragment;
import com.iqiyi.acg.rank.lightnovel.popular.LightNovelPopularRankFragment;
import com.iqiyi.acg.rank.lightnovel.potential.LightNovelPotentialRankFragment;

/**
 * 轻小说排行榜
 */

public class LightNovelRankFragment extends BaseRankFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With three pages and a limit of 2, every page stays within reach of the current one, so
        // no page is torn down on switching tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected RankPageAdapter<BaseTypeRankFragment> createPageAdapter() {
        // The order of the adds is the page order: index 0 popular, 1 pay, 2 potential.
        rankFragments.add(new LightNovelPopularRankFragment());
        rankFragments.add(new LightNovelPayRankFragment());
        rankFragments.add(new LightNovelPotentialRankFragment());
        // The child fragment manager is used because the pages live inside this fragment.
        RankPageAdapter<BaseTypeRankFragment> lightNovelPagerAdapter = new LightNovelPagerAdapter<>(getChildFragmentManager());
        lightNovelPagerAdapter.setFragments(rankFragments);
        return lightNovelPagerAdapter;
    }
}
