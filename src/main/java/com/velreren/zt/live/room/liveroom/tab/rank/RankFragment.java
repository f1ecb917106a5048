/*
 * Shows a live room's rank lists (star, fans and total fans) as pages of a ViewPager2 under a
 * collapsing app bar, with a personal rank bar pinned at the bottom. newInstance turns the room's
 * list of tab types into argument flags; onViewCreated reads them, and initView builds one
 * StarRankFragment per enabled list plus the matching tab headers. loadRankData asks for every
 * enabled list in one request, hands each list to its page and fills the personal bar for the page
 * in view. Reloads come from initData, pull-to-refresh, the retry button, becoming visible and
 * login changes, and the requesting flag keeps them from overlapping.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.velreren.zt.live.player.util.NetworkUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.Fans;
import com.velreren.zt.live.room.bean.liveroom.RankInfo;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;
import com.velreren.zt.live.room.utils.Analytics;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.zt.live.room.utils.DrawableUtils;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Acts as the pull callback for RankLayout, so its canPullDown and canPullUp2 answers decide when
 * pull-to-refresh may start.
 */
public class RankFragment extends BaseTabFragment implements NotificationCenter.NotificationObserver, RankLayout.PullCallback {

    private RankLayout rankLayout;
    /**
     * Latest vertical offset reported by the app bar; 0 means fully expanded and more negative
     * values mean more of it has scrolled away.
     */
    private int appBarOffset = 0;
    private FrameLayout tabContainer;

    /**
     * Pages in the order they were added (star, fans, total fans, each only if enabled); the
     * adapter, tab clicks and page callback all find pages by their index in this list.
     */
    private List<StarRankFragment> fragments = new ArrayList<>();

    /**
     * Only the tab headers that are shown; its size decides whether the tab bar and the tab
     * highlight animator are set up at all.
     */
    private List<TextView> tabViews = new ArrayList<>();

    private boolean showStar;
    private boolean showFans;
    private boolean showTotalFans;
    private boolean showRankInRank;

    private View rankBgView;
    private LinearLayout bottomContainer;

    private View noticeContainer;
    private View mineBarContainer;
    private TextView nicknameText;
    private TextView distributeText;
    private SimpleDraweeView anchorAvatar;
    private TextView rankText;
    private TextView rankNoticeText;
    private View noticeArrow;

    private TextView fansButton;


    private TextView starTab;
    private TextView fansTab;
    private TextView totalFansTab;
    private View tabBackground;
    private View loadContainer;
    private View emptyView;
    private View stateView;
    private TextView retryButton;
    private ViewPager2 viewPager;
    private StarRankFragment starFragment;
    private StarRankFragment fansFragment;
    private StarRankFragment totalFansFragment;
    private RankPagerAdapter pagerAdapter;

    private AppBarLayout appBar;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper, which for a
     * fragment is the main thread.
     */
    private Handler handler = new Handler();

    private ValueAnimator offsetAnimator;

    /**
     * Run 200 ms after a retry tap while offline, so the loading view shows briefly before the
     * error view replaces it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showErrorState();
        }
    };

    private boolean loginPending;
    /**
     * True while a rank request is in flight; every callback clears it before any other check, so
     * a detached fragment cannot leave it stuck.
     */
    private boolean requesting = false;

    /**
     * Last successful response, kept so tab switches can rebind the personal bar without a new
     * request.
     */
    private RankInfo rankInfo;

    /**
     * Makes the star page current, bolds its header and restyles the others; with isAnim false it
     * runs only the styling and paging part, which is how initView selects the first tab without
     * animation or a click report.
     */
    private void showStarTab(boolean isAnim) {
        int index = fragments.indexOf(starFragment);
        viewPager.setCurrentItem(index);
        ViewUtils2.applyTitleStyle(starTab);
        ViewUtils2.applyTypeface(fansTab);
        ViewUtils2.applyTypeface(totalFansTab);

        // 仅在用户切换时播放动画并上报
        if (isAnim) {
            // Slides the highlight from its current position to index * 102 dp, so index 0 lands
            // at 0 dp and index 2 at 204 dp; each tab slot is taken to be 102 dp wide.
            offsetAnimator.setIntValues((int) tabBackground.getTranslationX(), DensityUtils.dpToPx(index * 102));
            offsetAnimator.start();
            Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
            builder.setBlock("rank_list");
            builder.setPage(Analytics.getCurrentPage());
            builder.setRseat("star_rank");
            Analytics.sendClickPingback(builder.build());
        }
    }

