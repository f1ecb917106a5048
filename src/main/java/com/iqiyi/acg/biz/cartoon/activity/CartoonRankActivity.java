/*
 * A ranking screen with two pages, day and week, in a ViewPager, plus two type tabs that pick the
 * ranking type stored in the static CARTOON_TYPE. Day and week changes from a tap, the starting
 * intent extra or a swipe all go through selectPage, which records the index, highlights the tab,
 * moves the pager and sends a show pingback. A type switch stores the new value, asks both page
 * fragments to refresh and sends the same pingback. CARTOON_TYPE is shared by every instance and
 * goes back to 37 when the screen is destroyed.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.adapter.BookShelfPageAdapter;
import com.iqiyi.acg.biz.cartoon.classify.cartoon.CartoonPopularListFragment;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/cartoon_rank")
public class CartoonRankActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Index 0 is the day tab and index 1 the week tab, matching page positions in the pager.
     */
    private TextView[] dayWeekTabs = new TextView[2];
    private BookShelfPageAdapter pageAdapter;
    private TextView chinaTab;
    private TextView japanTab;

    //当前类型（37：国产，38：日本）
    public static int CARTOON_TYPE = 37;
    /**
     * Tracks the current day/week page and lets onPageSelected skip repeated handling.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Clears the saved fragment state before super.onCreate, so the fragment manager has
            // nothing to restore and the pages are built fresh in initViewPager.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_rank);

        dayWeekTabs[0] = (TextView) findViewById(R.id.tv_day_list);
        dayWeekTabs[1] = (TextView) findViewById(R.id.tv_week_list);

        chinaTab = (TextView) findViewById(R.id.tv_popular_china);
        japanTab = (TextView) findViewById(R.id.tv_popular_japan);

        dayWeekTabs[0].setOnClickListener(this);
        dayWeekTabs[1].setOnClickListener(this);

        chinaTab.setOnClickListener(this);
        japanTab.setOnClickListener(this);

        findViewById(R.id.fragment_mine_iv_back).setOnClickListener(this);

        initViewPager();
        // Matches the default CARTOON_TYPE of 37; the japan tab starts unselected.
        chinaTab.setSelected(true);
    }

    private void initViewPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(createRankFragment("day"));
        fragments.add(createRankFragment("wee"));

        pageAdapter = new BookShelfPageAdapter(getSupportFragmentManager());
        pageAdapter.setFragments(fragments);

        viewPager = (ViewPager) findViewById(R.id.vp_rank);
        viewPager.addOnPageChangeListener(this);
        // With two pages and a limit of 1, both fragments stay alive, so switchCartoonType can
        // refresh each one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pageAdapter);

        int fragmentIndex = 0;
        if(getIntent() != null && getIntent().getExtras() != null) {
            // getInt returns 0 when the extra is missing; only the value 1 opens the week page and
            // every other value opens the day page.
            fragmentIndex = getIntent().getExtras().getInt("fragment_time_index");
        }
        switch (fragmentIndex) {
            case 1:
                selectPage(1);
                break;
            default:
                selectPage(0);
        }
    }

    private CartoonPopularListFragment createRankFragment(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("rank_type", type);
        CartoonPopularListFragment popularListFragment = new CartoonPopularListFragment();
        popularListFragment.setArguments(bundle);
        return popularListFragment;
    }

    private void selectPage(int position) {
        // Set before moving the pager, so the onPageSelected call this triggers sees the same
        // index and does not run selectPage a second time.
        selectedIndex = position;
        updateTabSelection(position);
        viewPager.setCurrentItem(position);
        reportPoplistAnimation();
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < dayWeekTabs.length; i++) {
            dayWeekTabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only swipes, where the pager changes before selectedIndex does, reach selectPage from
        // here.
        if (position != selectedIndex) {
            selectPage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_mine_iv_back:
                finish();
                // The pingback is sent after finish; finish does not stop this method, so the
                // event is still reported.
                PingbackSender.sendPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.CARTOON_RANK_PAGE, "2700100", "rankback", null);
                break;
            case R.id.tv_day_list:
                selectPage(0);
                break;
            case R.id.tv_week_list:
                selectPage(1);
                break;
            case R.id.tv_popular_china:
                switchCartoonType(37);
                break;
            case R.id.tv_popular_japan:
                switchCartoonType(38);
                break;
        }
    }

    private void switchCartoonType(int type) {
        // Tapping the tab already selected does nothing: no refresh and no pingback.
        if (CARTOON_TYPE != type) {
            chinaTab.setSelected(type == 37);
            japanTab.setSelected(type == 38);

            // The new type is stored before the fragments refresh, so anything that reads
            // CARTOON_TYPE during refreshData sees the new value.
            CARTOON_TYPE = type;
            for(int i = 0; i < dayWeekTabs.length; i++)
                ((CartoonPopularListFragment) pageAdapter.getItem(i)).refreshData();

            reportPoplistAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CARTOON_TYPE = 37;
    }

    public void reportPoplistAnimation() {
        // Builds the event name from the page and the type: week page with type 38 gives
        // "poplist_ani_weekjp", day page with type 37 gives "poplist_ani_dailych".
        PingbackSender.sendPingback(PingbackConstants.SHOW_TYPE, "poplist_ani_" + ((selectedIndex == 0) ? "daily" : "week") + ((CARTOON_TYPE == 37) ? "ch" : "jp"), null, null, null);
    }
}
