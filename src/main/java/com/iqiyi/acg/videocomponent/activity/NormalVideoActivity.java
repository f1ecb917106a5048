/*
 * Runs a half-screen video page: it builds a player controller over a collapsible app bar, watches
 * view models for episode, like, control-config and comment-count changes, and sends share-panel,
 * barrage and download actions to the controller or to other components through March requests.
 * onCreate reads intent extras before super.onCreate, then sets up views, player heights, view
 * models and the controller, and shows a skeleton until queryVideoDetailSuccess hides it. In
 * portrait the player height follows the app bar offset: vertical episodes shrink from a 3:4
 * height toward 16:9, and in landscape the video container moves into the window's decor view.
 * Download progress arrives through a main-thread Handler registered in onResume and is copied
 * onto each episode model by refreshDownloadStatus. Playback progress ticks build a score that can
 * send one recommendation request per activity instance.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.componentmodel.home.MiddleControlBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.PendingState;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.juliang.JuliangManager;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.FunInteractListener;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.acg.videocomponent.VideoTabAdapter;
import com.iqiyi.acg.videocomponent.activity.comment.VideoCommentViewModel;
import com.iqiyi.acg.videocomponent.activity.detail.InnerVideoDetailViewModel;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.iqiyi.acg.videocomponent.controllers.ComicVideoPlayController;
import com.iqiyi.acg.videocomponent.dialogs.bitstream.VideoRateDialog;
import com.iqiyi.acg.videocomponent.dialogs.speed.VideoSpeedDialog;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.acg.videocomponent.download.cache.DownloadDataCache;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.module.DownloadBinderHelper;
import com.iqiyi.acg.videocomponent.iface.DownloadView;
import com.iqiyi.acg.videocomponent.iface.ProgressListener;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.videocomponent.widget.BadaVideoAppbarLayoutBehavior;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.share.ShareContentBean;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.FunInteract;
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.net.NetworkHelper2;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

public class NormalVideoActivity extends BaseVideoActivity implements EpisodeRecyclerViewAdapter.EpisodeChangedListener, DownloadView,
        BriefIntroductionView.OnExpandListener, ProgressListener, FunInteractListener {

    /**
     * Custom app bar behavior installed in initView. It allows scrolling only in portrait, uses
     * landscapeHeight as its minimum offset, pins for vertical episodes, and limits the header
     * while the video is stopped.
     */
    private BadaVideoAppbarLayoutBehavior behavior;
    /**
     * Found by the tag "vertical_video_list" or created in showVerticalVideoList; hideVerticalList
     * only hides it, so the same instance is shown again on the next full-screen entry.
     */
    private VerticalVideoListFragment verticalListFragment;
    /**
     * Both dialogs are looked up by tag before a new one is created, so an instance the fragment
     * manager already holds is reused.
     */
    private VideoRateDialog rateDialog;
    private VideoSpeedDialog speedDialog;
    /**
     * Fetched lazily and synchronously in onProgressChanged; while the request returns null it is
     * asked for again on every progress tick.
     */
    private MiddleControlBean middleControlBean;
    private AppBarLayout appBar;
    /**
     * Portrait host of the video container; its layout height is set to portraitHeight or
     * landscapeHeight, depending on whether the current episode is vertical.
     */
    private FrameLayout videoParent;
    /**
     * Moves between videoParent (portrait) and the window's decor view (landscape) in
     * updateScreenOrientationUi; the player controller is built on it.
     */
    private ViewGroup videoContainer;
    private View toolBar;
    private ImageView toolBarBack;
    private TextView toolBarPlay;
    private ImageView coverImage;
    private ViewGroup mainContent;
    private LoadingView loadingView;
    private View skeletonContainer;
    private View skeletonHolder;
    private SkeletonScreen skeletonScreen;

    /**
     * originType is fixed in handleIntent; extOrigin defaults to 0 and keyOriginExt may be null
     * when the intent lacks the extras. These values go into pingbacks and into the arguments of
     * the vertical list fragment.
     */
    public String originType;
    public int extOrigin;
    public String keyOriginExt;

    private BarrageSwitchView barrageSwitchView;
    private HalfPlayViewModel halfPlayViewModel;
    private VideoCommentViewModel commentViewModel;
    private InnerVideoDetailViewModel innerDetailViewModel;
    private GreenEpisodeTabLayout episodeTabLayout;
    private ViewPager viewPager;
    private VideoPageAdapter pageAdapter;
    private VideoTabAdapter tabAdapter;

    /**
     * Starts as portrait and changes only in onConfigurationChanged when the new orientation
     * differs; every height method returns early while it is landscape.
     */
    int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    private final String tag = NormalVideoActivity.class.getSimpleName();

    /**
     * Set to true in onPageLoaded and to false in onEpisodesReady; isInteractive returns it, and
     * while it is true app bar offset changes are ignored.
     */
    private boolean isFullScreen = false;   // 全屏状态

    /**
     * Both are derived from the screen width in initData. For a width of 1080 px: 1080 * 4 / 3 =
     * 1440 and 1080 * 9 / 16 = 607.5, which rounds to 608.
     */
    private int portraitHeight;     // 竖屏高度3:4
    private int landscapeHeight;    // 横屏高度16:9
    /**
     * Tracks the visible player height as the app bar scrolls; 0 until initData runs
     * updateVideoHeight.
     */
    private int currentPlayerHeight = 0;    // 当前播放器高度

    /**
     * Set by onShareClick for the short-video share entry and read by sendShareStatistics; every
     * other share path resets it to false first.
     */
    private boolean isShortVideoShare = false;   // 是否需要短视频播放来源埋点

    /**
     * Bound to the main looper, so refreshDownloadStatus runs on the UI thread. onResume registers
     * it with DownloadBinderHelper and onDestroy clears it. Messages with any other what value are
     * ignored.
     */
    private Handler downloadHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    DebugLog.log(tag, "MSG_DOWNLOAD_SINGLE_REFRESH");
                    // msg.obj is cast to a single DownloadObject and wrapped in a new mutable
                    // list, because refreshDownloadStatus appends cached objects to the list it is
                    // given.
                    DownloadObject sdObj = (DownloadObject) msg.obj;
                    List<DownloadObject> list = new ArrayList<>();
                    list.add(sdObj);
                    refreshDownloadStatus(list);
                    break;
                case 28:
                    // The list carried by the message is passed on as is; refreshDownloadStatus
                    // adds the cached and unfinished objects to this same list.
                    List<DownloadObject> downloadObjectList = (List<DownloadObject>) msg.obj;
                    refreshDownloadStatus(downloadObjectList);
                    break;
                case 8:
                    DebugLog.log(tag, "MSG_DOWNLOAD_DELETE_COMPLETE");
                    ToastHelper.showToast(NormalVideoActivity.this, "该视频已取消下载");
                    // Passing null makes refreshDownloadStatus rebuild the state only from cached
                    // and unfinished objects, so the deleted task no longer matches any episode
                    // and its episode is reset.
                    refreshDownloadStatus(null);
                    break;
            }
        }
    };

    /**
     * -1 means the duration has not been read yet; onProgressChanged fills it once, in seconds.
     */
    private long videoDuration = -1L;
    /**
     * Counts onProgressChanged calls; it feeds the score that decides the recommendation request.
     */
    private int playProgressCount = 0;
    /**
     * Set once the recommendation request is sent and never reset, so at most one request is made
     * per activity instance.
     */
    private boolean middleControlRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields already hold their values when
        // base-class setup runs.
        handleIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_video);
        // Applies portrait bar settings first; screenOrientation still holds its initial portrait
        // value here.
        updateScreenOrientationUiSettings();
        setSwipeBackEnable(false);
        BarrageConfigManager.getInstance().loadConfig(this);

        // The order matters: initView creates behavior and videoParent, which initData uses.
        // playerController is still null during initData, so isVideoVertical is false and the
        // first height applied is landscapeHeight.
        initView();
        initData();
        initViewModel();

        // The loading view is shown before the controller exists; sendPagePingBack must come after
        // createPlayerController because it reads playerController.albumId.
        showLoadingView();
        createPlayerController();
        sendPagePingBack();
    }

    @Override
    protected void onDestroy() {
        // Clears shared state so a later page does not see this page's control config, play
        // source, pending animation state or download handler.
        super.onDestroy();
        ControlConfigManager.getInstance().clearControlConfig();
        VideoComponent.playFrom = null;
        PendingState.clearPending();
        DownloadBinderHelper.setVideoUIHandler2(null);
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        if (valueHolder == null) {
            return;
        }
        switch (valueHolder.code) {
            // For this event code the login-gift pending flag is cleared only when the user is
            // logged in at that moment.
            case 60:
                if (UserInfoModule.isLogin() && JuliangManager.loginGiftPending) {
                    JuliangManager.loginGiftPending = false;
                }
                break;

            case 79:
                if (playerController != null) {
                    // Only a payload of Boolean true (a picture dialog shown) pauses the player.
                    // false (dismissed), null or any other type resumes.
                    if (valueHolder.payload instanceof Boolean && ((Boolean) valueHolder.payload)) {
                        playerController.pausePlayer();
                    } else {
                        playerController.resumePlaybackIfNeeded();
                    }
                }
                break;
            // For this event code, a CompleteTaskResult payload with one of the two channel codes
            // shows a reward toast; other payloads do nothing. onShareSuccess requests completion
            // with the first of these codes.
            case 80:
                if (valueHolder.payload instanceof CompleteTaskResult) {
                    CompleteTaskResult result = (CompleteTaskResult) valueHolder.payload;
                    if (TextUtils.equals("CM_kjz3a", result.getChannelCode())
                            || TextUtils.equals("CM_kjap4", result.getChannelCode())) {
                        RewardUtil.INSTANCE.questRewardToast(this, result);
                    }
                }
                break;
            default:
                super.onMessageEvent(valueHolder);
                break;
        }
    }

    /**
     * If the orientation did not change, landscape only re-hides the system bars. Otherwise the
     * new orientation is recorded, the container is moved, the bar settings are reapplied, and app
     * bar scrolling is enabled only in portrait.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (screenOrientation == newConfig.orientation) {
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                ScreenUtils.hideSystemBarsActivity(this);
            }
            return;
        }
        screenOrientation = newConfig.orientation;
        updateScreenOrientationUi();
        updateScreenOrientationUiSettings();
        if (behavior != null) {
            behavior.setScrollEnabled(screenOrientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives focus back to the decor view when nothing in it has focus.
        if (!getWindow().getDecorView().hasFocus()) {
            getWindow().getDecorView().requestFocus();
        }
        // The handler is registered again on each resume and the state is rebuilt from the cache,
        // so download changes made while another screen was on top appear on return.
        registerDownloadHandler();
        refreshDownloadStatus(null);
    }

    /**
     * Click pingback tagged with the album id; playerController must already be set, since it is
     * read without a null check.
     */
    @Override
    public void sendClickPingBack(String rpage, String block, String rseat) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRpage(rpage);
        pingbackBuilder.setBlock(block);
        pingbackBuilder.setRseat(rseat);
        pingbackBuilder.setAid(playerController.albumId);
        pingbackBuilder.send("20");
    }

    /**
     * Page-view pingback sent once from onCreate, right after the player controller is created.
     */
    public void sendPagePingBack() {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock("anime_detail");
        pingbackBuilder.setAid(playerController.albumId);
        pingbackBuilder.setRseat("0");
        pingbackBuilder.send("21");
    }

    @Override
    public String getOriginRpage() {
        return RPageRegistry.halfPlay;
    }

    /**
     * Sends the share-entry pingback, then opens the full share panel by passing a null channel.
     */
    @Override
    public void onMoreClick() {
        sendClickPingBack(RPageRegistry.halfPlay, "videoshare02", "videoshareif");
        showShareDialog(null);
    }

    /**
     * The flag is reset on each call. An empty platform opens the panel through onMoreClick; the
     * short-video key sets the flag, sends click and play pingbacks and opens the panel; any other
     * value shares straight to that platform.
     */
    @Override
    public void onShareClick(String platform) {
        isShortVideoShare = false;
        if (TextUtils.isEmpty(platform)) {
            // 弹出分享弹窗
            onMoreClick();
        } else if (TextUtils.equals("shortVideoShare", platform)) {
            isShortVideoShare = true;
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_anime", "share",
                    "detail", getEpisodeId(), keyOriginExt);
            ShortVideoPingback.sendPlayPingback("pt_verticalplayer_anime", "", "share",
                    getEpisodeId(), keyOriginExt);
            showShareDialog(null);
        } else {
            showShareDialog(platform);
        }
    }

    private void handleIntent() {
        extOrigin = getIntent().getIntExtra("ext_origin", 0);
        originType = "anime";
        keyOriginExt = getIntent().getStringExtra("key_origin_ext");
    }

    /**
     * skeletonScreen is null if the skeleton was never shown, but the container is hidden in
     * either case.
     */
    private void hideSkeleton() {
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
        skeletonContainer.setVisibility(View.GONE);
    }

    /**
     * The skeleton is bound to its holder only on the first call and reused afterwards; shimmer
     * runs only on devices that DeviceCompat allows.
     */
    private void showSkeleton() {
        if (skeletonScreen == null) {
            skeletonScreen = Skeleton.bind(skeletonHolder)
                    .load(R.layout.skeleton_activity_normal_video)
                    .shimmer(DeviceCompat.isAllowedDevice())
                    .angle(30)
                    .color(R.color.color_f6f6f6)
                    .duration(1200)
                    .show();
        } else {
            skeletonScreen.show();
        }
        skeletonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns an empty string for a null or empty list, otherwise the rates as JSON.
     */
    private static String joinPlayRates(List<PlayerRate> playerRates) {
        if (playerRates == null || playerRates.isEmpty()) {
            return "";
        }
        return JsonUtils.toJson(playerRates);
    }

    /**
     * Computes both player heights from the screen width, applies the first height and sets the
     * behavior's minimum offset to the 16:9 height, so the app bar cannot collapse the player
     * below it.
     */
    private void initData() {
        float screenWidth = DeviceUtils.getScreenWidth(this);
        portraitHeight = Math.round(screenWidth * 4 / 3);
        landscapeHeight = Math.round(screenWidth * 9 / 16);
        updateVideoHeight();
        if (behavior != null) {
            behavior.setMinOffset(landscapeHeight);
        }
    }

    /**
     * The loading view is later added to and removed from mainContent by showLoadingView and
     * hideLoading.
     */
    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setWeakLoading(true);
    }

    private void initView() {
        appBar = (AppBarLayout) findViewById(R.id.appbarlayout_video);
        // Offsets are ignored when the app bar has nothing to scroll (total range 0 or less) or
        // while the page is full screen.
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            // 全屏状态下不处理滑动
            if (appBarLayout.getTotalScrollRange() <= 0 || isInteractive()) {
                return;
            }
            updateToolBarAlpha(appBarLayout.getTotalScrollRange(), offset);
            updatePlayerOffset(offset);
        });
        // The behavior is put on the app bar's CoordinatorLayout params, so the coordinator uses
        // it for all later scroll handling.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        behavior = new BadaVideoAppbarLayoutBehavior();
        layoutParams.setBehavior(behavior);
        appBar.setLayoutParams(layoutParams);
        videoParent = (FrameLayout) findViewById(R.id.layout_video_parent);
        videoContainer = (ViewGroup) findViewById(R.id.video_container);
        toolBar = findViewById(R.id.tool_bar);
        toolBarBack = (ImageView) findViewById(R.id.tool_bar_back);
        toolBarBack.setOnClickListener(view -> onBackPressed());
        toolBarPlay = (TextView) findViewById(R.id.tool_bar_play);
        toolBarPlay.setOnClickListener(v -> resetPlayer());
        mainContent = (ViewGroup) findViewById(R.id.main_content);
        skeletonContainer = findViewById(R.id.normal_video_skeleton_container);
        skeletonHolder = findViewById(R.id.normal_video_skeleton_holder);
        // Setting a null click listener makes the skeleton container clickable with no action, so
        // touches on it are consumed instead of reaching the content below.
        skeletonContainer.setOnClickListener(null);
        initLoadingView();
        episodeTabLayout = (GreenEpisodeTabLayout) findViewById(R.id.tab_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // updateTabList creates at most three tabs, so a limit of two keeps every tab page alive
        // while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        pageAdapter = new VideoPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        tabAdapter = new VideoTabAdapter(viewPager);
        episodeTabLayout.setUpWithAdapter(tabAdapter);
        barrageSwitchView = (BarrageSwitchView) findViewById(R.id.bsv_barrage_switch);
        // The switch click opens the BarrageFragment panel through showDownloadPanel.
        barrageSwitchView.setOnSwitchClickListener(v -> showDownloadPanel());
    }

    private void initViewModel() {
        innerDetailViewModel = new ViewModelProvider(this).get(InnerVideoDetailViewModel.class);
        halfPlayViewModel = new ViewModelProvider(this).get(HalfPlayViewModel.class);
        // New control config is stored in the shared manager, passed on through onControlChanged,
        // and the barrage switch view refreshes its state from it.
        halfPlayViewModel.getControlConfigLiveData().observe(this, controlConfig -> {
            ControlConfigManager.getInstance().setControlConfig(controlConfig);
            onControlChanged(16384L, controlConfig);
            stopBarrage();
        });
        // Null episodes are ignored. For a real one: fetch control config for this anime and
        // episode, update its download state, set tvId before changeEpisode, pin the app bar only
        // for vertical episodes, then resize the player.
        halfPlayViewModel.episodeModelLiveData().observe(this, episodeModel -> {
            if (episodeModel == null) {
                return;
            }
            halfPlayViewModel.getControlConfig(getVideoDetail().getAnimeId(), episodeModel.getEntity_id(), getOriginRpage());
            innerDetailViewModel.updateCurrentEpisodeDownLoadStatus(episodeModel);
            if (playerController != null) {
                playerController.tvId = episodeModel.getEntity_id();
                playerController.changeEpisode(episodeModel);
            }
            if (behavior != null) {
                behavior.setPinEnabled(isVideoVertical());
            }
            updatePlayerHeight();
        });
        // pair.first is the liked flag, stored as 1 or 0, and pair.second is the like count; both
        // go onto the current episode, and nothing happens without one.
        halfPlayViewModel.likeLiveData().observe(this, pair -> {
            if (pair == null) {
                return;
            }
            EpisodeModel episodeModel = getCurrentEpisode();
            if (episodeModel == null) {
                return;
            }
            episodeModel.setLiked(pair.first ? 1 : 0);
            episodeModel.setLike_count(pair.second);
        });
        // The view model gets an NormalVideoActivityHolder wrapper around this activity instead of
        // the activity itself.
        halfPlayViewModel.setIVideoFun(new NormalVideoActivityHolder(this));
        commentViewModel = new ViewModelProvider(this).get(VideoCommentViewModel.class);
        // A non-null comment count is formatted in short form and written onto the comment tab
        // label.
        commentViewModel.getReplyCountResult().observe(this, commentCount -> {
            if (commentCount == null) {
                return;
            }
            tabAdapter.changeNumber(CountFormatUtils.formatCountShort(commentCount));
        });
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it removes the loading view from
     * mainContent; showLoadingView adds it back if needed.
     */
    private void hideLoading() {
        if (isFinishing()) {
            return;
        }
        loadingView.hideLoading();
        mainContent.removeView(loadingView);
        hideSkeleton();
    }

    /**
     * Merges the given objects with cached and unfinished downloads into a map keyed by tvId. With
     * an episode list each episode copies its match or is reset; with no episode list the
     * album-level state is matched by album id. A finished local copy that disappears tells the
     * controller it was removed.
     */
    private void refreshDownloadStatus(List<DownloadObject> downLoadObjList) {

        // Null is treated as an empty list so the cached objects can still be added.
        if (downLoadObjList == null) {
            downLoadObjList = new ArrayList<>();
        }

        // Cached objects are added after the given ones, so for a repeated tvId the later map put
        // wins. A message object and a cached object with the same tvId resolve to the cached one.
        downLoadObjList.addAll(getFinishedVideosByAid());
        Map<String, DownloadObject> downLoadObjMap = new HashMap<>();
        for (DownloadObject downloadObject : downLoadObjList) {
            // Objects without a tvId cannot match an episode and are skipped.
            if (downloadObject != null && !TextUtils.isEmpty(downloadObject.tvId)) {
                downLoadObjMap.put(downloadObject.tvId, downloadObject);
            }
        }

        List<EpisodeModel> resultList = getEpisodeList();
        if (resultList != null) {

            EpisodeModel curEpisodeModel = getCurrentEpisode();
            for (EpisodeModel episodeModel : resultList) {
                if (episodeModel == null) {
                    continue;
                }
                String tvId = episodeModel.getEntity_id();
                DownloadObject downloadObject = downLoadObjMap.get(tvId);
                if (downloadObject != null) {
                    episodeModel.setDownLoadKey(downloadObject.DOWNLOAD_KEY);
                    episodeModel.setDownLoadPercent(downloadObject.progress);
                    episodeModel.setDownLoadState(downloadObject.status);
                    episodeModel.setInDownloadQuenu(true);
                } else {
                    // Only the episode being played triggers the removal callback, and only when
                    // it was FINISHED before and has no entry now.
                    if (curEpisodeModel != null && TextUtils.equals(curEpisodeModel.getEntity_id(), episodeModel.getEntity_id()) &&
                            episodeModel.getDownLoadState() == DownloadStatus.FINISHED) {
                        ((ComicVideoPlayController) playerController).onLocalVideoRemoved();
                    }
                    episodeModel.setDownLoadKey("");
                    episodeModel.setDownLoadPercent(0);
                    episodeModel.setDownLoadState(DownloadStatus.DEFAULT);
                    episodeModel.setInDownloadQuenu(false);
                }
            }
        } else {
            // Without an episode list the state is stored on the detail bean itself, looked up by
            // album id rather than tvId.
            VideoDetailBean videoDetailBean = getVideoDetail();
            if (videoDetailBean != null) {
                DownloadObject downloadObject = downLoadObjMap.get(playerController.albumId);
                if (downloadObject != null) {
                    videoDetailBean.setDownLoadState(downloadObject.status);
                } else {
                    if (videoDetailBean.getDownLoadState() == DownloadStatus.FINISHED) {
                        ((ComicVideoPlayController) playerController).onLocalVideoRemoved();
                    }
                    videoDetailBean.setDownLoadState(DownloadStatus.DEFAULT);
                }
            }
        }
        // The merged list, including the added cached objects, is passed on to the base class's
        // control handling.
        onControlChanged(16L, downLoadObjList);
    }

    /**
     * A view can have only one parent, so the container is removed from its current parent before
     * being added. Portrait puts it back in videoParent and reapplies the height; landscape adds
     * it to the decor view and sizes the player to the screen's long and short sides.
     */
    private void updateScreenOrientationUi() {
        if (isFinishing()) {
            return;
        }
        if (videoContainer == null) {
            return;
        }
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoParent == null) {
                return;
            }
            if (videoContainer.getParent() != null) {
                ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
            }
            videoParent.addView(videoContainer);
            updateVideoHeight();
        } else {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            ViewGroup root = (ViewGroup) window.getDecorView();
            if (root == null) {
                return;
            }
            if (videoContainer.getParent() != null) {
                ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
            }
            root.addView(videoContainer);
            if (playerController != null) {
                playerController.onVideoSizeChanged(OrientationUtils.getLongSide(this), OrientationUtils.getShortSide(this));
            }
        }
    }

    /**
     * Makes sure the comment tab exists, then selects it with animation; it stops if the adapter
     * still has no comment page.
     */
    @Override
    public void showRecommendLoading() {
        prepareCommentTab();
        if (episodeTabLayout != null && pageAdapter != null) {
            int commentPosition = pageAdapter.getPositionByType("comment");
            if (commentPosition < 0) {
                return;
            }
            episodeTabLayout.setCurrentItem(commentPosition, true);
        }
    }

    @Override
    public void showRecommendError() {
        onDownloadStatus(playerController.albumId, false);
    }

    /**
     * Enters immersive full-screen mode with a transparent status bar and shows the vertical list.
     * Setting isFullScreen first makes the offset listener and height code stop reacting.
     */
    @Override
    public void onPageLoaded() {
        isFullScreen = true;
        ScreenUtils.StatusBarBuilder builder =
                new ScreenUtils.StatusBarBuilder(this);
        builder.setFullScreen(true);
        builder.setTranslucentStatusBar(true);
        builder.setNavigationBarColor(0);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.apply();
        showVerticalVideoList();
    }

    /**
     * Leaves full-screen mode with a black status bar, hides the vertical list and puts the player
     * back into videoParent, then refreshes the barrage switch view.
     */
    @Override
    public void onEpisodesReady() {
        isFullScreen = false;
        ScreenUtils.StatusBarBuilder builder =
                new ScreenUtils.StatusBarBuilder(this);
        builder.setFullScreen(false);
        builder.setImmersive(false);
        builder.setStatusBarColor(Color.BLACK);
        builder.setNavigationBarColor(0);
        builder.apply();
        hideVerticalList();
        stopBarrage();
    }

    /**
     * Runs only in portrait. The height changes only when the episode type disagrees with the
     * parent's current height: for example, switching from a horizontal to a vertical episode
     * while the parent is 608 px tall sets it to 1440 px. When nothing changes the method returns
     * before resetting offsets.
     */
    private void updatePlayerHeight() {
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        int realHeight = currentPlayerHeight;
        boolean updated = false;

        if (isVideoVertical()) {
            boolean isLandscape = videoParent != null
                    && videoParent.getLayoutParams() != null
                    && videoParent.getLayoutParams().height == landscapeHeight;

            if (isLandscape) {
                realHeight = portraitHeight;
                updated = true;
            } else if (currentPlayerHeight < landscapeHeight) {
                realHeight = portraitHeight;
            }
        } else if (videoParent != null
                && videoParent.getLayoutParams() != null
                && videoParent.getLayoutParams().height == portraitHeight) {
            realHeight = landscapeHeight;
            updated = true;
        }

        if (updated && videoParent != null) {
            ViewGroup.LayoutParams layoutParams = videoParent.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = realHeight;
                videoParent.setLayoutParams(layoutParams);
            }
        }

        if (!updated) {
            return;
        }

        // After a height change the behavior offset goes back to 0, so the app bar starts fully
        // expanded at the new size.
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
        }

        // In full-screen mode the player is sized by the vertical list, so it is resized here only
        // outside it.
        if (!isInteractive() && playerController != null) {
            playerController.onVideoSizeChanged(ScreenUtils.getScreenWidth(), realHeight);
        }
    }

    /**
     * Skipped in full screen. When the app bar is collapsed enough that the player is shorter than
     * the 16:9 height, it is expanded again with animation.
     */
    private void expandAppBarIfNeeded() {
        if (isInteractive() || appBar == null) {
            return;
        }
        if (currentPlayerHeight >= appBar.getHeight()) {
            return;
        }
        if (currentPlayerHeight < landscapeHeight) {
            appBar.setExpanded(true, true);
        }
    }

    /**
     * The fragment is looked up by tag first, so one already held by the fragment manager is shown
     * instead of being added twice. commitAllowingStateLoss lets the transaction run even after
     * the activity state has been saved.
     */
    private void showVerticalVideoList() {
        verticalListFragment = (VerticalVideoListFragment) getSupportFragmentManager()
                .findFragmentByTag("vertical_video_list");
        if (verticalListFragment == null) {
            Bundle args = new Bundle();
            args.putInt("ext_origin", extOrigin);
            args.putString("key_origin_ext", keyOriginExt);
            verticalListFragment = VerticalVideoListFragment.newInstance(args);
            // A new fragment receives the origin extras and the same player controller this page
            // uses.
            verticalListFragment.setMNormalPlayController((ComicVideoPlayController) playerController);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_vertical_video_list, verticalListFragment, "vertical_video_list")
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(verticalListFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Only hides the fragment, then puts the player back into videoParent and sizes it to the last
     * tracked portrait height.
     */
    private void hideVerticalList() {
        if (verticalListFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(verticalListFragment)
                    .commitAllowingStateLoss();
        }
        if (playerController != null) {
            ((ComicVideoPlayController) playerController).attachTo(videoParent);
            playerController.onVideoSizeChanged(ScreenUtils.getScreenWidth(), currentPlayerHeight);
        }
    }

    @Override
    public int getUnfinishedDownloadCount() {
        return DownloadModuleHelper.getUnfinishedVideoList2().size();
    }

    @Override
    public int getDownloadState() {
        // -1 when the detail view model has not been created yet.
        return innerDetailViewModel == null ? -1 : innerDetailViewModel.getCurrentEpisodeDownLoadState();
    }

    @Override
    public boolean isInteractive() {
        return isFullScreen;
    }

    @Override
    public List<EpisodeModel> getEpisodeList() {
        // Null when there is no controller or no detail yet; refreshDownloadStatus then takes its
        // album-level branch.
        VideoDetailBean videoDetailBean = getVideoDetail();
        return videoDetailBean == null ? null : videoDetailBean.getEpisodes();
    }

    /**
     * Uses the rates the player reports when the chain of objects exists and the list is not
     * empty. Otherwise it returns a fixed list of five rates built from PlayRateConst, in the
     * order SDR_1080P, HD_720P, SD_480P, FAST_360P, SUPER_FAST.
     */
    private List<PlayerRate> getPlayRates() {
        List<PlayerRate> rateList = new ArrayList<>();
        if (playerController != null
                && playerController.getPlayerContainer() != null
                && playerController.getPlayerContainer().getQYVideoView() != null
                && playerController.getPlayerContainer().getQYVideoView().getCurrentCodeRates() != null) {
            rateList = playerController.getPlayerContainer().getQYVideoView().getCurrentCodeRates().getAllBitRates();
        }
        if (rateList != null && rateList.size() > 0) {
            return rateList;
        }
        List<PlayerRate> rates = new ArrayList<>();

        PlayerRate playerRate_1080p = new PlayerRate(PlayRateConst.SUPER_FAST.getRt());
        playerRate_1080p.setDescription(PlayRateConst.SUPER_FAST.getDesc());

        PlayerRate playerRate_360p = new PlayerRate(PlayRateConst.FAST_360P.getRt());
        playerRate_360p.setDescription(PlayRateConst.FAST_360P.getDesc());

        PlayerRate playerRate_480p = new PlayerRate(PlayRateConst.SD_480P.getRt());
        playerRate_480p.setDescription(PlayRateConst.SD_480P.getDesc());

        PlayerRate playerRate_720p = new PlayerRate(PlayRateConst.HD_720P.getRt());
        playerRate_720p.setDescription(PlayRateConst.HD_720P.getDesc());

        PlayerRate playerRate_super = new PlayerRate(PlayRateConst.SDR_1080P.getRt(), 1);
        playerRate_super.setDescription(PlayRateConst.SDR_1080P.getDesc());

        rates.add(playerRate_super);
        rates.add(playerRate_720p);
        rates.add(playerRate_480p);
        rates.add(playerRate_360p);
        rates.add(playerRate_1080p);
        return rates;
    }

    /**
     * Login comes first; without it the login flow starts and no panel opens. A fragment found by
     * tag is reused as it is, and the listener is set only on a newly created fragment.
     */
    @Override
    public void showDownloadPanel() {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this);
            return;
        }
        BarrageFragment fragment = (BarrageFragment) getSupportFragmentManager()
                .findFragmentByTag("barrage");
        if (fragment == null) {
            fragment = new BarrageFragment();
            fragment.setBarrageStateProvider(this);
            fragment.setListener(new BarrageFragment.BarrageListener() {
                @Override
                public void onBarrageSend(int contentType, String content, String color) {
                    // Sends a publish pingback before passing the content to the player's barrage
                    // controller.
                    ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originType, "publish",
                            "danmu", getEpisodeId(), keyOriginExt);
                    playerController.getBarrageController().onBarrageSend(contentType, content, color);
                }

                @Override
                public void onStateChanged(int state) {
                    playerController.getBarrageController().onStateChanged(state);
                }

                @Override
                public void onEvent(String rpage, String block, String rseat) {
                    playerController.getBarrageController().onEvent(rpage, block, rseat);
                }

                @Override
                public void onFullscreenRequested(Fragment fragment) {
                    // Hides the panel, then calls onResume directly, which registers the download
                    // handler again and refreshes download status.
                    getSupportFragmentManager().beginTransaction()
                            .hide(fragment)
                            .commitAllowingStateLoss();
                    onResume();
                }

                @Override
                public void onShow() {
                    if (playerController != null) {
                        playerController.collapseRightPanel();
                    }
                }
            });
        }
        // An added fragment is shown again; a new one is added into the barrage container under
        // the tag used by the lookup above.
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_barrage_video_normal, fragment, "barrage")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Null when the controller is missing; isVideoVertical and the title code then use their
     * defaults.
     */
    @Override
    public EpisodeModel getCurrentEpisode() {
        if (playerController == null) {
            return null;
        }
        return playerController.getEpisode();
    }

    /**
     * Falls back from episode title to description to subtitle, then to the detail title; the
     * result can still be empty when none of them is set.
     */
    @Override
    public String getVideoTitle() {

        String videoTitle = "";

        EpisodeModel episodeModel = getCurrentEpisode();
        if (episodeModel != null) {
            videoTitle = episodeModel.getTitle();
            if (TextUtils.isEmpty(videoTitle)) {
                videoTitle = episodeModel.getDesc();
            }
            if (TextUtils.isEmpty(videoTitle)) {
                videoTitle = episodeModel.getSub_title();
            }
        }
        if (TextUtils.isEmpty(videoTitle)) {
            VideoDetailBean videoDetailBean = getVideoDetail();
            if (videoDetailBean != null) {
                videoTitle = videoDetailBean.getTitle();
            }
        }

        return videoTitle;
    }

    /**
     * Objects cached for this album plus every unfinished download, not filtered by album.
     * Unrelated entries simply match no episode in refreshDownloadStatus. A null cache result is
     * replaced by a new list so the add works.
     */
    @Override
    public List<DownloadObject> getFinishedVideosByAid() {
        List<DownloadObject> downloadObjects = DownloadDataCache.getInstance().getRelatedObjects(playerController.albumId);
        if (downloadObjects == null) {
            downloadObjects = new ArrayList<>();
        }
        downloadObjects.addAll(DownloadModuleHelper.getUnfinishedVideoList2());
        return downloadObjects;
    }

    @Override
    public void cancelDownLoadEpisodes(EpisodeModel episodeModel) {
        // Builds a one-element list holding the episode's download key and deletes that task.
        DownloadModuleHelper.deleteDownloadTaskByKey2(new ArrayList<String>() {
            {
                add(episodeModel.getDownLoadKey());
            }
        });
    }

    /**
     * The current tvId is sent as the episode list, and the playing id falls back to the album id
     * when there is no episode; the right panel is collapsed afterwards.
     */
    @Override
    public void jumpDownloadActivity() {
        EpisodeModel episodeModel = getCurrentEpisode();
        March.newRequest("COMIC_VIDEO_COMPONENT", this, "action_download_select")
                .extra("animeId", playerController.albumId)
                .extra("episodeList", playerController.tvId)
                .extra("key_tv_id_playing", episodeModel == null ? playerController.albumId : episodeModel.getEntity_id())
                .build().run();
        playerController.collapseRightPanel();
    }

    /**
     * Fades the tool bar in as the app bar nears its collapsed end; remaining scroll is
     * totalScrollRange + offset, with offset at or below 0. For vertical episodes, with landscape
     * 608, measured height 1600 and range 1400, target is (608 - 200) / 2 = 204, and 102 px left
     * gives alpha 0.5.
     */
    private void updateToolBarAlpha(int totalScrollRange, int currentOffset) {
        if (isVideoVertical()) {
            // While the player is idle a vertical episode keeps the tool bar hidden no matter how
            // far the bar scrolls.
            if (isPlayerIdle()) {
                toolBar.setAlpha(0);
                toolBar.setVisibility(View.GONE);
                return;
            }
            int target = (landscapeHeight - (appBar.getMeasuredHeight() - appBar.getTotalScrollRange())) / 2;
            if ((totalScrollRange + currentOffset) <= target) {
                toolBar.setVisibility(View.VISIBLE);
                toolBar.setAlpha(1F - (totalScrollRange + currentOffset) * 1.0F / target);
            } else {
                toolBar.setAlpha(0);
                toolBar.setVisibility(View.GONE);
            }
        } else {
            // For horizontal episodes the tool bar appears once the bar has scrolled past half its
            // range: with range 400, target is 200 and an offset of -300 gives |200 - 300| / 200 =
            // 0.5; full collapse gives 1.
            int target = totalScrollRange / 2;
            if ((target + currentOffset) <= 0) {
                toolBar.setVisibility(View.VISIBLE);
                int offset = target + currentOffset;
                toolBar.setAlpha(Math.abs(offset) * 1.0F / target);
            } else {
                toolBar.setAlpha(0);
                toolBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Portrait only. For vertical episodes the height is 1440 plus the offset, so -300 gives 1140
     * px and a top padding of 300 that shifts the video down as the bar scrolls. Below the 608 px
     * floor the padding and player size stop changing. Horizontal episodes clear the padding and
     * only track the height.
     */
    private void updatePlayerOffset(int currentOffset) {
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE || playerController == null) {
            return;
        }
        if (isVideoVertical()) {
            int newHeight = portraitHeight + currentOffset;
            if (newHeight == currentPlayerHeight) {
                return;
            }
            currentPlayerHeight = newHeight;
            if (newHeight < landscapeHeight) {
                return;
            }

            if (videoParent != null) {
                videoParent.setPadding(0, -currentOffset, 0, 0);
            }
            playerController.onVideoSizeChanged(ScreenUtils.getScreenWidth(), currentPlayerHeight);
        } else {
            if (videoParent != null) {
                videoParent.setPadding(0, 0, 0, 0);
            }
            currentPlayerHeight = landscapeHeight + currentOffset;
        }
    }

    /**
     * Portrait only: sets the parent height for the episode type and tells the player its new size
     * when a controller exists.
     */
    private void updateVideoHeight() {
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        currentPlayerHeight = isVideoVertical() ? portraitHeight : landscapeHeight;
        if (videoParent != null && videoParent.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = videoParent.getLayoutParams();
            layoutParams.height = currentPlayerHeight;
            videoParent.setLayoutParams(layoutParams);
        }
        if (playerController != null) {
            playerController.onVideoSizeChanged(ScreenUtils.getScreenWidth(), currentPlayerHeight);
        }
    }

    /**
     * Without a Wi-Fi connection a toast is shown and nothing else happens. State 0 depends on
     * login and monthly membership; states 2 and 3 open the download screen with a pingback; any
     * other state does nothing.
     */
    @Override
    public void downLoadClick() {
        if (NetworkHelper2.isNotWifiConnected(this)) {
            ToastHelper.showToast(this, getResources().getString(
                    R.string.dialog_network_off));
            return;
        }

        if (innerDetailViewModel.getCurrentEpisodeDownLoadState() == 0) {
            if (UserInfoModule.isLogin()) {
                if (UserInfoModule.hasMonthlyMember()) {
                    jumpDownloadActivity();
                } else {
                    toBuyFunVip();
                }
            } else {
                // When the player is prepared, a confirmation dialog is built whose positive
                // button dismisses it and starts login; otherwise login starts directly.
                if (isPlayerPrepared()) {
                    CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
                    confirmDialog.setMessage("需要登录才能下载，是否登录?");
                    confirmDialog.setNegativeButton("否", view -> confirmDialog.dismiss());
                    confirmDialog.setPositiveButton("是", view -> {
                        confirmDialog.dismiss();
                        playerController.toLogin();
                    });
                } else {
                    playerController.toLogin();
                }
            }
        } else if (innerDetailViewModel.getCurrentEpisodeDownLoadState() == 2
                || innerDetailViewModel.getCurrentEpisodeDownLoadState() == 3) {
            jumpDownloadActivity();
            sendClickPingBack(getOriginRpage(), "anime_detail", "download");
        }
    }

    /**
     * Runs the base purchase flow, then sends the purchase click pingback.
     */
    @Override
    public void toBuyFunVip() {
        super.toBuyFunVip();
        sendClickPingBack("player", "3400202", "buy_fun");
    }

    /**
     * Only expanding the introduction sends a pingback; collapsing does nothing.
     */
    @Override
    public void clickChangeState(boolean isInfoExpand) {
        if (isInfoExpand) {
            sendClickPingBack("animationif", "3400101", "moreintro_ani");
        }
    }

    /**
     * False when there is no current episode, so horizontal-video heights apply until an episode
     * arrives.
     */
    @Override
    public boolean isVideoVertical() {
        EpisodeModel episodeModel = getCurrentEpisode();
        return episodeModel != null && episodeModel.isVideo_vertical();
    }

    /**
     * Empty string when no controller exists; used in short-video pingbacks.
     */
    public String getEpisodeId() {
        if (playerController == null) {
            return "";
        }
        return playerController.tvId;
    }

    @Override
    public boolean hasNextPlayData() {
        return playerController != null && playerController.isPaused();
    }

    /**
     * True only when the detail has more than one episode.
     */
    @Override
    public boolean hasPreviousPlayData() {
        List<EpisodeModel> episodeList = getEpisodeList();
        if (episodeList == null) {
            return false;
        }
        return episodeList.size() > 1;
    }

    @Override
    public void onVipClick() {
        super.onVipClick();
        sendClickPingBack("player", "3400202", "buy_fun");
    }

    @Override
    public void onVipDismiss() {
        super.toBuyFunVip();
    }

    /**
     * After the base handling the loading view switches to its retry error state.
     */
    @Override
    public void queryVideoDetailError(String msg) {
        super.queryVideoDetailError(msg);
        showErrorView();
    }

    @Override
    public boolean isPlayingEpisode() {
        return isVideoVertical();
    }

    /**
     * Playing lifts the header limit on the behavior and tells the view model the video is not
     * stopped.
     */
    @Override
    public void onVideoStart() {
        halfPlayViewModel.changeVideoState(false);
        if (behavior != null) {
            behavior.setHeaderLimited(false);
        }
    }

    /**
     * Stopping limits the header, hides the tool bar and re-expands the app bar if needed. The
     * login gift is shown at most once per new day, because the time is saved right after it is
     * shown.
     */
    @Override
    public void onVideoStop() {
        halfPlayViewModel.changeVideoState(true);
        if (behavior != null) {
            behavior.setHeaderLimited(true);
        }
        hideToolBar();
        expandAppBarIfNeeded();
        if (JuliangManager.isNewDayForJuliang()) {
            JuliangManager.showLoginGift(this);
            JuliangManager.saveJuliangTime();
        }
    }

    private void hideToolBar() {
        if (toolBar == null) {
            return;
        }
        toolBar.setVisibility(View.GONE);
    }

    /**
     * The view model gets the bean, even when it is null, together with the current tvId. A real
     * bean then builds the tabs with a count of 0 (plain comment title), refreshes downloads,
     * removes the loading view and passes the episodes and detail on.
     */
    @Override
    public void queryVideoDetailSuccess(VideoDetailBean detailBean) {
        if (halfPlayViewModel != null) {
            halfPlayViewModel.setVideoDetail(detailBean, playerController.tvId);
        }
        if (detailBean == null) {
            return;
        }
        updateTabList(0);
        refreshDownloadStatus(null);
        hideLoading();
        onControlChanged(32L, detailBean.getEpisodes());
        onControlChanged(128L, detailBean);
    }

    @Override
    public String getVideoUpdateTitle() {
        VideoDetailBean videoDetailBean = getVideoDetail();
        if (videoDetailBean == null) {
            return "";
        }
        return videoDetailBean.getVideoUpdateTitle();
    }

    /** Downloads take the user's default rate (the local video config). */
    @Override
    public int getDownloadRate() {
        return VideoLocalConfigManager.getInstance().getDefaultRate2();
    }

    /**
     * The comment view model's reply count, or 0 when there is none.
     */
    @Override
    public long getDownloadSize() {
        if (commentViewModel == null || commentViewModel.getReplyCountResult() == null ||
                commentViewModel.getReplyCountResult().getValue() == null) {
            return 0;
        }
        return commentViewModel.getReplyCountResult().getValue();
    }

    /**
     * Detail held by the controller; null until createPlayerController has run.
     */
    public VideoDetailBean getVideoDetail() {
        if (playerController == null) {
            return null;
        }
        return playerController.getVideoDetail();
    }

    /**
     * The reference is dropped after removal, so later calls do nothing.
     */
    @Override
    public void onDownloadRefresh() {
        if (coverImage != null) {
            mainContent.removeView(coverImage);
            coverImage = null;
        }
    }

    /**
     * The field is assigned before initPlayer, so activity methods reached during player setup
     * already see the controller; the barrage switch then sends its clicks to it.
     */
    private void createPlayerController() {
        ComicVideoPlayController comicVideoPlayController = new ComicVideoPlayController(this, videoContainer);
        comicVideoPlayController.bindActivity(this);
        playerController = comicVideoPlayController;
        comicVideoPlayController.initPlayer();
        if (barrageSwitchView != null) {
            barrageSwitchView.setIPlayerComponentClickListener(playerController);
        }
    }

    /**
     * Landscape asks for full screen, a hidden navigation bar, immersive mode and a transparent
     * status bar. Portrait fits system windows and uses a black status bar.
     */
    private void updateScreenOrientationUiSettings() {
        ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
        builder.setFullScreen(screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
        builder.setHideNavigationBar(screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
        builder.setFitsSystemWindows(screenOrientation == Configuration.ORIENTATION_PORTRAIT);
        builder.setImmersive(screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
        builder.setNavigationBarColor(0);
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            builder.setStatusBarColor(Color.BLACK);
        } else {
            builder.setStatusBarColor(Color.TRANSPARENT);
        }
        builder.apply();
    }

    /**
     * With no controller or album id there is nothing to reload, so the error view is shown
     * instead; otherwise playback is reset for the current album.
     */
    private void reloadVideo() {
        if (playerController == null || TextUtils.isEmpty(playerController.albumId)) {
            showErrorView();
            return;
        }
        if (playerController != null) {
            playerController.resetPlayback();
        }
    }

    /**
     * The retry listener checks the network again: when it is available it shows loading and
     * reloads, otherwise it shows a toast and keeps the error view.
     */
    private void showErrorView() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(v -> {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                showLoadingView();
                reloadVideo();
            } else {
                ToastHelper.showToastRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        });
        loadingView.setVisibility(View.VISIBLE);
        hideSkeleton();
    }

    /**
     * hideLoading removes the loading view, so it is added back when it has no parent. The
     * skeleton is shown when a network is available and the error view when it is not.
     */
    private void showLoadingView() {
        if (loadingView.getParent() == null) {
            mainContent.addView(loadingView);
        }
        if (NetUtils.isNetworkAvailable(this)) {
            showSkeleton();
        } else {
            showErrorView();
        }
    }

    /**
     * Returns without a detail. onShareSuccess triggers the share task behavior and requests task
     * completion with a channel code that onMessageEvent later checks for its reward toast.
     */
    private void showShareDialog(String shareChannel) {
        VideoDetailBean videoDetail = getVideoDetail();
        if (videoDetail == null) {
            return;
        }
        CommonShareBean shareBean = new CommonShareBean(videoDetail, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(NormalVideoActivity.this,
                        NormalVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                March.newRequest("ACG_TASK_COMPONENT", NormalVideoActivity.this, "complete_task").
                        extra("channel_code", "CM_kjz3a").build().run();
            }

            @Override
            public void onShareCancel(String platform) {

            }

            @Override
            public void onShareFailed(String platform) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {
            // Every item click sends a pingback and the short-video share statistics first. The
            // extra keys from the full-screen panel are then handled: screen-clearing toggles,
            // speed, rate, barrage switch, collection state and download.
            @Override
            public void onSharePlatformClick(String executeKey) {
                //分享点击埋点
                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.setContext(NormalVideoActivity.this);
                pingbackBuilder.setRpage(getOriginRpage());
                pingbackBuilder.setBlock("anime_detail");
                pingbackBuilder.setRseat(ShareParamsFactory.getShareActionName(executeKey));
                pingbackBuilder.setAid(playerController.albumId);
                pingbackBuilder.send("20");
                sendShareStatistics(executeKey);
                //清屏播放
                if (TextUtils.equals(executeKey, "clear_screen")) {
                    // The clear-screen key sets autoPlayEnabled to true and the close key sets it
                    // to false, which decides which of the two items the next panel offers.
                    ComicVideoPlayController controller = (ComicVideoPlayController) playerController;
                    controller.autoPlayEnabled = true;
                    onControlChanged(256L, null);
                } else if (TextUtils.equals(executeKey, "clear_screen_close")) {
                    ComicVideoPlayController controller = (ComicVideoPlayController) playerController;
                    controller.autoPlayEnabled = false;
                    onControlChanged(512L, null);
                }
                //视频倍速
                else if (TextUtils.equals(executeKey, "video_speed")) {
                    showSpeedDialog();
                }
                //视频清晰度
                else if (TextUtils.equals(executeKey, "video_rate")) {
                    showRateDialog();
                }
                // 弹幕开关
                else if (TextUtils.equals(executeKey, "video_barrage_switch")) {
                    // The current switch state is read before the toggle; the controller gets that
                    // state and onControlChanged gets its negation.
                    boolean state = BarrageConfigManager.getInstance().loadConfig(NormalVideoActivity.this).isSwitchEnabled();
                    playerController.onPlayerComponentClicked(16384L, state);
                    //弹幕开关切换
                    onControlChanged(2048L, !state);
                } else if (TextUtils.equals(executeKey, "video_collection")) {
                    onDownloadStatus(playerController.albumId, false);
                } else if (TextUtils.equals(executeKey, "video_collected")) {
                    onDownloadStatus(playerController.albumId, true);
                } else if (TextUtils.equals(executeKey, "video_download")) {
                    downLoadClick();
                }
            }

            @Override
            public void onDeleteClick() {

            }

            @Override
            public void onReportClick() {

            }
        });
        March.RequestBuilder builder;
        // An empty channel opens the full panel with a fixed platform list; the community entry
        // appears only when the control config allows it. A named channel shares directly to that
        // platform with the same bean.
        if (TextUtils.isEmpty(shareChannel)) {
            // Only in full-screen mode does the panel turn dark and gain playback items for screen
            // clearing, barrage, speed, rate, collection and download.
            if (isInteractive()) {
                shareBean.setDark(true);
                List<ShareContentBean> appendList = new ArrayList<>();
                ComicVideoPlayController controller = (ComicVideoPlayController) playerController;
                if (controller.autoPlayEnabled) {
                    appendList.add(new ShareContentBean("clear_screen_close",
                            R.string.clear_screen_close, R.drawable.video_ic_share_clear_screen_close));
                } else {
                    appendList.add(new ShareContentBean("clear_screen",
                            R.string.clear_screen, R.drawable.video_ic_share_clear_screen));
                }

                // The barrage item appears only when barrage display is enabled; its label and
                // icon follow the current switch state.
                if (ControlConfigManager.getInstance().isDanmuContentDisplayEnabled()) {
                    boolean barrageSwitch = BarrageConfigManager.getInstance().loadConfig(this).isSwitchEnabled();
                    if (barrageSwitch) {
                        appendList.add(new ShareContentBean("video_barrage_switch",
                                R.string.video_barrage_open, R.drawable.video_ic_barrage_open));
                    } else {
                        appendList.add(new ShareContentBean("video_barrage_switch",
                                R.string.video_barrage_close, R.drawable.video_ic_barrage_close));
                    }
                }

                appendList.add(new ShareContentBean("video_speed", R.string.video_speed,
                        ShortVideoPingback.getSpeedIcon(playerController.getCurrentSpeed())));
                appendList.add(new ShareContentBean("video_rate", R.string.video_rate,
                        ShortVideoPingback.getRateIcon(playerController.getBitRate())));

                // The controller's panel visibility chooses between the collected and the collect
                // item.
                if (playerController.isPanelVisible()) {
                    appendList.add(new ShareContentBean("video_collected",
                            R.string.video_collected, R.drawable.video_ic_collection_s));
                } else {
                    appendList.add(new ShareContentBean("video_collection",
                            R.string.video_collection, R.drawable.video_ic_collection));
                }
                addDownloadShareItem(appendList);
                shareBean.setAppendList(appendList);
            }
            builder = March.newRequest("ShareComponent", this,
                    "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                    .extra("EXTRA_COMMON_SHARE_BEAN", shareBean);
            List<String> itemList = new ArrayList<>();
            itemList.add("qq");
            itemList.add("qqzone");
            itemList.add("wechat");
            itemList.add("wechat_pyq");
            itemList.add("sina");
            if (ControlConfigManager.getInstance().isLikeAlwaysEnabled()) {
                itemList.add("community");
            }
            itemList.add("copylink");
            builder.extra("EXTRA_SHARE_ITEM_LIST", (Serializable) itemList);
        } else {
            builder = March.newRequest("ShareComponent", this, "ACTION_SHARE_WITH_PLATFORM")
                    .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                    .extra("EXTRA_SHARE_PLATFORM", shareChannel);
        }
        // The request runs asynchronously; the panel-shown pingback is sent only when the response
        // reports success.
        builder.build().enqueue(response -> {
            if (response != null && response.isSuccess()) {
                //分享展示埋点
                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.setContext(this);
                pingbackBuilder.setRpage(getOriginRpage());
                pingbackBuilder.setBlock("anime_detail");
                pingbackBuilder.setRseat("0");
                pingbackBuilder.setAid(playerController.albumId);
                pingbackBuilder.send("36");
            }
        });
    }

    /**
     * Does nothing unless the share started from the short-video entry. Known platform keys map to
     * pingback seat names, and any other key sends nothing.
     */
    private void sendShareStatistics(String platform) {
        if (!isShortVideoShare) {
            return;
        }
        if (TextUtils.equals("wechat", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_anime",
                    "wechat", "share", getEpisodeId(), keyOriginExt);
        } else if (TextUtils.equals("qqzone", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_anime",
                    "space", "share", getEpisodeId(), keyOriginExt);
        } else if (TextUtils.equals("qq", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_anime",
                    "qq", "share", getEpisodeId(), keyOriginExt);
        } else if (TextUtils.equals("wechat_pyq", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_anime",
                    "circle", "share", getEpisodeId(), keyOriginExt);
        } else if (TextUtils.equals("sina", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_anime",
                    "weibo", "share", getEpisodeId(), keyOriginExt);
        } else if (TextUtils.equals("copylink", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_anime",
                    "copy", "share", getEpisodeId(), keyOriginExt);
        }
    }

    /**
     * Adds one download entry per episode still in DEFAULT state, so episodes already queued or
     * finished are skipped. Each entry carries the album id, episode id, chosen rate type, a title
     * built from the album title and episode order, the image and the rate list as JSON. The async
     * result is not used.
     */
    @Override
    public void showRateOptions(List<EpisodeModel> episodes, PlayRateConst playRateConst) {
        List<_SD> batchDownloadList = new ArrayList<>();
        VideoDetailBean videoDetailBean = getVideoDetail();
        String title = videoDetailBean==null?"":videoDetailBean.getTitle();
        for(EpisodeModel episodeModel : episodes){
            if (episodeModel.getDownLoadState() != DownloadStatus.DEFAULT){
                //非可下载状态跳过本局循环
                continue;
            }
            _SD sd = new _SD();
            sd.aid = playerController.albumId;
            sd.tvid = episodeModel.getEntity_id();
            sd.res_type = playRateConst.getRt();
            sd.title = title + " 第"+episodeModel.getOrder()+"集";
            sd.imgurl = episodeModel.getImage_url();
            sd.rates = joinPlayRates(getPlayRates());
            batchDownloadList.add(sd);
        }

        DownloadModules.getDownloadServiceApi().addDownloadTaskAsync(batchDownloadList, new Callback<List<_SSD>>() {
            @Override
            public void onSuccess(List<_SSD> def) {
            }
        });
    }

    @Override
    public void onTitleChanged(String videoTitle) {
        if (playerController != null) {
            playerController.setTitle(videoTitle);
        }
    }

    @Override
    public void onEpisodeChanged(View v, EpisodeModel episodeModel) {
        playEpisode(episodeModel);
    }

    /**
     * For a recommendation, the current album is found in the collection tabs and the next tab's
     * album is loaded with an empty tvId. For example, with tabs A, B, C: B moves to C, while C
     * falls back to refreshing recommendations. A missing detail, missing tabs or an album that is
     * not found also refresh. Otherwise the episode goes to the view model, whose observer
     * switches playback.
     */
    @Override
    public void onEpisodeSelected(EpisodeModel episodeModel, boolean isRecommend) {
        if (isRecommend) {
            VideoDetailBean videoDetailBean = getVideoDetail();
            if (videoDetailBean == null) {
                if (playerController != null) {
                    playerController.refreshRecommendations();
                }
                return;
            }
            List<VideoDetailBean.CollectionTabBean> collectionTabBeans = videoDetailBean.getCollectionTabList();
            if (collectionTabBeans == null) {
                if (playerController != null) {
                    playerController.refreshRecommendations();
                }
                return;
            }
            VideoDetailBean.CollectionTabBean nextTab = null;
            for (int i = 0, size = collectionTabBeans.size(); i < size; i++) {
                VideoDetailBean.CollectionTabBean tabBean = collectionTabBeans.get(i);
                if (tabBean == null) {
                    continue;
                }
                if (TextUtils.equals(playerController.albumId, tabBean.getAlbumId())) {
                    if (i + 1 < size) {
                        nextTab = collectionTabBeans.get(i + 1);
                    }
                    break;
                }
            }
            if (nextTab == null) {
                if (playerController != null) {
                    playerController.refreshRecommendations();
                }
                return;
            }
            playerController.albumId = nextTab.getAlbumId();
            playerController.tvId = "";
            // 加载下一个视频
            reloadVideo();
        } else {
            halfPlayViewModel.setCurrentEpisodeModel(episodeModel);
        }
    }

    @Override
    public void refreshAnimeStatus(String animeId) {
        if (playerController != null) {
            playerController.collectVideo(animeId);
        }
    }

    /**
     * When add is false, a recommendation request for the album is sent before any network check.
     * A logged-in user without a network gets a toast and no state change. The pingback block is
     * "unsubscribe" when adding and "subscribe" otherwise.
     */
    @Override
    public void onDownloadStatus(String aid, boolean add) {
        if (!add) {
            March.newRequest("ComicHomeComponent", this, "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND")
                    .extra("book_id", aid).build().run();
        }
        if (UserInfoModule.isLogin() && !NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, "网络未连接");
            return;
        }
        if (playerController != null) {
            playerController.setCollectionState(aid, add);
        }
        String block = add ? "unsubscribe" : "subscribe";
        sendClickPingBack(getOriginRpage(), "anime_detail", block);
    }

    @Override
    public void onLoadSucceeded(@NonNull List<FunInteract.ResultBean> resultBeans) {
        halfPlayViewModel.setFunInteract(resultBeans);
    }

    @Override
    public void onLoadFailed(@NonNull Throwable throwable) {

    }

    /**
     * The player presenter is set on the dialog each time before it is shown.
     */
    private void showSpeedDialog() {
        speedDialog = (VideoSpeedDialog) getSupportFragmentManager()
                .findFragmentByTag("video_speed");
        if (speedDialog == null) {
            speedDialog = VideoSpeedDialog.newInstance();
        }
        speedDialog.setPlayer(playerController.getPlayerContainer().getPresenter());
        speedDialog.show(getSupportFragmentManager(), "video_speed");
    }

    private void showRateDialog() {
        rateDialog = (VideoRateDialog) getSupportFragmentManager()
                .findFragmentByTag("video_rate");
        if (rateDialog == null) {
            rateDialog = VideoRateDialog.newInstance();
        }
        rateDialog.setPlayer(playerController.getPlayerContainer().getPresenter());
        rateDialog.show(getSupportFragmentManager(), "video_rate");
    }

    @Override
    public void onRateSelected(boolean start, PlayerRate playerRate) {
        if (playerController != null) {
            playerController.changeRate(start, playerRate);
        }
    }

    /**
     * The base class handles the key first; for key 4 the value is unboxed as a Boolean collection
     * state for the current album.
     */
    @Override
    public void onControlChanged(long controlKey, Object value) {
        super.onControlChanged(controlKey, value);
        if (controlKey == 4L) {
            halfPlayViewModel.changeCollectionState(playerController.albumId, (Boolean) value);
        }
    }

    /**
     * The pingback goes out before the check; without a network only episodes whose download is
     * FINISHED may be switched to.
     */
    private void playEpisode(EpisodeModel episodeModel) {
        sendClickPingBack("animationif", "3400103", "set_ani");
        if (!NetUtils.isNetworkAvailable(this) && episodeModel.getDownLoadState() != DownloadStatus.FINISHED) {
            ToastHelper.showToastRes(this, R.string.network_no_work_while_change_episode);
            return;
        }
        if (playerController != null) {
            playerController.changeEpisode(episodeModel);
        }
    }

    /**
     * After the base handling, a recommendation with a non-empty id opens that anime and finishes
     * this activity.
     */
    @Override
    public void showRecommend(RecommendVideoBean recommend, int autoCountDown) {
        super.showRecommend(recommend, autoCountDown);
        if (recommend == null || TextUtils.isEmpty(recommend.getId())) {
            return;
        }
        playRelatedAnime(recommend.getId());
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    /**
     * Starts playback of the given id through the video component, then finishes this page, so
     * returning does not land here.
     */
    private void playRelatedAnime(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        sendClickPingBack("animationif", "3400106", "related_ani");
        March.newRequest("COMIC_VIDEO_COMPONENT", this, "ACTION_PLAY")
                .extra("QIPU_ID", aid)
                .build().run();
        finish();
    }

    private void registerDownloadHandler() {
        DownloadBinderHelper.setVideoUIHandler2(downloadHandler);
    }

    /**
     * The download item is added only when the current episode allows downloading.
     */
    private void addDownloadShareItem(List<ShareContentBean> appendList) {
        EpisodeModel episodeModel = getCurrentEpisode();
        if (episodeModel != null && episodeModel.isDownloadAllowed()) {
            appendList.add(new ShareContentBean("video_download", R.string.share_common_dialog_comic_download,
                    R.drawable.details_download_bign, R.drawable.video_ic_tag_fun));
        }
    }

    private void stopBarrage() {
        if (barrageSwitchView == null) {
            return;
        }
        barrageSwitchView.refreshState();
    }

    /** Builds the tabs with the current comment count when the comment tab is not there yet. */
    private void prepareCommentTab() {
        if (pageAdapter != null && pageAdapter.getPositionByType("comment") < 0) {
            updateTabList(getDownloadSize());
        }
    }

    /**
     * Builds the detail and comment tabs, plus a circle tab only when the detail has a circle id.
     * A count of 0 or less leaves the comment title without a number; queryVideoDetailSuccess
     * passes 0.
     */
    private void updateTabList(long commentNumber) {
        VideoDetailBean detailBean = getVideoDetail();
        if (detailBean == null) {
            return;
        }
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> briefTabMap = new HashMap<>();
        briefTabMap.put("title", "简介");
        briefTabMap.put("type", "detail");
        list.add(briefTabMap);
        Map<String, String> commentTabMap = new HashMap<>();
        if (commentNumber <= 0) {
            commentTabMap.put("title", "评论");
        } else {
            commentTabMap.put("title", "评论 " + CountFormatUtils.formatCountShort(commentNumber));
        }
        commentTabMap.put("type", "comment");
        list.add(commentTabMap);
        if (!TextUtils.isEmpty(detailBean.getCircle_id())) {
            Map<String, String> circleTabMap = new HashMap<>();
            circleTabMap.put("title", "圈子");
            circleTabMap.put("type", "circle");
            list.add(circleTabMap);
        }
        pageAdapter.setTabList(list);
    }

    /**
     * Duration is read once and divided by 1000. The config is fetched synchronously through
     * execute until it is non-null. The counter grows even while the config is missing, so earlier
     * ticks count once it arrives.
     */
    @Override
    public void onProgressChanged(long curTime) {
        if (videoDuration == -1L) {
            videoDuration = playerController.getPlayerContainer().getQYVideoView().getDuration() / 1000L;
        }
        if (middleControlBean == null) {
            middleControlBean = (MiddleControlBean) March.newRequest("ComicHomeComponent", this, "ACTION_GET_MIDDLE_CONTROL_CONFIG").build().execute().getResult();
        }
        playProgressCount++;
        if (middleControlBean == null) {
            return;
        }
        // Durations above the config threshold use the higher factor; shorter or equal ones use
        // the lower factor.
        float animePlayFactor = videoDuration > middleControlBean.animePlayDurationThreshold ?
                middleControlBean.animePlayHigherFactor : middleControlBean.animePlayLowerFactor;
        // Score is floor(count / factor * 5) + 5. For example, 20 ticks with factor 10 give
        // floor(10) + 5 = 15. Once the threshold is passed the request is sent a single time.
        int currentScore = (int) (Math.floor(playProgressCount / animePlayFactor * 5.0F) + 5.0);
        if (!middleControlRequested && currentScore > middleControlBean.animeScoreThreshold) {
            middleControlRequested = true;
            March.newRequest("ComicHomeComponent", this, "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND")
                    .extra("book_id", playerController.albumId).build().run();
        }
    }

}
