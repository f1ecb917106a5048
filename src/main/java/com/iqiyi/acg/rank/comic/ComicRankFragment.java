/*
 * Hosts the comic rank tabs. createPageAdapter appends four rank fragments in a fixed order to the
 * inherited rankFragments list and hands that list to a pager adapter. onViewCreated then sets how
 * many neighbouring pages the ViewPager keeps alive.
 */
package com.iqiyi.acg.rank.comic;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.rank.base.BaseRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.comic.monthlyticket.MonthlyTicketRankFragment;
import com.iqiyi.acg.rank.comic.pay.ComicPayRankFragment;
import com.iqiyi.acg.rank.comic.popular.ComicPopularRankFragment;
import com.iqiyi.acg.rank.comic.potential.ComicPotentialRankFragment;

public class ComicRankFragment extends BaseRankFragment {

    @Override
    protected RankPageAdapter<BaseTypeRankFragment> createPageAdapter() {
        RankPageAdapter<BaseTypeRankFragment> pageAdapter = new ComicPagerAdapter<>(getChildFragmentManager());

        // The order of these add calls is the page order. Each call of createPageAdapter appends
        // four more fragments to the inherited list.
        rankFragments.add(new ComicPopularRankFragment());
        rankFragments.add(new ComicPayRankFragment());
        rankFragments.add(new ComicPotentialRankFragment());
        rankFragments.add(new MonthlyTicketRankFragment());
        pageAdapter.setFragments(rankFragments);
        return pageAdapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a limit of 1 the ViewPager keeps one page on each side of the shown page, so of the
        // four pages at most three are created at once.
        viewPager.setOffscreenPageLimit(1);
    }
}
