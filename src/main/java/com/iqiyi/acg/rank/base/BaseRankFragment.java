/*
 * Hosts a tabbed pager of rank list fragments. onViewCreated wires the pager, the adapter made by
 * the subclass and the tab strip, then opens the tab named by the arguments. Visibility changes of
 * this fragment are pushed to each fragment in rankFragments, because each one's own visibility
 * depends on this parent's flag.
 */
package com.iqiyi.acg.rank.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.skin.view.SkinEpisodeWithRedDotTabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRankFragment extends AcgBaseCompatFragment implements ViewPager.OnPageChangeListener {

    protected MultiTouchViewPager viewPager;
    protected SkinEpisodeWithRedDotTabLayout tabLayout;
    public List<BaseTypeRankFragment> rankFragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_page, container, false);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean currentVisible) {
        // Each child reads this parent's visibility flag itself, so the loop only prompts them to
        // re-evaluate.
        for (BaseTypeRankFragment fragment : rankFragments) {
            fragment.updateVisibility();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankFragments = new ArrayList<>();
        viewPager = (MultiTouchViewPager) view.findViewById(R.id.vp_rank);
        tabLayout = (SkinEpisodeWithRedDotTabLayout) view.findViewById(R.id.rank_tab);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(createPageAdapter());
        tabLayout.setUpWithViewPager(viewPager);
        // Bundle.getInt returns 0 for a missing key, so the first tab opens both without arguments
        // and without that key.
        int index = getArguments() == null ? 0 : getArguments().getInt("second_fragment_index");
        tabLayout.setCurrentItem(index, false);
    }

    /**
     * Called once per view creation; the returned adapter becomes the pager's adapter before the
     * tab strip is bound to the pager.
     */
    protected abstract RankPageAdapter<BaseTypeRankFragment> createPageAdapter();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }}
