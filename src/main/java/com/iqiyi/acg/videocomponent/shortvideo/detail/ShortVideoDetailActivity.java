/*
 * Shows short videos in a vertical, full-screen ViewPager2, one detail fragment per episode, with
 * an episode panel, speed and quality dialogs and a share sheet. onCreate reads the intent, builds
 * the views and adapter, registers the HalfPlayViewModel observers and only then loads data. The
 * data either comes from a collection request whose LiveData result reaches showEpisodes, or is a
 * single episode shown at once. A second LiveData, for the chosen episode, moves the pager to that
 * episode. The pager position is kept in currentIndex. Orientation changes switch page swiping,
 * pull gestures, the top bar and system-bar handling on or off.
 */
package com.iqiyi.acg.videocomponent.shortvideo.detail;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.activity.episode.EpisodeCallback;
import com.iqiyi.acg.videocomponent.activity.episode.VideoEpisodeFragment;
import com.iqiyi.acg.videocomponent.dialogs.bitstream.VideoRateDialog;
import com.iqiyi.acg.videocomponent.dialogs.speed.VideoSpeedDialog;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoActivityViewModel;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoDefaults;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoView;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.commonwidget.StateLayout;
import com.iqiyi.commonwidget.smart.EmptyFooterView;
import com.iqiyi.commonwidget.smart.EmptyHeaderView;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.share.ShareContentBean;
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.net.NetworkHelper2;

public class ShortVideoDetailActivity extends AcgBaseCompatActivity implements ShortVideoView, View.OnClickListener {
    private ViewPager2 viewPager;
    private ShortVideoDetailFragmentAdapter adapter;

    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private HalfPlayViewModel halfPlayViewModel;
    private ShortVideoActivityViewModel activityViewModel;

    private View dialogContainer;
    private View topLayout;
    private ImageView backButton;
    protected ImageView moreButton;

    /**
     * Overwritten in initData by the intent extra, which may be null. It is set back to "-1" only
     * on the collection path, when the extra is empty but a user id is present.
     */
    private String collectionId = "-1";
    private String qipuId;
    public int originFrom;
    public String originPage;
    public String originExt;

    /**
     * Kept in step with the pager by onPageSelected. hasNextPlayData, scrollToBean and
     * refreshFollowStatus all read it.
     */
    private int currentIndex;
    /**
     * The last orientation that was applied. onConfigurationChanged compares against it so that
     * each layout switch runs only once per real change.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private VideoRateDialog rateDialog;
    private VideoSpeedDialog speedDialog;
    private VideoEpisodeFragment episodeFragment;
    private String userId;

    /**
     * Set when the collection response has no episodes and a placeholder episode is inserted. The
     * next episode LiveData update reads it, clears it and overwrites slot 0 of the content with
     * the received bean.
     */
    private boolean usingFallbackEpisode = false;

    /**
     * Swaps the adapter's list and selects the position whose id matches qipuId, without
     * animation. indexOfId returns -1 for a missing or empty id, so the pager then starts at 0.
     * For example, ids [a, b, c] with qipuId b select page 1.
     */
    private void showEpisodes(List<ShortVideoBean> beans) {
        stateLayout.showContent();
        adapter.setBeans(beans);
        currentIndex = adapter.indexOfId(qipuId);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        viewPager.setCurrentItem(currentIndex, false);
    }

    /**
     * Runs before super.onCreate and before initView, so originPage and originExt are set before
     * the adapter copies them.
     */
    private void handleIntent() {
        originFrom = getIntent().getIntExtra("ext_origin", 0);
        originPage = ShortVideoPingback.getPageName(originFrom);
        originExt = getIntent().getStringExtra("key_origin_ext");
        getIntent().getBooleanExtra("key_origin_ext2", false);
    }

