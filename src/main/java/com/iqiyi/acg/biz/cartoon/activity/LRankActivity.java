/*
 * A novel ranking screen with week, month and total tabs over a three-page ViewPager, each page an
 * LPopularListFragment given a "type" argument. A show pingback is sent on entry; the intent extra
 * picks the first page; tab taps and swipes both go through selectPage, which highlights the tab
 * and moves the pager. Tab taps also send a click pingback. PageAdapter serves the prebuilt
 * fragment list by position.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.classify.popular.fragment.LPopularListFragment;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.mvp.BaseAcgViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/lrank")
public class LRankActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Order is week, month, total, matching both the fragment order and page positions.
     */
    private TextView[] tabs = new TextView[3];
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sent before super.onCreate, so it goes out even when the screen is being recreated.
        PingbackSender.sendPingback(PingbackConstants.SHOW_TYPE, PingbackConstants.NOVEL_RANK_PAGE, null, null, null);
        if (savedInstanceState != null) {
            // Clears saved fragment state so createFragments always supplies the pages instead of
            // restored copies.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lrank);

        initView();
    }

    private void initView() {
        tabs[0] = (TextView) findViewById(R.id.tv_week_list);
        tabs[1] = (TextView) findViewById(R.id.tv_month_list);
        tabs[2] = (TextView) findViewById(R.id.tv_all_list);

        List<BaseAcgViewFragment> fragments = createFragments();
        PageAdapter pagerAdapter = new PageAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager = (ViewPager) findViewById(R.id.vp_rank);
        viewPager.addOnPageChangeListener(this);
        // A limit of 2 keeps all three pages alive while any one of them is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
        tabs[2].setOnClickListener(this);
        findViewById(R.id.fragment_mine_iv_back).setOnClickListener(this);

        int fragmentIndex = 0;
        if(getIntent() != null && getIntent().getExtras() != null) {
            // Missing extras give 0; values 1 and 2 open the month and total pages, and any other
            // value opens the week page.
            fragmentIndex = getIntent().getExtras().getInt("fragment_index");
        }
        switch (fragmentIndex) {
            case 1:
                selectPage(1);
                break;
            case 2:
                selectPage(2);
                break;
            default:
                selectPage(0);
        }
    }

    /**
     * 创建周榜、月榜、总榜三个fragment
     */
    private List<BaseAcgViewFragment> createFragments() {
        List<BaseAcgViewFragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            Bundle bundle = new Bundle();
            // Slot i gets the type "week", "month" or "total" in tab order; the loop runs once per
            // tab, so adding a tab needs a matching case here.
            switch (i) {
                case 0:
                    bundle.putString("type", "week");
                    break;
                case 1:
                    bundle.putString("type", "month");
                    break;
                case 2:
                    bundle.putString("type", "total");
                    break;
            }
            BaseAcgViewFragment fragment = new LPopularListFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return fragments;
    }

    private void selectPage(int position) {
        updateTabSelection(position);
        // When the page is already current, as it is when called from onPageSelected, the pager
        // does not report another selection, so this does not loop.
        viewPager.setCurrentItem(position);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs on swipes and also after tab taps, so a tap highlights the tab twice with the same
        // result.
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
                break;
            case R.id.tv_week_list:
                selectPage(0);
                // The pingback follows the page change; each tab sends its own event name under
                // the same block id.
                PingbackSender.sendPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.NOVEL_RANK_PAGE, "3600200", "nov_popwbu", null);
                break;
            case R.id.tv_month_list:
                selectPage(1);
                PingbackSender.sendPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.NOVEL_RANK_PAGE, "3600200", "nov_popmbu", null);
                break;
            case R.id.tv_all_list:
                selectPage(2);
                PingbackSender.sendPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.NOVEL_RANK_PAGE, "3600200", "nov_popcbu", null);
                break;
            case R.id.fragment_mine_iv_search:
                Bundle bundle = new Bundle();
                // Passes search type 3 in the bundle to the search component that
                // March.forComponent starts.
                bundle.putInt("search_type", 3);
                March.forComponent("AcgSearchComponent").withContext(this).withParams(bundle).build().run();
                break;
        }
    }

    /**
     * 从预设的fragment列表中返回页面的PagerAdapter，其他逻辑与正常FragmentPagerAdapter一样
     */
    public class PageAdapter extends FragmentPagerAdapter {
        /**
         * Set once from initView; until then the adapter reports zero pages.
         */
        private List<BaseAcgViewFragment> fragments;

        public PageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setFragments(List<BaseAcgViewFragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when no list has been set; otherwise the position must be within the
            // list or get throws.
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            // Page count follows the list size, 0 when no list is set.
            return fragments != null ? fragments.size() : 0;
        }
    }
}