    /**
     * Only reached from the page callback, which exists only with two or more pages, so
     * offsetAnimator has already been created.
     */
    private void showFansTab() {
        int index = fragments.indexOf(fansFragment);
        viewPager.setCurrentItem(index);
        ViewUtils2.applyTitleStyle(fansTab);
        ViewUtils2.applyTypeface(starTab);
        ViewUtils2.applyTypeface(totalFansTab);
        offsetAnimator.setIntValues((int) tabBackground.getTranslationX(), DensityUtils.dpToPx(index * 102));
        offsetAnimator.start();
        // 显示粉丝个人信息条
        bindRankInfo(rankInfo, false);
        Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
        builder.setBlock("rank_list");
        builder.setPage(Analytics.getCurrentPage());
        builder.setRseat("fan_rank");
        Analytics.sendClickPingback(builder.build());
    }

    /**
     * Same steps as the fans tab but binds the personal bar to the total fans data; no click
     * report is sent from here.
     */
    private void showTotalFansTab() {
        int index = fragments.indexOf(totalFansFragment);
        viewPager.setCurrentItem(index);
        ViewUtils2.applyTypeface(fansTab);
        ViewUtils2.applyTypeface(starTab);
        ViewUtils2.applyTitleStyle(totalFansTab);
        offsetAnimator.setIntValues((int) tabBackground.getTranslationX(), DensityUtils.dpToPx(index * 102));
        offsetAnimator.start();
        // 显示总粉丝个人信息条
        bindRankInfo(rankInfo, true);
    }

    /**
     * Without arguments every flag stays false, so no pages or tabs are built.
     */
    private void readArguments() {
        if (getArguments() != null) {
            showStar = getArguments().getBoolean("isStar");
            showFans = getArguments().getBoolean("isFans");
            showTotalFans = getArguments().getBoolean("isTotalFans");
            showRankInRank = getArguments().getBoolean("isRankInRank");
        }
    }

