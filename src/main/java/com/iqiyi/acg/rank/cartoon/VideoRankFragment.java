/*
 * Shows two ranking pages in a swipeable pager with two tappable title tabs: the first page is
 * built from CartoonJapanRankFragment and the second from CartoonChinaRankFragment. onViewCreated
 * fills the inherited fragments and pagerAdapter fields, attaches the pager, then opens the page
 * given by the "second_fragment_index" argument. Tapping a title moves the pager, and
 * updateTitleStates sets which title is highlighted.
 */
package com.iqiyi.acg.rank.cartoon;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.rank.base.BaseRankFragment;
import com.iqiyi.acg.rank.cartoon.china.CartoonChinaRankFragment;
import com.iqiyi.acg.rank.cartoon.japan.CartoonJapanRankFragment;

import java.util.ArrayList;

public class VideoRankFragment extends BaseRankFragment {

    private ViewPager mViewPager;
    /**
     * Slot 0 holds the Japan list title and slot 1 the China list title, matching the pager
     * positions they select.
     */
    private TextView titles[] = new TextView[2];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titles[0] = (TextView) view.findViewById(R.id.tv_japan_list);
        titles[1] = (TextView) view.findViewById(R.id.tv_china_list);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_video_rank);
        // Passing this compiles only because the class is a ViewPager.OnPageChangeListener, so the
        // fragment itself receives page changes.
        mViewPager.addOnPageChangeListener(this);

        fragments = new ArrayList<>();
        fragments.add(new CartoonJapanRankFragment());
        fragments.add(new CartoonChinaRankFragment());

        // The child fragment manager ties the two pages to this fragment's lifecycle rather than
        // to the activity's.
        pagerAdapter = new RankPageAdapter<>(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);

        mViewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both pages alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(1);

        titles[0].setOnClickListener(this);
        titles[1].setOnClickListener(this);

        // Missing arguments and arguments without the key both give 0, and so the first page.
        int index = getArguments() == null ? 0 : getArguments().getInt("second_fragment_index");

        // Only 1 opens the second page; 0 and every other value open the first.
        switch (index) {
            case 1:
                selectPage(1);
                break;
            case 0:
            default:
                selectPage(0);
                break;
        }
        updateTitleStates(index);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_japan_list) {
            // The guard skips resetting the pager when the tapped tab is already the current page.
            if (mViewPager.getCurrentItem() != 0)
                selectPage(0);
        } else if (id == R.id.tv_china_list) {
            if (mViewPager.getCurrentItem() != 1)
                selectPage(1);
        }
    }

    private void selectPage(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void updateTitleStates(int position) {
        // For position 0 or 1, exactly one title ends up selected and the other is cleared.
        for (int i = 0; i < 2; i++) {
            titles[i].setSelected(i == position);
        }
    }
}