    /**
     * Needs initViewModel to have run first: it writes activityViewModel.autoPlay, and the
     * collection request's result is delivered only to the observers registered there.
     */
    private void initData() {
        // 解析需要的关键数据
        qipuId = getIntent().getStringExtra("QIPU_ID");
        collectionId = getIntent().getStringExtra("short_video_collection_id");
        userId = getIntent().getStringExtra("user_id");
        activityViewModel.autoPlay = getIntent().getBooleanExtra("show_collection", false);

        // A collection id or a user id selects the collection path. There, autoPlay is forced to
        // true whatever the show_collection extra held.
        if (!TextUtils.isEmpty(collectionId) || !TextUtils.isEmpty(userId)) {
            // 合集情况
            if (TextUtils.isEmpty(collectionId)) {
                collectionId = "-1";
            }
            activityViewModel.autoPlay = true;
            if (halfPlayViewModel != null) {
                // A missing user id is sent as an empty string rather than null. The same call is
                // repeated by the error-retry handler.
                halfPlayViewModel.getShortVideoCollection(collectionId, TextUtils.isEmpty(userId) ? "" : userId); //展示合集
            }
        } else {
            // 单集情况
            List<ShortVideoBean> beans = new ArrayList<>();
            ShortVideoBean bean = new ShortVideoBean();
            bean.setId(qipuId);
            bean.setCollectionId(collectionId);
            bean.setOrder(1);
            beans.add(bean);

            showEpisodes(beans);
        }
    }

