/*
 * Shows a comic rank fragment and a cartoon rank fragment in a ViewPager, with two title tabs kept
 * in step with the current page. Tab clicks and swipes both go through switchToPage, which marks
 * the matching title selected and moves the pager. The intent's first_fragment_index picks the
 * starting page, and that page's fragment receives the intent extras. The back button sends a
 * pingback through the presenter before finishing.
 */
package com.iqiyi.acg.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.rank.base.RankPingBackPresenter;
import com.iqiyi.acg.rank.cartoon.CartoonRankFragment;
import com.iqiyi.acg.rank.comic.ComicRankFragment;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MergeRankActivity extends AcgBaseCompatMvpActivity<RankPingBackPresenter> implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager rankFragmentPager;
    /**
     * Index 0 is the popular-list tab over the comic fragment and index 1 the sales-list tab over
     * the cartoon fragment, matching the order in which onCreate adds the fragments.
     */
    private TextView[] titles = new TextView[2];

    private void switchToPage(int position) {
        updateTextView(position);
        rankFragmentPager.setCurrentItem(position);
    }

    private void updateTextView(int position) {
        // Exactly one title is selected for position 0 or 1; any other position leaves both
        // unselected.
        for (int i = 0; i < 2; i++) {
            titles[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fragment_mine_iv_back) {
            if(mPresenter != null) {
                mPresenter.sendBackClickPingback();
            }
            finish();
        } else if (i == R.id.tv_popular_list) {
            // Clicking the tab that is already shown does nothing.
            if (rankFragmentPager.getCurrentItem() == 0) {
                return;
            }
            switchToPage(0);
        } else if (i == R.id.tv_sales_list) {
            if (rankFragmentPager.getCurrentItem() == 1) {
                return;
            }
            switchToPage(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the saved fragment state before super.onCreate keeps the support
            // FragmentManager from restoring old fragment instances, so the pager uses the ones
            // created below.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        ScreenUtils.setupStatusBar(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_rank);
        titles[0] = (TextView) findViewById(R.id.tv_popular_list);
        titles[1] = (TextView) findViewById(R.id.tv_sales_list);

        List<Fragment> fragmentList = new ArrayList<>();

        ComicRankFragment mComicRankFragment = new ComicRankFragment();
        fragmentList.add(mComicRankFragment);

        CartoonRankFragment mCartoonRankFragment = new CartoonRankFragment();
        fragmentList.add(mCartoonRankFragment);

        RankPageAdapter rankPageAdapter = new RankPageAdapter(getSupportFragmentManager());
        rankPageAdapter.setFragments(fragmentList);

        rankFragmentPager = (ViewPager) findViewById(R.id.vp_rank);
        rankFragmentPager.addOnPageChangeListener(this);
        rankFragmentPager.setAdapter(rankPageAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either
        // fragment.
        rankFragmentPager.setOffscreenPageLimit(2);

        titles[0].setOnClickListener(this);
        titles[1].setOnClickListener(this);
        findViewById(R.id.fragment_mine_iv_back).setOnClickListener(this);

        int firstFragmentIndex = 0;
        if(getIntent() != null && getIntent().getExtras() != null){
            // Without extras the index stays 0, and getInt also returns 0 when the key is absent.
            // Any value other than 0 or 1 falls to the default: page 0 is shown and no fragment
            // gets arguments.
            firstFragmentIndex = getIntent().getExtras().getInt("first_fragment_index");
        }
        switch (firstFragmentIndex) {
            case 0:
                switchToPage(0);
                // Only the starting page's fragment receives the intent extras; the other fragment
                // is created without arguments.
                mComicRankFragment.setArguments(getIntent() != null ? getIntent().getExtras() : null);
                break;
            case 1:
                switchToPage(1);
                mCartoonRankFragment.setArguments(getIntent() != null ? getIntent().getExtras() : null);
                break;
            default:
                switchToPage(0);
        }
    }

    @Override
    public RankPingBackPresenter getPresenter() {
        return new RankPingBackPresenter(getApplicationContext());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here. switchToPage then calls setCurrentItem with the position already
        // shown, which keeps the titles in step with the pager.
        switchToPage(position);
    }
}
