/*
 * A two-page community screen: a pager holding a recommend feed and a follow feed, bound to a tab
 * layout. Lifecycle hooks pair their registrations: EventBus (attach/detach), the red-dot listener
 * (create/destroy) and a local broadcast receiver (resume/pause). Every page change goes through
 * onPageSelected, which records currentPage, may refresh the follow feed and sends a page-show
 * pingback. Click pingbacks first derive rpage and pingbackBlock from currentPage. onViewCreated
 * must build the adapter in initView before initPageFromArguments, because selectPage rejects
 * every index while pagerAdapter is null.
 */
package com.iqiyi.acg.communitycomponent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.presenter.CommunityPresenter;
import com.iqiyi.acg.communitycomponent.event.TabClickEvent;
import com.iqiyi.acg.communitycomponent.adapter.CommunityPagerAdapter;
import com.iqiyi.acg.reddot.RedDotChangeListener;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.event.FeedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewCommunityFragment extends AcgBaseCompatMvpFragment<CommunityPresenter> implements ViewPager.OnPageChangeListener, PageChangeCallback, RedDotChangeListener {
    private static String TAG = "NewCommunityFragment";
    private LinearLayout communityLayout;
    private MultiTouchViewPager viewPager;
    private GreenEpisodeTabLayout tabLayout;
    private ImageView redDot;
    /**
     * Filled only while empty, so the same two page instances survive view recreation. Index 0 is
     * the recommend feed and index 1 the follow feed, which the casts below rely on.
     */
    private List<AcgBaseCompatMvpFragment> fragments = new ArrayList<>();
    private CommunityPagerAdapter pagerAdapter;
    /**
     * Written only in onPageSelected. updatePingbackPage and onFeedCallback read it.
     */
    private int currentPage = 0;
    /**
     * Start values match page 0. updatePingbackPage rewrites both before each click pingback.
     */
    private String rpage = "community";
    private String pingbackBlock = "hd0102";

    /**
     * Registered only between onResume and onPause, so broadcasts sent while paused are not
     * received.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFollowFeed();
        }
    };

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Each call builds a new CommunityPresenter through createPresenter.
        return createPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This key must match the tag tested in onRedDotStatusChanged and the key removed in
        // onDestroy.
        RedDotManager.getInstance().registerListener("FollowFeedFragment", this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_community_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Attached first because the tab click listener and onPageSelected call into the
        // presenter.
        presenter.attachView(this);
        communityLayout = (LinearLayout) view.findViewById(R.id.community_layout);
        viewPager = (MultiTouchViewPager) view.findViewById(R.id.community_viewpager);
        tabLayout = (GreenEpisodeTabLayout) view.findViewById(R.id.community_tab_layout);
        redDot = (ImageView) view.findViewById(R.id.red_dot);
        adjustStatusBar();
        initView();
        initPageFromArguments();
    }

    @Override
    public void selectPage(int i) {
        // With no adapter the count is 0, so every index is rejected. With two pages only 0 and 1
        // pass, so a PAGE_INDEX of 5 leaves the pager on page 0.
        int count = pagerAdapter != null ? pagerAdapter.getCount() : 0;
        if(tabLayout == null || i < 0 || i > count - 1) {
            return ;
        } else {
            // Called directly only when the page is already showing (page 0 on first open), so it
            // still sends the page-show pingback; otherwise the pager listener calls it.
            if (viewPager != null && viewPager.getCurrentItem() == i) {
                onPageSelected(i);
            }
            // Switches without animation. When i differs from the shown page, the resulting pager
            // change invokes onPageSelected.
            tabLayout.setCurrentItem(i, false);
        }
    }

    private void adjustStatusBar() {
        // The top padding equals the status bar height, which keeps content below the status bar
        // once the layout is drawn fullscreen behind it.
        if (ScreenUtils.canAdjustStatusBar()) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
            communityLayout.setPadding(0, statusBarHeight, 0, 0);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initView() {
        // Uses the child manager because the pages are fragments nested inside this one.
        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        if (fragments.isEmpty()) {
            fragments.add(new RecommendFeedFragment());
            fragments.add(new FollowFeedFragment());
        }
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // Needed so that onPageSelected runs for swipes and tab changes.
        viewPager.addOnPageChangeListener(this);
        tabLayout.setUpWithViewPager(viewPager);
        tabLayout.setOnTabItemClickListener(new GreenEpisodeTabLayout.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int position) {
                // Uses currentPage as it stands when the click is handled, not the clicked
                // position.
                updatePingbackPage();
                if(position == 0) {
                    presenter.sendClickPingBack(rpage, pingbackBlock, "community_recommend");
                } else {
                    presenter.sendClickPingBack(rpage, pingbackBlock, "community_follow");
                }
            }
        });
    }

    private void initPageFromArguments() {
        int position = 0;
        Bundle arguments = getArguments();
        if(arguments != null) {
            // A missing PAGE_INDEX falls back to 0.
            position = arguments.getInt("PAGE_INDEX", 0);
        }
        selectPage(position);
    }

    //评论详情关闭后切到关注页并刷新
    private void refreshFollowFeed() {
        FollowFeedFragment followFeedFragment = null;
        // Page 1 exists only with at least two pages. The tab is moved before the follow feed is
        // refreshed.
        if(tabLayout != null && pagerAdapter != null && pagerAdapter.getCount() >= 2) {
            tabLayout.setCurrentItem(1, false);
            followFeedFragment = (FollowFeedFragment) pagerAdapter.getItem(1);
        }
        if(followFeedFragment != null) {
            followFeedFragment.autoRefresh();
        }
    }

    private void selectFollowTab() {
        if(tabLayout != null && pagerAdapter != null && pagerAdapter.getCount() >= 2) {
            tabLayout.setCurrentItem(1, false);
        }
    }

    @Override
    public void onRefreshRequest() {
        // Checks that the current index is inside the list. For example, size 2 with item 1
        // passes.
        if (viewPager != null && fragments != null && fragments.size() >= viewPager.getCurrentItem() + 1) {
            AcgBaseCompatMvpFragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.onRefreshRequest();
            }
        }
    }

    public CommunityPresenter createPresenter() {
        return new CommunityPresenter(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RedDotManager.getInstance().unregisterListener("FollowFeedFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("new_action_comment_detail_finished");
        // Listens only for the comment-detail-finished action, which routes to refreshFollowFeed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the EventBus registration in onAttach.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRedDotStatusChanged(String tag, boolean value) {
        if(TextUtils.equals(tag, "FollowFeedFragment")) {
            // INVISIBLE keeps the dot's space in the layout while hidden.
            redDot.setVisibility(value?View.VISIBLE:View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // The static flag is cleared before refreshing, so later selections skip the refresh until
        // something sets it again.
        if(position == 1 && FollowFeedFragment.sFeedEnabled) {//选中关注刷新最新数据
            FollowFeedFragment.sFeedEnabled = false;
            refreshFollowOnSelect();
        }
        // Every position other than 0 is reported as the follow page.
        if(position == 0) {
            presenter.sendPageShowPingBack("community");
        } else {
            presenter.sendPageShowPingBack("community_follow");
        }
    }

    private void refreshFollowOnSelect() {
        FollowFeedFragment followFeedFragment = null;
        if (tabLayout != null && pagerAdapter != null && pagerAdapter.getCount() >= 2) {
            followFeedFragment = (FollowFeedFragment) pagerAdapter.getItem(1);
        }
        if(followFeedFragment != null) {
            // Unlike refreshFollowFeed, this path does not move the tab, because page 1 is already
            // selected.
            followFeedFragment.onRefresh();
        }
    }

    private void updatePingbackPage() {
        // Page 0 maps to community/hd0102, and any other page maps to community_follow/hd0103.
        if(currentPage == 0) {
            rpage = "community";
            pingbackBlock = "hd0102";
        } else {
            rpage = "community_follow";
            pingbackBlock = "hd0103";
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        if (visibility) {
            // Marks the start of a visible stretch. The hidden branch measures time against this
            // value.
            startTime = System.currentTimeMillis();
            ScreenUtils.setStatusBarStyle(getActivity(), 1, false, 0);
        } else {
            endTime = System.currentTimeMillis();
            // A negative span is clamped to 0 and then divided down to whole seconds, so 4500 ms
            // becomes 4.
            long t = endTime - startTime;
            if (t < 0) t = 0;
            if (t >= 0) {
                t = t / 1000;
            }
            // Reports the visible duration in seconds under the communitytm key.
            presenter.sendStayTimePingBack("", "", "communitytm", "", t);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Runs on the main thread and rewrites rpage and pingbackBlock, which the tab click
     * listener also writes on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabClick(TabClickEvent event) {
        updatePingbackPage();
        // The page fields are refreshed first, so the tab click is attributed to whichever page is
        // current.
        presenter.sendClickPingBack(rpage, pingbackBlock, "tab_community");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedCallback(FeedEvent event) {
        if(event != null && event.feed != null) {
            // A type-0 event with a feed only moves to the follow tab. Any refresh then depends on
            // onPageSelected and the static flag.
            if(event.eventType == 0 && pagerAdapter != null) {
                if (currentPage != 1) {
                    selectFollowTab();
                }
            }
        }
    }

    public int getCurrentPage() {
        // Reads the pager directly, so it returns 0 before the view exists.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Set in onVisibilityChanged to measure how long the screen stays visible.
     */
    private long startTime;
    private long endTime;
}
