/*
 * Hosts three ranking lists (popular, sales, potential) in a ViewPager under three tab labels. Tab
 * clicks and page swipes both go through selectPage, which either moves the pager or, once the
 * pager is already on that page, marks the tab and sends an exposure pingback. The intent extras
 * are passed to the first fragment, and their "fragment_index" value picks the starting page: 3
 * opens the second page, 4 the third, and anything else the first.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.adapter.BookShelfPageAdapter;
import com.iqiyi.acg.biz.cartoon.classify.pay.PayListFragment;
import com.iqiyi.acg.biz.cartoon.classify.potential.PotentialListFragment;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.biz.cartoon.fragment.PopularFragment;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.router.annotation.RouterMap;

/**
 * 排行 Activity.
 */
@RouterMap("iqiyi://router/comic/rank")
public class RankActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Tab index order matches the fragment order given to the adapter (0 popular, 1 sales, 2
     * potential), so a tab index is also a pager position.
     */
    private TextView[] tabViews = new TextView[3]; // 3 tabs: 人气，销量，潜力

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nulling the saved fragment state before super.onCreate leaves the superclass nothing to
        // restore, so the fresh fragments built below are the only ones attached.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        tabViews[0] = findViewById(R.id.tv_popular_list);
        tabViews[1] = findViewById(R.id.tv_sales_list);
        tabViews[2] = findViewById(R.id.tv_potential_list);
        List<BaseFragment> fragments = new ArrayList<>();
        PopularFragment popularFragment = new PopularFragment();
        // Extras may be null, in which case the popular fragment gets null arguments.
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        popularFragment.setArguments(bundle);
        fragments.add(popularFragment);
        fragments.add(new PayListFragment());
        fragments.add(new PotentialListFragment());
        BookShelfPageAdapter homePageAdapter = new BookShelfPageAdapter(getSupportFragmentManager());
        homePageAdapter.setFragments(fragments);
        viewPager = findViewById(R.id.vp_rank);
        viewPager.addOnPageChangeListener(this);
        // A limit of 2 on either side keeps all three pages alive once they are created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(homePageAdapter);

        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);
        findViewById(R.id.fragment_mine_iv_back).setOnClickListener(this);

        // A missing "fragment_index" key reads as 0, which falls to the default case and opens
        // page 0.
        int jumpPage = 0;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                jumpPage = extras.getInt("fragment_index");
            }
        }
        // Example: fragment_index 3 calls selectPage(1); the pager is at 0, so it moves to 1,
        // onPageSelected(1) calls selectPage(1) again, and that second call marks the sales tab
        // and sends the BLOCK_SALES pingback.
        switch (jumpPage) {
            case 3:
                selectPage(1);
                break;

            case 4:
                selectPage(2);
                break;

            default:
                selectPage(0);
                break;
        }
    }

    /**
     * Two-pass selection: the first call only moves the pager, and the onPageSelected callback
     * re-enters with the pager already on index, which then updates the tabs and reports. Calling
     * it for the current page does the second pass directly.
     */
    private void selectPage(int index) {
        if (viewPager.getCurrentItem() != index) {
            // onPageSelected calls back into this method once the pager has moved to the page.
            viewPager.setCurrentItem(index);
            return;
        }
        // Page 0 gets a tab update but no exposure pingback; only pages 1 and 2 report here.
        updateTabSelection(index);
        if (index == 1) {
            PingbackSender.send(PingbackConstants.PAGE_RANK, PingbackConstants.BLOCK_SALES, null, null, null);
        } else if (index == 2) {
            PingbackSender.send(PingbackConstants.PAGE_RANK, PingbackConstants.BLOCK_POTENTIAL, null, null, null);
        }
    }

    private void updateTabSelection(int newSelectedIndex) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == newSelectedIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_mine_iv_back:
                finish();
                // finish() does not end this method, so the back-click pingback is still sent
                // after it.
                PingbackSender.send(PingbackConstants.PAGE_RANK_CLICK, PingbackConstants.BLOCK_RANK_CLICK,
                        "2700100", "rankback", null);
                break;

            case R.id.tv_popular_list:
                selectPage(0);
                PingbackSender.send(PingbackConstants.PAGE_RANK_CLICK, PingbackConstants.BLOCK_RANK_CLICK,
                        "2700100", "poplist", null);
                break;
            case R.id.tv_sales_list:
                selectPage(1);
                PingbackSender.send(PingbackConstants.PAGE_RANK_CLICK, PingbackConstants.BLOCK_RANK_CLICK,
                        "2700100", "saleslist", null);
                break;
            case R.id.tv_potential_list:
                selectPage(2);
                PingbackSender.send(PingbackConstants.PAGE_RANK_CLICK, PingbackConstants.BLOCK_RANK_CLICK,
                        "2700100", "potlist", null);
                break;

            default:
                break;
        }
    }
}