    private void initView() {
        stateLayout = findViewById(R.id.sl_short_video_detail);
        stateLayout.setDark(true);
        // Retry refetches the collection only while Wi-Fi is connected. On any other connection it
        // shows a connection-failed toast and stays in the error state.
        stateLayout.setErrorRetry(v -> {
            if (NetworkHelper2.isWifiConnected(this)) {
                if (halfPlayViewModel != null) {
                    halfPlayViewModel.getShortVideoCollection(collectionId, TextUtils.isEmpty(userId) ? "" : userId);
                }
            } else {
                ToastHelper.showToastRes(this, R.string.network_error_tip_connection_failed);
            }
        });
        // Loading stays visible until showEpisodes shows content or the collection observer shows
        // an error.
        stateLayout.showLoading();

        topLayout = findViewById(R.id.layout_top_video_detail);
        backButton = findViewById(R.id.iv_back_short_video_detail);
        backButton.setOnClickListener(this);
        moreButton = findViewById(R.id.iv_more_short_video_detail);
        moreButton.setOnClickListener(this);

        refreshLayout = findViewById(R.id.layout_refresh_short_video_detail);
        // The header and footer are empty views, so a pull at either end finishes at once with
        // zero delay. The only effect is a toast saying the first or the latest episode is already
        // shown.
        refreshLayout.setRefreshHeader(new EmptyHeaderView(this));
        refreshLayout.setRefreshFooter(new EmptyFooterView(this));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ShortVideoDetailActivity.this.refreshLayout.finishRefresh(0);
                ToastHelper.showToast(ShortVideoDetailActivity.this, "当前已在第一集");
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ShortVideoDetailActivity.this.refreshLayout.finishLoadMore(0);
                ToastHelper.showToast(ShortVideoDetailActivity.this, "当前已在最新一集");
            }
        });

        viewPager = findViewById(R.id.vp_short_video_detail);
        // Keeps one neighbouring page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Created after handleIntent has run, so the first createFragment call already sees the
        // origin page and extension.
        adapter = new ShortVideoDetailFragmentAdapter(this, this);
        adapter.setOriginExt(originExt);
        adapter.setOriginPage(originPage);
        viewPager.setAdapter(adapter);

        // Must come after the content view is set, since it looks up the dialog container.
        adjustDialogPadding();
    }

    private void initViewModel() {
        halfPlayViewModel = new ViewModelProvider(this).get(HalfPlayViewModel.class);
        halfPlayViewModel.shortVideoCollectionLiveData().observe(this, bean -> {
            // A null result means the request failed. A non-Wi-Fi connection shows state view 3;
            // otherwise the generic error view is shown.
            if (bean == null) {
                if (NetworkHelper2.isNotWifiConnected(this)) {
                    stateLayout.showStateView(3);
                } else {
                    stateLayout.showError();
                }
            } else {
                // An empty collection still yields one page, built from qipuId. The flag lets the
                // later episode result replace this placeholder.
                if (CollectionUtils.isNullOrEmpty(bean.getContent())) {
                    usingFallbackEpisode = true;
                    List<ShortVideoBean> list = new ArrayList<>();
                    ShortVideoBean firstBean = new ShortVideoBean();
                    firstBean.setId(qipuId);
                    firstBean.setCollectionId(collectionId);
                    firstBean.setOrder(1);
                    list.add(firstBean); //兜底，加一集
                    bean.setContent(list);
                }
                showEpisodes(bean.getContent());
            }
        });
        // Fired when an episode is chosen. When the placeholder is still in place, the received
        // bean overwrites slot 0 of the stored collection content. No adapter notification
        // follows, and scrollToBean then moves the pager.
        halfPlayViewModel.shortVideoEpisodeLiveData().observe(this, bean -> {
            if (usingFallbackEpisode) {
                // replace content with content from episode api
                usingFallbackEpisode = false;
                if (halfPlayViewModel.shortVideoCollectionLiveData().getValue() != null
                        && halfPlayViewModel.shortVideoCollectionLiveData().getValue().getContent() != null) {
                    halfPlayViewModel.shortVideoCollectionLiveData().getValue().getContent().set(0, bean);
                }
            }
            scrollToBean(bean);
        });

        // Created after the HalfPlayViewModel observers but before initData, which writes its
        // autoPlay field.
        activityViewModel = new ViewModelProvider(this).get(ShortVideoActivityViewModel.class);
    }

    /**
     * Portrait keeps the system bars visible and pads the bottom. Landscape hides the bars and
     * always lays out into the display cutout. It reads the orientation field, so callers must
     * update that field first.
     */
    private void applyScreenMode() {
        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setFullScreen(true);
        statusBarBuilder.setStatusBarColor(Color.TRANSPARENT);
        statusBarBuilder.setLightMode(Color.TRANSPARENT);
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            statusBarBuilder.setAdjustBottomPadding(true);
            statusBarBuilder.setCutoutAlways(false);
            statusBarBuilder.hideBars(false);
        } else {
            statusBarBuilder.setAdjustBottomPadding(false);
            statusBarBuilder.setCutoutAlways(true);
            statusBarBuilder.hideBars(true);
        }
        statusBarBuilder.apply2();
    }

    // INTRODUCTION: events handling

    private void hideEpisodeFragment() {
        // Closes the panel only while its fragment is attached, so repeated calls or calls before
        // it was ever shown do nothing.
        if (episodeFragment != null && episodeFragment.isAdded()) {
            episodeFragment.close();
        }
    }

    /**
     * Pushes panel content below the 16:9 video area plus the status bar. For example, a 1080 px
     * wide screen gives (int)(1080 × 9 / 16) = 607 px, plus the status-bar height, as top padding.
     * A tap on the container itself closes the episode panel through onClick.
     */
    private void adjustDialogPadding() {
        dialogContainer = findViewById(R.id.layout_dialog_container);
        dialogContainer.setOnClickListener(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogContainer.getLayoutParams();
        if (params != null) {
            dialogContainer.setLayoutParams(params);
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        final int videoHeight = (int) (screenWidth * 9f / 16f);

        dialogContainer.setPadding(0, videoHeight + ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    /**
     * Makes the container visible and puts a new episode fragment into it under the tag
     * "episode_select". commitAllowingStateLoss lets the commit go through even after the activity
     * state has been saved. The panel's confirm and close callbacks switch the playing flag in the
     * activity view model.
     */
    private void showEpisodeFragment() {
        dialogContainer.setVisibility(View.VISIBLE);
        episodeFragment = (VideoEpisodeFragment) (getSupportFragmentManager().findFragmentByTag("episode_select"));
        episodeFragment = VideoEpisodeFragment.newInstance();
        episodeFragment.setListener(new EpisodeCallback() {
            @Override
            public void onConfirm() {
                onEpisodePanelShown();
            }

            @Override
            public void onClose() {
                onEpisodePanelHidden();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.layout_dialog_container, episodeFragment, "episode_select")
                .commitAllowingStateLoss();
    }

    /**
     * Reuses a dialog already registered under "video_rate" if there is one. It binds the player
     * presenter only when the view model holds a player container; otherwise the dialog is shown
     * without a player.
     */
    private void showRateDialog() {
        rateDialog = (VideoRateDialog) getSupportFragmentManager().findFragmentByTag("video_rate");
        if (rateDialog == null) {
            rateDialog = VideoRateDialog.newInstance();
        }
        if (activityViewModel != null && activityViewModel.getPlayerContainer() != null) {
            rateDialog.setPlayer(activityViewModel.getPlayerContainer().getPresenter());
        }
        rateDialog.show(getSupportFragmentManager(), "video_rate");
    }

    /**
     * Same lookup, reuse and binding steps as the quality dialog, under the tag "video_speed".
     */
    private void showSpeedDialog() {
        speedDialog = (VideoSpeedDialog) getSupportFragmentManager().findFragmentByTag("video_speed");
        if (speedDialog == null) {
            speedDialog = VideoSpeedDialog.newInstance();
        }
        if (activityViewModel != null && activityViewModel.getPlayerContainer() != null) {
            speedDialog.setPlayer(activityViewModel.getPlayerContainer().getPresenter());
        }
        speedDialog.show(getSupportFragmentManager(), "video_speed");
    }

    /**
     * Clears the playing flag at once but hides the container only 300 ms later, on the main
     * thread. The container is re-checked for null when the delayed task runs.
     */
    private void onEpisodePanelHidden() {
        if (activityViewModel != null) {
            activityViewModel.setPlaying(false);
        }
        MainThreadHandler.getInstance().postDelayed(() -> {
            if (dialogContainer != null) {
                dialogContainer.setVisibility(View.GONE);
            }
        }, 300L);

    }

    private void onEpisodePanelShown() {
        if (activityViewModel != null) {
            activityViewModel.setPlaying(true);
        }
    }


    // INTRODUCTION: implemented call-back
    @Override
    public Map<String, String> getExtra() {
        // The only extra is key "s2" with an empty value.
        Map<String, String> extras = new HashMap<>();
        extras.put("s2", "");
        return extras;
    }

    @Override
    public String getOriginRpage() {
        // Page names are built as "pt_verticalplayer_" plus the page name derived from the origin;
        // reportShare uses the same prefix.
        return "pt_verticalplayer_" + originPage;
    }

    public String getQipuId() {
        return qipuId;
    }

    @Override
    public boolean hasNextPlayData() {
        if (adapter == null) {
            return false;
        }
        return currentIndex < adapter.getItemCount() - 1;
    }

    @Override
    public boolean hasPreviousPlayData() {
        if (adapter == null) {
            return false;
        }
        return adapter.getItemCount() > 1;
    }

    // called when next/play previous video
    private void scrollToBean(ShortVideoBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (TextUtils.equals(adapter.getIdAt(currentIndex), bean.getId())) {
            return;
        }
        hideEpisodeFragment();
        int index = adapter.indexOfId(bean.getId());
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
        if (activityViewModel != null && activityViewModel.getPlayerContainer() != null) {
            activityViewModel.getPlayerContainer().hideRightPanel(false);
        }
    }


    /**
     * Maps each known platform key to its pingback label, for example "wechat_pyq" to "circle" and
     * "qqzone" to "space". Any other key, such as "clear_screen" or "video_speed", sends no
     * pingback.
     */
    private void reportShare(String platform, ShortVideoBean bean) {
        if (bean == null) {
            return;
        }
        if (TextUtils.equals("wechat", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originPage,
                    "wechat", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("qqzone", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originPage,
                    "space", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("qq", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originPage,
                    "qq", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("wechat_pyq", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originPage,
                    "circle", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("sina", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originPage,
                    "weibo", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("copylink", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originPage,
                    "copy", "share", bean.getId(), originExt);
        }
    }

    /**
     * Moves the pager forward by one page, animated only in portrait.
     */
    @Override
    public void refreshFollowStatus() {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(currentIndex + 1, orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public int getLikeCount() {
        return ShortVideoDefaults.getLikeCount(this);
    }

    @Override
    public int getCommentCount() {
        return ShortVideoDefaults.getCommentCount(this);
    }

    @Override
    public int getFollowCount() {
        return ShortVideoDefaults.getFollowCount(this);
    }

    /**
     * A bean from the collection already shown opens the episode panel. Any other bean starts a
     * new player through March, with origin 4 and the bean's ids. TextUtils.equals treats two
     * nulls as equal, so a bean with no collection id matches a null collectionId.
     */
    @Override
    public void showVideo(ShortVideoBean bean) {
        if (bean == null) {
            return;
        }
        if (TextUtils.equals(bean.getCollectionId(), collectionId)) {
            showEpisodeFragment();
        } else {
            March.request("COMIC_VIDEO_COMPONENT", this, "ACTION_PLAY")
                    .extra("ORIGIN_FROM", 4)
                    .extra("QIPU_ID", bean.getId())
                    .extra("short_video_collection_id", bean.getCollectionId())
                    .build().run();
        }
    }

    @Override
    public boolean isGroupWorkInfoShown() {
        return true;
    }

    /**
     * Despite the name, builds and sends a share request for the bean after two pingbacks. An
     * empty platform opens the full share dialog with extra items; a given platform shares to it
     * directly. Clicks on items are routed back to the listener below, which handles the extra
     * items and then reports the click.
     */
    @Override
    public void toggleLike(String platform, ShortVideoBean bean) {
        if (bean == null) {
            return;
        }
        ShortVideoPingback.sendPlaySectionPingback(bean, "", "share");
        ShortVideoPingback.sendDetailClickPingback(bean, "share", originExt);
        CommonShareBean shareBean = new CommonShareBean(bean, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String share_type) {
                // A successful share triggers the task component's share behavior and sends a
                // separate task-completion request.
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ShortVideoDetailActivity.this, ShortVideoDetailActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                March.request("ACG_TASK_COMPONENT", ShortVideoDetailActivity.this , "complete_task")
                        .extra("channel_code", "CM_kjz3a").build().run();
            }

            @Override
            public void onShareCancel(String s) {

            }

            @Override
            public void onShareFailed(String s) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String platform) {
                if (TextUtils.equals(platform, "clear_screen")) {
                    if (activityViewModel != null) {
                        activityViewModel.setFullScreen(true);
                    }
                } else if (TextUtils.equals(platform, "clear_screen_close")) {
                    if (activityViewModel != null) {
                        activityViewModel.setFullScreen(false);
                    }
                } else if (TextUtils.equals(platform, "video_speed")) {
                    showSpeedDialog();
                } else if (TextUtils.equals(platform, "video_rate")) {
                    showRateDialog();
                }
                reportShare(platform, bean);
            }

            @Override
            public void onDeleteClick() {

            }

            @Override
            public void onReportClick() {

            }
        });
        shareBean.setDark(true);
        March.RequestBuilder builder;
        // Only the dialog path adds the extra items. They are added only when activityViewModel
        // exists, so without it the list is empty.
        if (TextUtils.isEmpty(platform)) {
            List<ShareContentBean> appendList = new ArrayList<>();
            if (activityViewModel != null) {
                // The clear-screen item always offers the opposite of the current full-screen
                // state.
                if (activityViewModel.isFullScreen()) {
                    appendList.add(new ShareContentBean("clear_screen_close", R.string.clear_screen_close, R.drawable.video_ic_share_clear_screen_close));
                } else {
                    appendList.add(new ShareContentBean("clear_screen", R.string.clear_screen, R.drawable.video_ic_share_clear_screen));
                }
                appendList.add(new ShareContentBean("video_speed", R.string.video_speed, ShortVideoPingback.getSpeedIcon(activityViewModel.maxProgress)));
                appendList.add(new ShareContentBean("video_rate", R.string.video_rate, ShortVideoPingback.getRateIcon(activityViewModel.initialPosition)));
            }
            shareBean.setAppendList(appendList);
            builder = March.request("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                    .extra("EXTRA_COMMON_SHARE_BEAN", shareBean);
        } else {
            builder = March.request("ShareComponent", this, "ACTION_SHARE_WITH_PLATFORM")
                    .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                    .extra("EXTRA_SHARE_PLATFORM", platform);
        }
        builder.build().run();
    }

    // INTRODUCTION: event implementation

    @Override
    public void onClick(View v) {
        // The more button passes a null platform, which leads to the full share dialog. When no
        // bean is available, toggleLike returns at its null check.
        if (v == backButton) {
            finish();
        } else if (v == moreButton) {
            toggleLike(null, halfPlayViewModel == null ? null : halfPlayViewModel.getShortVideoBean());
        } else if (v == dialogContainer) {
            hideEpisodeFragment();
        }
    }

    // INTRODUCTION: life cycle methods
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideEpisodeFragment();
            if (topLayout != null) {
                topLayout.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.setNestedScrollingEnabled(false);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
            }
            if (viewPager != null) {
                viewPager.setUserInputEnabled(false);
            }
        } else {
            if (topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);
            }
            if (refreshLayout != null) {
                refreshLayout.setNestedScrollingEnabled(true);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
            }
            if (viewPager != null) {
                viewPager.setUserInputEnabled(true);
            }
        }
        // Must stay after the orientation field is updated, because applyScreenMode chooses its
        // branch from that field.
        applyScreenMode(); // keep this method after orientation variable changes
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads only intent extras, so it can run before super.onCreate.
        handleIntent();
        super.onCreate(savedInstanceState);
        // Applied before setContentView, using the default portrait orientation.
        applyScreenMode();
        setContentView(R.layout.video_activity_short_video_detail);
        setSwipeBackEnable(false);
        // initView must come before the observers, which touch stateLayout and the adapter.
        // initData comes last because it may show episodes or start the request.
        initView();
        initViewModel();
        initData();
    }

}