    /**
     * Drives the tab highlight's translationX from an int range; showStarTab, showFansTab and
     * showTotalFansTab set the range before each start.
     */
    private void initOffsetAnimator() {
        offsetAnimator = new ValueAnimator();
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                tabBackground.setTranslationX((Integer) valueAnimator.getAnimatedValue());
            }
        });
        offsetAnimator.setDuration(200);
    }

    /**
     * Answers true when there is no current page to ask, so pull-down is decided by the app bar
     * alone.
     */
    private boolean isCurrentAtTop() {
        if (viewPager != null && fragments != null && fragments.size() > viewPager.getCurrentItem()) {
            StarRankFragment fansRankFragment = fragments.get(viewPager.getCurrentItem());
            if (fansRankFragment != null) {
                return fansRankFragment.isAtTop();
            }
        }
        return true;
    }

    /**
     * Pull-to-refresh may start only when the app bar is fully expanded and the current page is
     * scrolled to its top; otherwise the gesture belongs to scrolling.
     */
    @Override
    public boolean canPullDown() {
        return appBarOffset == 0 && isCurrentAtTop();
    }

    /**
     * Pulling up is never offered; the refresh listener's onLoadMore is empty as well.
     */
    @Override
    public boolean canPullUp2() {
        return false;
    }

    /**
     * On a change to logged in, reloads so the personal bar shows the user's own rank; a change to
     * logged out triggers nothing here.
     */
    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            if (LoginHelper.isLogin()) {
                loadRankData();
                if (loginPending) {
                    loginPending = false;
                }
            }
        }
    }

    /**
     * Offline, it shows the error view and calls stop on the pull layout at once; a request
     * already in flight makes the call return without doing anything.
     */
    private void loadRankData() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showErrorState();
            rankLayout.stop();
            return;
        }
        if (requesting) {
            return;
        }

        // Builds a comma list of the wanted list codes: star is 0, fans 1 and total fans 3, so
        // with all three enabled the builder holds "0,1,3," and the trailing comma is cut off
        // before sending; with none enabled an empty string is sent.
        StringBuilder builder = new StringBuilder();

        if (showStar) {
            builder.append("0");
            builder.append(",");
        }
        if (showFans) {
            builder.append("1");
            builder.append(",");
        }
        if (showTotalFans) {
            builder.append("3");
            builder.append(",");
        }

        String uid = LiveRoomDataManager.getInstance().getUserId();
        String roomKey = LiveRoomDataManager.getInstance().getRoomKey();
        long liveId = LiveRoomDataManager.getInstance().getLiveTrackId2();
        // Set just before subscribing so a second call made while this one is pending returns
        // early.
        requesting = true;
        HttpManager.getApiService(ApiService.class)
                .getRankInfo(uid, roomKey, liveId, LoginHelper.getAuthToken(), builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1))
                .compose(new HttpManager.BackgroundTransformer<RankInfo>())
                .subscribe(new APISubscriber<RankInfo>() {
                    // The callbacks clear requesting first, then do nothing more if the fragment
                    // is no longer attached or has no view, since they touch views.
                    @Override
                    public void onAPIError(APIException e) {
                        requesting = false;
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        rankLayout.stop();
                        showErrorState();
                    }

                    @Override
                    public void onSystemError(APIException e) {
                        requesting = false;
                        // Unlike onAPIError, this path also runs the base class handling before
                        // showing the error view.
                        super.onSystemError(e);
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        rankLayout.stop();
                        showErrorState();
                    }

                    @Override
                    public void onNext(RankInfo rankInfo) {
                        requesting = false;
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        // The parameter shadows the field, so the qualified name is needed to keep
                        // the response for later tab switches.
                        RankFragment.this.rankInfo = rankInfo;
                        hideLoadingState();

                        // Each page is filled only if it was built, so the response is read only
                        // for the lists that were asked for.
                        if (starFragment != null) {
                            starTab.setText(rankInfo.getStar().getTabName());
                            starFragment.showStar(rankInfo.getStar());
                        }

                        if (fansFragment != null) {
                            fansTab.setText(rankInfo.getFans().getTabName());
                            fansFragment.showFans(rankInfo.getFans());
                        }

                        if (totalFansFragment != null) {
                            totalFansTab.setText(rankInfo.getTotalFans().getTabName());
                            totalFansFragment.showFans(rankInfo.getTotalFans());
                        }

                        // Picks which list backs the personal bar from the page in view: star and
                        // fans pages both use the fans data, any other page uses the total fans
                        // data.
                        if (fragments.isEmpty()) {
                            // No pages, so there is no personal bar to bind.
                        } else if (fragments.get(viewPager.getCurrentItem()) == starFragment) {
                            bindRankInfo(rankInfo, false);
                        } else if (fragments.get(viewPager.getCurrentItem()) == fansFragment) {
                            bindRankInfo(rankInfo, false);
                        } else {
                            // 总粉丝
                            bindRankInfo(rankInfo, true);
                        }

                        rankLayout.stop();
                    }
                });

    }

    /**
     * Expands the app bar by moving its behavior offset back to 0 and scrolls every page to its
     * top, so the list reopens at its start.
     */
    private void resetScroll() {
        if (appBar != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            CoordinatorLayout.Behavior<AppBarLayout> behavior = lp.getBehavior();
            if (behavior != null && behavior instanceof AppBarLayout.Behavior) {
                ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(0);
            }
        }
        if (viewPager != null && fragments != null) {
            for (StarRankFragment rankFragment : fragments) {
                rankFragment.scrollToTop();
            }
        }
    }


    /**
     * Closes the enclosing full screen dialog when there is one; inside any other parent it does
     * nothing.
     */
    public void dismiss() {
        if (getParentFragment() instanceof FullScreenRankDialogFragment) {
            ((FullScreenRankDialogFragment) getParentFragment()).dismiss();
        }
    }

    /**
     * Error state: overlay shown with the empty view and without the loading view.
     */
    private void showErrorState() {
        stateView.setVisibility(View.VISIBLE);
        loadContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state: overlay shown with the loading view and without the empty view.
     */
    private void showLoadingState() {
        stateView.setVisibility(View.VISIBLE);
        loadContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Hides the whole overlay, which covers both loading and error.
     */
    private void hideLoadingState() {
        stateView.setVisibility(View.GONE);
    }

    /**
     * Order matters: bindBackgroundViews must run first because the page callback and the last
     * visibility step use mineBarContainer, and the tab headers must be found before showStarTab
     * styles them.
     */
    private void initView(View rootView) {
        bindBackgroundViews(rootView);

        viewPager = rootView.findViewById(R.id.tab_view_pager);
        stateView = rootView.findViewById(R.id.state_view);
        loadContainer = rootView.findViewById(R.id.load_container);
        emptyView = rootView.findViewById(R.id.empty_view);
        ViewUtils2.applyBackground(stateView, 0f);
        retryButton = rootView.findViewById(R.id.retry_btn);
        // Shows loading first, then either loads or, offline, posts the error after 200 ms;
        // removing the pending runnable first keeps repeated taps to one post.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingState();
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, 200);
                    return;
                }
                loadRankData();
            }
        });

        rankLayout = rootView.findViewById(R.id.rank_layout);
        rankLayout.setPullCallback(this);


        appBar = rootView.findViewById(R.id.appbar);
        tabContainer = rootView.findViewById(R.id.tab_container);

        tabBackground = rootView.findViewById(R.id.bg_tabs);
        AppTheme appTheme = LiveRoomDataManager.getInstance().getAppTheme();
        if (appTheme != null) {
            tabBackground.setBackground(DrawableUtils.createRoundRectDrawable(appTheme.getLineColor(), DensityUtils.dpToPx(15.0f)));
        }

        // Hides the bottom bar when the app bar collapses past a threshold and brings it back when
        // it expands enough, using separate limits for each direction.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Named for the offset growing, which in an AppBarLayout means the bar is expanding
            // back toward 0.
            boolean scrollingUp = true;
            int lastOffset = 0;
            int appBarHeight = 0;
            float threshold = 0f;

            boolean shown = true;
            private ObjectAnimator animator = null;
            // Distance the bottom bar is moved down when hidden; negative until first computed as
            // 90 dp.
            private float hiddenOffset = -1; // 隐藏的bar的垂直位移距离

            // Skips the animation until the bottom bar has been laid out with a height; any
            // running animation is ended and cancelled so the new one starts from a settled
            // position.
            private void animateBar(boolean shown) {
                if (bottomContainer == null) {
                    return;
                }
                float containerHeight = bottomContainer.getHeight();
                if (containerHeight <= 0) {
                    return;
                }
                if (hiddenOffset < 0) {
                    hiddenOffset = DensityUtils.dpToPx(90.0f);
                }

                if (animator != null && animator.isRunning()) {
                    animator.end();
                    animator.cancel();
                }

                // Showing animates translationY from 90 dp to 0 and hiding from 0 to 90 dp.
                float from = shown ? hiddenOffset : 0f;
                float to = !shown ? hiddenOffset : 0f;
                animator = ObjectAnimator.ofFloat(bottomContainer, "translationY", new float[]{from, to});
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(300);
                animator.start();

            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                appBarOffset = offset;

                if (lastOffset < offset) {
                    scrollingUp = true;
                } else {
                    scrollingUp = false;
                }
                lastOffset = offset;

                // Worked once the app bar has a height: for a height of 165 px the threshold is 60
                // px, so collapsing hides the bar below an offset of -60 and expanding shows it
                // above 60 - 165 = -105.
                if (appBarHeight <= 0) {
                    appBarHeight = appBar.getHeight();
                    threshold = appBarHeight * 60f / 165f;
                }

                if (scrollingUp) {
                    if (offset > threshold - appBarHeight) {
                        // The shown flag keeps each direction from restarting the same animation
                        // on every offset event.
                        if (!shown) {
                            // 显示
                            shown = true;
                            animateBar(shown);
                        }
                    }
                } else {
                    if (offset < -threshold) {
                        if (shown) {
                            // 隐藏
                            shown = false;
                            animateBar(shown);
                        }
                    }
                }
            }
        });

        rankLayout.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRankData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Pages are added in star, fans, total fans order, which fixes their indices; the two fans
        // pages are built with the same arguments and differ only in the data they receive.
        if (showStar) {
            starFragment = StarRankFragment.newInstance(true, showRankInRank);
            fragments.add(starFragment);
        }

        if (showFans) {
            fansFragment = StarRankFragment.newInstance(false, false);
            fragments.add(fansFragment);
        }

        if (showTotalFans) {
            totalFansFragment = StarRankFragment.newInstance(false, false);
            fragments.add(totalFansFragment);
        }

        // Uses the child fragment manager and this fragment's lifecycle so page fragments live and
        // are restored inside this fragment.
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager(), getLifecycle());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive, so with three pages the pages beside the current one
        // stay created.
        viewPager.setOffscreenPageLimit(1);

        if (fragments.size() > 1) {
            // Registered only with two or more pages; tab clicks just change the current item, and
            // this callback then applies the styling, highlight slide and personal bar visibility.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (position == fragments.indexOf(starFragment)) {
                        showStarTab(true);
                        // The star page has no personal bar, while both fans pages show it.
                        mineBarContainer.setVisibility(View.GONE);
                    } else if (position == fragments.indexOf(fansFragment)) {
                        showFansTab();
                        mineBarContainer.setVisibility(View.VISIBLE);
                    } else {
                        showTotalFansTab();
                        mineBarContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        starTab = rootView.findViewById(R.id.tab_star);
        fansTab = rootView.findViewById(R.id.tab_fans);
        totalFansTab = rootView.findViewById(R.id.tab_total_fans);

        if (showStar) {
            starTab.setVisibility(View.VISIBLE);
            starTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(fragments.indexOf(starFragment));
                }
            });
            tabViews.add(starTab);
        }

        if (showFans) {
            fansTab.setVisibility(View.VISIBLE);
            fansTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(fragments.indexOf(fansFragment));
                }
            });
            tabViews.add(fansTab);
        }

        if (showTotalFans) {
            totalFansTab.setVisibility(View.VISIBLE);
            totalFansTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(fragments.indexOf(totalFansFragment));
                }
            });
            tabViews.add(totalFansTab);
        }

        // With one page or none the tab bar is hidden, the animator is never created and the tab
        // container shrinks to 13.5 dp; with several, the first page is selected without
        // animation.
        if (tabViews.size() > 1) {
            appBar.setVisibility(View.VISIBLE);
            initOffsetAnimator();
            showStarTab(false);
        } else {
            appBar.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = tabContainer.getLayoutParams();
            lp.height = DensityUtils.dpToPx(13.5f);

            tabContainer.setLayoutParams(lp);
        }

        if (!showFans && !showTotalFans) {
            // 没有粉丝排行 隐藏个人信息条
            mineBarContainer.setVisibility(View.GONE);
        } else {
            mineBarContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads the data and resets scroll each time the tab host asks for data.
     */
    @Override
    public void initData() {
        loadRankData();
        resetScroll();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.zt_fragment_rank, container, false);
    }

    /**
     * Removes the login observer that onViewCreated adds, so each view registers it once and stops
     * getting it when the view goes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Flags must be read before initView, which decides pages and tabs from them.
        readArguments();

        super.onViewCreated(view, savedInstanceState);
        initView(view);
        showLoadingState();

        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    /**
     * Reloads and resets scroll when the fragment becomes visible with a view attached; the
     * requesting flag keeps this from overlapping another load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null && isAdded()) {
            loadRankData();
            resetScroll();
        }
    }

    /**
     * Maps the room's tab type strings to the four flags; a null or empty list leaves all false,
     * unknown strings are ignored and repeats have no further effect.
     */
    public static RankFragment newInstance(List<String> topList) {
        boolean showStar = false;
        boolean showFans = false;
        boolean showTotalFans = false;
        boolean showRankInRank = false;
        if (!CollectionUtils.isEmpty(topList)) {
            for (String item : topList) {
                if ("LIVE_EPISODE_TAB_SUB_TYPE_STAR_TOP_LIST".equals(item)) {
                    showStar = true;
                }
                if ("LIVE_EPISODE_TAB_SUB_TYPE_FANS_TOP_LIST".equals(item)) {
                    showFans = true;
                }
                if ("LIVE_EPISODE_TAB_SUB_TYPE_TOTAL_FANS_TOP_LIST".equals(item)) {
                    showTotalFans = true;
                }
                if ("LIVE_EPISODE_TAB_SUB_TYPE_STAR_FANS_TOP_LIST".equals(item)) {
                    showRankInRank = true;
                }
            }
        }

        Bundle args = new Bundle();
        args.putBoolean("isStar", showStar);
        args.putBoolean("isFans", showFans);
        args.putBoolean("isTotalFans", showTotalFans);
        args.putBoolean("isRankInRank", showRankInRank);

        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds and styles the bottom bar views; called from initView before anything reads these
     * fields.
     */
    private void bindBackgroundViews(View rootView) {
        rankBgView = rootView.findViewById(R.id.rank_bg);
        ViewUtils2.applyBackground(rankBgView, 0f);

        bottomContainer = rootView.findViewById(R.id.bottom_container);
        // 拦截touch事件，防止点击到父控件
        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ViewUtils2.applyBackground(bottomContainer, 0f);
        // Leaves the bottom bar slightly see-through over the list.
        bottomContainer.setAlpha(0.96f);
        noticeContainer = rootView.findViewById(R.id.notice_container);
        mineBarContainer = rootView.findViewById(R.id.mine_bar_container);
        rankNoticeText = rootView.findViewById(R.id.tv_rank_notice);
        noticeArrow = rootView.findViewById(R.id.img_notice_arrow);
        rankText = rootView.findViewById(R.id.tv_rank);

        nicknameText = rootView.findViewById(R.id.tv_nickname);
        distributeText = rootView.findViewById(R.id.tv_distribute);

        anchorAvatar = rootView.findViewById(R.id.iv_anchor);
        ImageLoader.loadResourceImage(anchorAvatar, R.drawable.zt_ic_default_head);

        fansButton = rootView.findViewById(R.id.tv_fans_btn);

        // The rank number uses a font loaded from the app's assets; a missing asset makes
        // createFromAsset throw here.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.ttf");
        rankText.setTypeface(typeface);

        ViewUtils2.applyContentStyle(rankNoticeText);
        ViewUtils2.applyTitleStyle(rankText);
        ViewUtils2.applyTitleStyle(nicknameText);
        ViewUtils2.applyTypeface(distributeText);
        ViewUtils2.applyButtonStyle(fansButton);
    }

    /**
     * Fills the notice line and the personal bar from the response, using the total fans list when
     * isTotalFans is true and the fans list otherwise; a null response leaves the views as they
     * are.
     */
    private void bindRankInfo(RankInfo rankInfo, boolean isTotalFans) {
        if (rankInfo == null) {
            return;
        }

        // 公告配置
        if (TextUtils.isEmpty(rankInfo.getNotice())) {
            noticeContainer.setVisibility(View.GONE);
            noticeContainer.setOnClickListener(null);
        } else {
            noticeContainer.setVisibility(View.VISIBLE);
            rankNoticeText.setText(rankInfo.getNotice());
            // The arrow and the tap action appear only when a rule URL exists, so a notice without
            // one is plain text.
            if (!TextUtils.isEmpty(rankInfo.getRuleUrl())) {
                noticeArrow.setVisibility(View.VISIBLE);
                noticeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SimpleLiveRoomActivity) getContext()).showH5Popup(rankInfo.getRuleUrl(), 0);
                        Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
                        builder.setBlock("rank_list");
                        builder.setPage(Analytics.getCurrentPage());
                        builder.setRseat("rank_announcement");
                        Analytics.sendClickPingback(builder.build());
                    }
                });
            } else {
                noticeContainer.setOnClickListener(null);
                noticeArrow.setVisibility(View.GONE);
            }

        }

        Fans fans = isTotalFans ? rankInfo.getTotalFans() : rankInfo.getFans();
        // 自己粉丝排行信息
        if (LoginHelper.isLogin()) {
            nicknameText.setText(LoginHelper.getNickname());


            // The contributed value is shown only when positive, formatted and followed by the
            // list's unit.
            if (fans != null && fans.getSelfRank() != null && fans.getSelfRank().getTotalValue() > 0) {
                distributeText.setVisibility(View.VISIBLE);
                distributeText.setText(String.format("%s%s", NumberFormatUtils.format(getContext(), fans.getSelfRank().getTotalValue()), fans.getUnit()));
            } else {
                distributeText.setVisibility(View.GONE);
            }

            if (fans != null && fans.getSelfRank() != null) {
                // A rank of 0 is shown as an empty text with the no-rank icon, as is a missing
                // self rank; any other rank is shown as its number with no icon.
                if (fans.getSelfRank().getRank() == 0) {
                    rankText.setText("");
                    rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_no_rank), null);
                } else {
                    rankText.setText(String.format("%d", fans.getSelfRank().getRank()));
                    rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                rankText.setText("");
                rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_no_rank), null);
            }
            nicknameText.setOnClickListener(null);

            ImageLoader.loadImageWithDefault(anchorAvatar, LoginHelper.getAvatarUrl(), R.drawable.zt_ic_default_head);

        } else {
            ImageLoader.loadResourceImage(anchorAvatar, R.drawable.zt_ic_default_head);
            nicknameText.setText(getString(R.string.login_or_register));

            distributeText.setVisibility(View.GONE);
            rankText.setText("-");
            rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            nicknameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.login(getContext());
                }
            });

        }

        // 按钮的文案需要配置
        if (fans != null) {
            fansButton.setText(fans.getAction());
        }
        // The listener is set even when fans is null, so the button always works; logged in, it
        // selects the chat tab, opens the gift panel and closes the dialog, and the click is
        // reported either way.
        fansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.isLogin()) {
                    // 选中聊天tab
                    NotificationCenter.getInstance().postNotification(R.id.NID_ACTION_SELECT_TAB, TabControl.TabType.TYPE_CHATTING.getType());
                    NotificationCenter.getInstance().postNotification(R.id.NID_GIFT_SHOW_PANEL);

                    dismiss();
                } else {
                    LoginHelper.login(getContext());
                }
                Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
                builder.setBlock("rank_list");
                builder.setPage(Analytics.getCurrentPage());
                builder.setRseat("boost_popularity");
                Analytics.sendClickPingback(builder.build());
            }
        });

    }


    /**
     * Serves the pages held in fragments instead of creating new ones, so position maps straight
     * to list index.
     */
    class RankPagerAdapter extends FragmentStateAdapter {

        public RankPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        // Ids follow the page instances, so pages restored from saved state are replaced by the
        // instances held in the list.
        @Override
        public long getItemId(int position) {
            // The identity hash is an int widened to long, and containsItem compares against the
            // same value.
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public boolean containsItem(long itemId) {
            // Looks up the id by scanning every held page, matching getItemId so the adapter only
            // keeps fragments that are still in the list.
            for (StarRankFragment page : fragments) {
                if (System.identityHashCode(page) == itemId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}
