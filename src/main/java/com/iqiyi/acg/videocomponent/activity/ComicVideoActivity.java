/*
 * Hosts a video player for a series together with its detail panel: title, description, play
 * count, episode list, sibling-series strip, related videos, a pay label and a favourite toggle.
 * onCreate reads the series id, an optional episode id, a seek offset and a landscape flag from
 * the intent, builds the views and calls loadVideo. loadVideo asks GestureDelegate for a history
 * record, and onHistoryRecord then starts playback and calls loadDetail. When the detail arrives,
 * onVideoDetailLoaded stores it, plays the first episode if no episode was chosen, refreshes the
 * views and requests related videos. qipuId, entityId, seekPosition, currentEpisode, type and
 * collected are shared by these callbacks and by the player-view listener, so switching series
 * resets entityId and seekPosition before reloading.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.biz.cartoon.database.bean.ChapterProgress;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoChangeListener;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils2;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.cache.DataCache;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponentConfig;
import com.iqiyi.acg.videocomponent.ZoomableController;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.adapter.SuperEpisodeAdapter;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageDataManager;
import com.iqiyi.acg.videocomponent.model.EpisodeModel;
import com.iqiyi.acg.videocomponent.model.RelatedVideosBean;
import com.iqiyi.acg.videocomponent.model.VideoDetailBean;
import com.iqiyi.acg.videocomponent.presenter.GestureDelegate;
import com.iqiyi.acg.videocomponent.presenter.VideoExtraPresenter;
import com.iqiyi.acg.videocomponent.utils.CenterLayoutManager;
import com.iqiyi.acg.videocomponent.widget.ComicVideoMaskView;
import com.iqiyi.acg.videocomponent.widget.ComicVideoView;
import com.iqiyi.acg.videocomponent.widget.RelatedVideosItem;
import com.iqiyi.acg.videocomponent.widget.RelatedVideosView;
import com.iqiyi.acg.videocomponent.widget.SelectorView;
import com.iqiyi.acg.videocomponent.widget.VideoScrollerContainer;
import com.iqiyi.acg.videocomponent.widget.VideoScrollerView;
import com.iqiyi.acg.videocomponent.widget.detail.EpisodeLayoutView;
import com.iqiyi.acg.videocomponent.widget.popup.EpisodePopupWindow;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.commonwidget.detail.PrivilegeLabelView;
import com.qualafen.crashreporter.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.teldetix.video.facede.QYAppFacede;
import org.velreren.basecore.utils.IntentUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
public class ComicVideoActivity extends AcgBaseCompatActivity implements View.OnClickListener,
        GestureDelegate.VideoDetailView, EpisodeRecyclerViewAdapter.OnEpisodeClickListener, ZoomableController,
        ComicVideoMaskView.OnMaskClickListener,
        ComicVideoView.PlayerBusinessIface, RelatedVideosItem.OnRelatedVideoClickListener,
        VideoScrollerView.ScrollEdgeListener, BriefIntroductionView.OnBriefStateListener, PrivilegeLabelView.Callback,
        com.iqiyi.videoview.panelservice.episode.EpisodePanelCallback {
    /**
     * Id of the series on screen, sent with every pingback; loadDetail and onVideoDetailLoaded
     * overwrite it, the latter with the detail's anime id.
     */
    private String qipuId;
    /**
     * Episode to start playback with; a value of 0 or less means none is known yet, so history or
     * the loaded detail chooses one.
     */
    private long entityId;
    /**
     * Start offset handed to play(), taken from the intent or from the history record's image
     * index.
     */
    private int seekPosition;
    private boolean landscapeMode;

    private GestureDelegate videoPresenter;
    private VideoExtraPresenter extraPresenter;

    /**
     * Local favourite state; toggleCollect flips it without waiting for the server, and
     * loadCollectState overwrites it from the query result.
     */
    private boolean collected = false;
    private ComicVideoView comicVideoView;
    private TextView titleView;
    private TextView playCountView;
    private RecyclerView superEpisodeRecyclerView;
    private SuperEpisodeAdapter superEpisodeAdapter;
    private EpisodeLayoutView episodeLayoutView;
    private SelectorView selectorView;
    private VideoDetailBean videoDetail;
    /**
     * 1 when the loaded detail has a non-empty episode list, otherwise 0; it gates the episode
     * popup, list scrolling, the pay check and the select-info click.
     */
    private int type;
    private int pendingCount = 0;
    private View toolBar;
    private VideoScrollerContainer videoScrollerContainer;
    private BriefIntroductionView briefIntroductionView;
    private PrivilegeLabelView privilegeLabelView;
    private View superEpisodeParent;
    private VideoScrollerView videoScrollView;

    /**
     * Stays null until the stub is inflated in onGetRelatedVideos, which is why loadVideo checks
     * it first.
     */
    RelatedVideosView recommendView;
    ViewStub recommendViewStub;
    private EpisodeModel currentEpisode;

    private EpisodePopupWindow episodePopup;
    /**
     * Guard that lets only one related-video request run at a time; both the success and the error
     * callback clear it.
     */
    boolean recommendLoading = false;
    View dividerLine;

    private LoadingView loadingView;
    private AudioManager mAudioManager;
    /**
     * Replaced on every resume by gainAudioFocus; releaseAudioFocus must abandon focus with the
     * same instance that requested it.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return getVideoPresenter();
    }


    /**
     * Refreshes the pay label only on login; a logout leaves the label as it is.
     */
    private UserInfoChangeListener mUserInfoChangedListener = new UserInfoChangeListener() {
        @Override
        public void onUserInfoChanged(boolean isLogin, AcgUserInfo origin, AcgUserInfo newly) {
            // Only the login case is handled because updateBenefitView depends on the current
            // episode and the detail, not on the account.
            if (isLogin) {
                updateBenefitView();
            }
        }
    };

    /**
     * Callbacks from the player view, which drive episode highlighting, scroller pause state, the
     * favourite toggle and history saving.
     */
    private ComicVideoView.ComicVideoListener comicVideoListener = new ComicVideoView.ComicVideoListener() {
        @Override
        public void onEpisodeChanged(EpisodeModel episode) {
            setCurrentEpisode(episode);
            scrollToCurrentEpisode();
        }

        @Override
        public void onPause() {
            // The container is told the video is paused only when the mask status is -1; any other
            // mask status reports it as not paused.
            videoScrollerContainer.setVideoPause(comicVideoView.getMaskStatu() == -1);
        }

        @Override
        public void onPlay() {
            videoScrollerContainer.setVideoPause(false);
            ComicVideoActivity.this.onPlayStarted();
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            // toggleCollect runs first, so the pingback names the new state: adding a favourite
            // sends the first seat value, removing one sends the second.
            toggleCollect();
            ComicVideoActivity.this.sendClickPingBack("player", "3400201", collected ? "tplayco_01" : "tplayco_02");
        }

        @Override
        public void onSaveHistory(EpisodeModel episode, int progress) {
            if (videoPresenter != null) {
                if (videoDetail == null) {
                    videoPresenter.saveHistory(ComicVideoActivity.this, qipuId, "", "",
                            "" + episode.getOrder(), episode.getEntity_id(), 0L, "", 0, false, progress);
                } else {
                    // the last episode of the list marks how far the series has been released
                    EpisodeModel lastEpisode;
                    if (videoDetail.getEpisodes() != null && videoDetail.getEpisodes().size() != 0) {
                        lastEpisode = videoDetail.getEpisodes().get(videoDetail.getEpisodes().size() - 1);
                    } else {
                        lastEpisode = null;
                    }
                    if (lastEpisode == null) {
                        videoPresenter.saveHistory(ComicVideoActivity.this, qipuId, videoDetail.getTitle(),
                                videoDetail.getImage_url(), "1", 0L, 0L, "1", 1, true, progress);
                    } else {
                        videoPresenter.saveHistory(ComicVideoActivity.this, qipuId, videoDetail.getTitle(),
                                videoDetail.getImage_url(), "" + episode.getOrder(), episode.getEntity_id(),
                                lastEpisode.getEntity_id(), "" + lastEpisode.getOrder(), videoDetail.getTotal(),
                                videoDetail.getIs_finished(), progress);
                    }
                }
            }
        }

        @Override
        public void onPlayInfo(String info, String extra, long time, long duration) {
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps an existing presenter, so a second onCreate on the same instance does not build a
        // new one.
        videoPresenter = (videoPresenter == null) ? new GestureDelegate(this, this) : videoPresenter;

        // The player library is initialised here only while the shared config flag says it has not
        // been set up yet.
        if(!VideoComponentConfig.playerInitialized) {
            QYAppFacede.getInstance().initAppForQiyi(getApplication(), 14);
            QYAppFacede.getInstance().setIsDebug(false, getApplication());
        }

        setContentView(R.layout.player_activity_comic_video);
        setupFullscreenUi();

        qipuId = IntentUtils.getStringExtra(getIntent(), "QIPU_ID");
        validateArgs(this, qipuId);

        // Long.parseLong throws NumberFormatException for a missing or malformed extra; entityId
        // then stays 0, and history or the detail picks the episode.
        try {
            entityId = Long.parseLong(IntentUtils.getStringExtra(getIntent(), "ENTITY_ID"));//上一个页面传过来的
        } catch(NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }
        seekPosition = IntentUtils.getIntExtra(getIntent(), "SEEK", 0);//上一个页面传过来的
        landscapeMode = IntentUtils.getBooleanExtra(getIntent(), "LANDSCREEN", false);//上一个页面传过来的

        // Registered under the class's simple name; onDestroy removes it under the same key.
        UserManager.addUserInfoChangedListener(ComicVideoActivity.class.getSimpleName(), mUserInfoChangedListener);
        // initView must run before initSuperEpisodeList, which uses the RecyclerView it looks up,
        // and both must run before loadVideo, whose callbacks update those views.
        initView();
        initSuperEpisodeList();
        loadVideo(qipuId);
        sendPageShow();
    }

//这里做简单检测
    public void validateArgs(Context context, String qipuId){
        if(context != null && TextUtils.isEmpty(qipuId)){
        }
    }

    /**
     * Builds the episode popup at most once and reuses it; onDestroy dismisses it, releases it and
     * sets it back to null.
     */
    private void initPop() {
        if (episodePopup == null) {
            episodePopup = (EpisodePopupWindow) new EpisodePopupWindow(this).setup();
            episodePopup.setOnEpisodeClickListener(new EpisodePopupWindow.OnEpisodeClickListener() {
                @Override
                public void onEpisodeClick(View v, EpisodeModel data) {
                    playEpisode(data);
                    // Playing an episode can change the scroller state, so the popup height is
                    // recomputed right away.
                    updateMenuPosition();
                }
            });
            episodePopup.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the touch intercept that showMenuAt turns on while the popup is open.
                    videoScrollerContainer.setIntercept(false);
                }
            });
        }
    }

    /**
     * Lays the content out under a transparent status bar on Lollipop and later; older versions
     * keep the default window.
     */
    private void setupFullscreenUi() {
        // status bar is translucent
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Plays only when an episode id is known; otherwise playback waits for onVideoDetailLoaded or
     * onVideoDetailError.
     */
    private void startPlay(String id) {
        if (entityId > 0) {
            comicVideoView.play(id, entityId, seekPosition);
        }
    }

    /**
     * Hides related videos of the previous series, then queries history; the answer arrives in
     * onHistoryRecord, which continues with startPlay and loadDetail.
     */
    private void loadVideo(String vid) {
        if (recommendView != null) {
            recommendView.setVisibility(View.GONE);
        }

        videoPresenter.queryHistoryRecord(vid, this);
    }

    /**
     * An empty id goes straight to the error view; otherwise the id is stored before the detail
     * and the favourite state are requested with it.
     */
    private void loadDetail(String qipuId) {
        if (TextUtils.isEmpty(qipuId)) {
            showLoadError();
        } else {
            this.qipuId = qipuId;
            videoPresenter.fetchVideoDetail(qipuId);
            loadCollectState();
        }
    }

    private void showMoreMenu() {
        updateMenuPosition();
        showMenuAt(videoScrollerContainer);
    }



    /**
     * The container's intercept stays on until the popup's dismiss listener turns it off.
     */
    private void showMenuAt(View anchorView) {
        initPop();
        episodePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        videoScrollerContainer.setIntercept(true);

        sendClickPingBack("animationif", "3400103", "moreset_ani");
    }

    /**
     * Sizes the popup to the space under the top element: in scroller state 0 it is container
     * height minus the toolbar height, for example 1800 − 150 = 1650 px, and otherwise container
     * height minus the player's height. Does nothing before the popup exists.
     */
    private void updateMenuPosition() {
        if (episodePopup != null) {
            if(videoScrollerContainer.getCurrentState() == 0){
                episodePopup.setPopupHeight(videoScrollerContainer.getHeight() - VideoScrollerContainer.toolbarHeight);
            }else{
                episodePopup.setPopupHeight(videoScrollerContainer.getHeight() - comicVideoView.getHeight());
            }
        }
    }

    /**
     * Horizontal list of sibling series with a layout offset of 2 and a 13.5 dp gap converted to
     * pixels.
     */
    private void initSuperEpisodeList() {
        CenterLayoutManager layoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOffset(2);
        superEpisodeRecyclerView.setLayoutManager(layoutManager);
        superEpisodeRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dip2px(this, 13.5f), 2));
        superEpisodeAdapter = new SuperEpisodeAdapter(this);
        superEpisodeAdapter.setOnItemClickListener(new SuperEpisodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, VideoDetailBean.SuperAlbumListBean item) {
                // Checks run in order: no network shows a toast, a locked scroller ignores the
                // click, and the series already playing shows a toast.
                if (!NetUtils.isNetworkAvailable(ComicVideoActivity.this)) {
                    ToastUtils.defaultToast(ComicVideoActivity.this, R.string.network_no_work_while_change_episode);
                    return;
                }
                if (videoScrollerContainer.isLocked()) {
                    return;
                }
                sendClickPingBack("animationif", "3400104", "series_ani");
                // Ids are compared as strings, so the item's numeric anime id is turned into text
                // before matching qipuId.
                if (!TextUtils.isEmpty(qipuId) && qipuId.equals(item.getAnimeId() + "")) {
                    ToastUtils.defaultToast(ComicVideoActivity.this, R.string.current_super_episode_is_playing);
                } else {
                    // Clearing the episode and offset lets the history record of the new series
                    // decide where to start.
                    entityId = 0;
                    seekPosition = 0;
                    loadVideo(item.getAnimeId() + "");
                }
            }
        });
        superEpisodeRecyclerView.setAdapter(superEpisodeAdapter);
    }

    @SuppressLint("NewApi")
    private void initView() {
        comicVideoView = (ComicVideoView) findViewById(R.id.comic_video_view);
        // The player listener and business interface are attached as soon as the view is found,
        // before any playback call can reach it.
        initVideoView();
        dividerLine = findViewById(R.id.devidingline_funlabel);
        privilegeLabelView = (PrivilegeLabelView) findViewById(R.id.privilegeLabel);
        privilegeLabelView.setCallback(this);
        selectorView = (SelectorView) findViewById(R.id.collection_item);
        selectorView.setOnClickListener(this);
        toolBar = findViewById(R.id.tool_bar);
        superEpisodeRecyclerView = (RecyclerView) findViewById(R.id.rv_super_episode);
        videoScrollerContainer = (VideoScrollerContainer) findViewById(R.id.video_scroller_container);
        videoScrollerContainer.setActionBar(toolBar);
        titleView = (TextView) findViewById(R.id.tv_animation_title);
        briefIntroductionView = (BriefIntroductionView) findViewById(R.id.anim_detail_brief);
        playCountView = (TextView) findViewById(R.id.tv_animation_introduction);
        initLoadingView();
        videoScrollView = (VideoScrollerView) findViewById(R.id.video_scroll_view);
        recommendViewStub = (ViewStub) findViewById(R.id.recommend_viewstub);
        superEpisodeParent = findViewById(R.id.super_episode_parent);
        episodeLayoutView = (EpisodeLayoutView) findViewById(R.id.episode_layout);
        episodeLayoutView.setClickListener(this);
        episodeLayoutView.setOnEpisodeChangedListener(this);
    }

    private void initLoadingView(){
        loadingView = (LoadingView)findViewById(R.id.loading_view);
        loadingView.setWeakLoading(true);
    }

    /**
     * Load type 0 is also set when retrying from the error view; showLoadError uses type 2.
     */
    private void showLoadingView(){
        loadingView.setLoadType(0);
    }

    private void initVideoView() {
        comicVideoView.setComicVideoListerner(comicVideoListener);
        comicVideoView.setPlayerBusinessIface(this);
    }

    /**
     * The retry handler reloads only the detail and favourite state, not the history record, and
     * only when the network is available.
     */
    private void showLoadError() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isNetAvailable(getApplicationContext())){
                    loadingView.setLoadType(0);
                    loadDetail(qipuId);
                }else{
                    ToastUtils.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the detail-page selector and the player's own favourite button showing the same state.
     */
    private void refreshCollectState() {
        selectorView.setSelected(collected);
        comicVideoView.setCollection(collected);
    }

    private void updateView() {

        // Detail callbacks can arrive after the activity began finishing; views are left alone
        // then.
        if (isFinishing()) {
            return;
        }

        loadingView.hideLoading();
        // type must be updated before updateBenefitView and before the type == 1 check below,
        // since both read it.
        updateEpisodeType();
        updateBenefitView();

        if (episodeLayoutView != null) {
            episodeLayoutView.bindData(videoDetail);
        }

        // The player may already be on an episode by the time the detail arrives, so it is marked
        // as current here.
        if(comicVideoView.getCurrentPlayEpisode() != null){
            setCurrentEpisode(comicVideoView.getCurrentPlayEpisode());
        }

        if (type == 1) {
            showEpisodePopup();
        }

        titleView.setText(videoDetail.getTitle());
        briefIntroductionView.setText(videoDetail.getDescription());
        playCountView.setText(videoDetail.getPlayCountBrief());

        scrollToCurrentEpisode();

        // The sibling strip is shown only when the detail lists at least one sibling series.
        if (videoDetail.getSuper_album_list() != null && videoDetail.getSuper_album_list().size() != 0) {
            superEpisodeParent.setVisibility(View.VISIBLE);
            superEpisodeAdapter.setData(videoDetail.getSuper_album_list(), videoDetail.getAnimeId());
            final int index = superEpisodeAdapter.getSelectedPosition();
            // Jumps to the selected series at once, then smooth-scrolls to it 500 ms later,
            // skipping the second step if the activity is finishing.
            superEpisodeRecyclerView.scrollToPosition(index);
            superEpisodeRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && superEpisodeRecyclerView != null) {
                        superEpisodeRecyclerView.smoothScrollToPosition(index);
                    }
                }
            }, 500);

        } else {
            superEpisodeParent.setVisibility(View.GONE);
        }

    }

    /**
     * Leaves type unchanged when no detail is loaded.
     */
    private void updateEpisodeType() {
        if (videoDetail != null) {
            if (videoDetail.getEpisodes() == null || videoDetail.getEpisodes().size() == 0) {
                type = 0;
            } else {
                type = 1;
            }
        }
    }

    /**
     * For episode lists the current episode's free flag decides whether payment is needed;
     * otherwise the detail's fun-VIP flag does, and with neither present nothing is marked as
     * needing payment.
     */
    public void updateBenefitView() {
        boolean isNeedPay;

        if (type == 1) {
            isNeedPay = currentEpisode != null && !currentEpisode.isIs_free();
        } else {
            isNeedPay = videoDetail != null && videoDetail.getIs_funVip();
        }

        if (privilegeLabelView != null) {
            privilegeLabelView.setBenefitData(1, false, isNeedPay);
        }
        // The divider is only hidden here; this method does not make it visible again.
        if (!isNeedPay && dividerLine != null) {
            dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the popup after 300 ms, and only if it has been created by then, since initPop runs on
     * the first episode change with type 1.
     */
    void showEpisodePopup() {
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ComicVideoActivity.this != null && !isFinishing() && episodePopup != null) {
                    if (videoDetail.getEpisodes() != null) {
                        episodePopup.setEpisodes(videoDetail.getEpisodes());
                        episodePopup.setData(videoDetail);
                    }
                }
            }
        }, 300L);
    }

    /**
     * Waits 500 ms for the list to lay out and re-reads currentEpisode when it runs, scrolling to
     * the episode's sequence number.
     */
    private void scrollToCurrentEpisode() {
        if (currentEpisode != null && type == 1) {
            episodeLayoutView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ComicVideoActivity.this != null && !isFinishing()
                            && episodeLayoutView != null && episodeLayoutView.getEpisodeListView() != null && currentEpisode != null) {
                        episodeLayoutView.getEpisodeListView().scrollTo(currentEpisode.getSequenceNum());
                    }
                }
            }, 500L);
        }
    }

    /**
     * type is recomputed first so the popup and episode layout are touched only when the detail
     * has episodes.
     */
    private void setCurrentEpisode(EpisodeModel episode) {
        this.currentEpisode = episode;
        updateEpisodeType();
        if (type == 1) {
            initPop();
            episodePopup.setCurrentEpisode(currentEpisode);
            if (episodeLayoutView != null) {
                episodeLayoutView.setCurrentEpisode(currentEpisode);
            }
        }
        updateBenefitView();
    }

    private void releaseViews() {
        if (episodeLayoutView != null) {
            episodeLayoutView.release();
        }
        superEpisodeAdapter.release();
    }

    /**
     * In portrait the episode list is re-scrolled after 500 ms (the scroll itself waits another
     * 500 ms) and the detail is scrolled to the top after 100 ms; in landscape an open popup is
     * dismissed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            episodeLayoutView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToCurrentEpisode();
                }
            }, 500);
            videoScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoScrollView != null) {
                        videoScrollView.scrollTo(0, 0);
                    }
                }
            }, 100);
        } else {
            if (episodePopup != null && episodePopup.isShowing()) {
                episodePopup.dismiss();
            }
        }

    }


    /**
     * onPause and onResume mirror each other: the behaviour trigger, the player lifecycle call and
     * audio focus are released on pause and taken again on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicVideoActivity.class.getSimpleName(), "BEHAVIOR_PAUSE_READER_OR_PLAYER", null);
        comicVideoView.onActivityPause();
        releaseAudioFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        comicVideoView.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        comicVideoView.onActivityStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicVideoActivity.class.getSimpleName(), "BEHAVIOR_START_READER_OR_PLAYER", null);
        gainAudioFocus();
        comicVideoView.onActivityResume();
    }

    /**
     * Undoes what onCreate and later callbacks set up: the user listener, barrage config, player,
     * both presenters, list views, the popup and the shared data cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ComicVideoActivity.class.getSimpleName());
        UserManager.removeUserInfoChangedListener(ComicVideoActivity.class.getSimpleName());
        BarrageConfigManager.getInstance().release(this);
        comicVideoView.onActivityDestroy();
        if(videoPresenter != null){
            videoPresenter.onRelease();
            videoPresenter.onDestroy();
        }

        if(extraPresenter != null){
            extraPresenter.onRelease();
            extraPresenter.onDestroy();
        }
        releaseViews();

        if (episodePopup != null) {
            episodePopup.dismiss();
            episodePopup.release();
            episodePopup =null;
        }

        BarrageDataManager.getInstance(this).release();
        DataCache.clearData();
    }

    @Override
    public void onClick(View v) {
        // The select-info view opens the popup only when the detail has episodes.
        if (v == episodeLayoutView.getSelectInfoView()) {
            if (type != 0) {
                showMoreMenu();
            }
        } else if (v == selectorView) {
            toggleCollect();
            sendClickPingBack("animationif", "3400102", collected?"collect_ani01":"collect_ani02");
        }
    }

    /**
     * Does nothing until a detail is loaded, since adding needs its title, image and episode list.
     */
    private void toggleCollect() {
        if (videoPresenter == null || videoDetail == null) {
            return;
        }
        if (collected) {
            videoPresenter.removeCollect(qipuId);
            ToastUtils.defaultToast(this, "已取消收藏");
        } else {
            // The since-order is the first episode's entity id when tv_programe is 1 and the last
            // episode's otherwise, or empty with no episodes; the count sent is the larger of
            // total and last episode, for example 12 and 13 give 13.
            String curOrder = currentEpisode == null ? "" : currentEpisode.getOrder() + "";
            String sinceOrder =  videoDetail.getTv_programe() == 1 ?
                    (CollectionUtils2.isNullOrEmpty(videoDetail.getEpisodes()) ? "" : (videoDetail.getEpisodes().get(0).getEntity_id()+"")) :
                    CollectionUtils2.isNullOrEmpty(videoDetail.getEpisodes()) ? "" :
                    (videoDetail.getEpisodes().get(videoDetail.getEpisodes().size() - 1).getEntity_id() + "");

            videoPresenter.addCollect(qipuId, videoDetail.getTitle(),
                    videoDetail.getImage_url(), curOrder, sinceOrder,
                    Math.max(videoDetail.getTotal(), videoDetail.getLast_episode()), videoDetail.getIs_finished());
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicVideoActivity.class.getSimpleName(),
                    "BEHAVIOR_COLLECT", new AcgRouterUtils.TaskCallback() {
                @Override
                public void onTaskResult(String runtimeBehavior, String targetBehavior, boolean isExecuted) {
                    // The toast shows only when the collect behaviour task was not executed.
                    if (!isExecuted && "BEHAVIOR_COLLECT".equalsIgnoreCase(targetBehavior)) {
                        ToastUtils.defaultToast(ComicVideoActivity.this, "已收藏至空间");
                    }
                }
            });
        }

        // The flag flips right after the request is issued, whatever the request's outcome turns
        // out to be.
        collected = !collected;
        refreshCollectState();
    }

    private void loadCollectState() {
        // A failed query is treated as not collected, so the toggle shows an empty state rather
        // than keeping an old value.
        videoPresenter.queryCollectState(qipuId).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean s) {
                collected = s;
                refreshCollectState();
                comicVideoView.setCollection(collected);
            }

            @Override
            public void onError(Throwable e) {
                collected = false;
                refreshCollectState();
                comicVideoView.setCollection(collected);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The player view handles back first, for example to leave fullscreen, and the activity
        // closes only when it declines.
        if (comicVideoView == null || !comicVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void onVideoDetailLoaded(VideoDetailBean videoDetail) {
        this.videoDetail = videoDetail;
        comicVideoView.setVideoInfo(this.videoDetail);
        // setVideoInfo is called before the null check, so a null detail clears the player's info
        // and stops the flow here.
        if(videoDetail != null) {
            // With no episode chosen, playback starts at 0 on the first episode's entity id, or on
            // the anime id itself when the list is empty.
            if (entityId <= 0) {
                comicVideoView.play(videoDetail.getAnimeId() + "",
                        videoDetail.getEpisodes() != null && videoDetail.getEpisodes().size() > 0 ?
                                videoDetail.getEpisodes().get(0).getEntity_id() : videoDetail.getAnimeId(), 0);
            }
            qipuId = this.videoDetail.getAnimeId() + "";
            updateView();
            fetchRecommend();
        }
    }


    /**
     * Also called from onReachBottom; while a request is in flight further calls are dropped.
     */
    void fetchRecommend(){
        if(!recommendLoading) {
            recommendLoading = true;
            videoPresenter.fetchRelatedVideos(qipuId);
        }
    }

    @Override
    public void onVideoDetailError(String msg) {
        if(comicVideoView != null){
            comicVideoView.setVideoInfo(null);
        }

        // Without an episode id the player is still started on the series id, at entity 0 and
        // offset 0.
        if(entityId <= 0){
            comicVideoView.play(qipuId, 0, 0);
        }
        showLoadError();
    }

    @Override
    public void onGetRelatedVideos(List<RelatedVideosBean> list) {
        // A ViewStub has a parent only until it is inflated, so the related-videos view is
        // inflated once and reused after that.
        if (recommendViewStub.getParent() != null) {
            View viewLayout = recommendViewStub.inflate();
            recommendView = (RelatedVideosView)viewLayout.findViewById(R.id.video_recommendmore_view);
        }
        recommendView.setData(list);
        if (videoPresenter != null) {
            recommendView.setHasMore(videoPresenter.hasMoreRelatedVideos());
        }
        recommendLoading=false;
    }


    @Override
    public void onRelatedVideosError(Throwable throwable) {
        recommendLoading=false;
    }

    @Override
    public void onEpisodeClick(View v, EpisodeModel data) {
        // Episode taps are ignored while the scroller container is locked.
        if (videoScrollerContainer.isLocked()) {
            return;
        }
        playEpisode(data);
    }

    private void playEpisode(EpisodeModel episodeModel) {
        // The pingback is sent before the network check, so taps made offline are counted too.
        sendClickPingBack("animationif", "3400103", "set_ani");
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.defaultToast(this, R.string.network_no_work_while_change_episode);
            return;
        }
        if (comicVideoView != null) {
            // Tapping the episode already playing only shows a toast instead of restarting it.
            if(comicVideoView.getCurrentPlayEpisode() != null &&
                    comicVideoView.getCurrentPlayEpisode().getEntity_id() == episodeModel.getEntity_id()){
                ToastUtils.defaultToast(this, R.string.current_episode_is_playing);
            }else {
                comicVideoView.switchEpisode(episodeModel);
            }
        }
    }

    @Override
    public void onLoadingClick() {
        if (videoPresenter != null) {
            videoPresenter.goLoading();
            sendClickPingBack("player", "3400202", "loading");
        }
    }

    @Override
    public void onBuyFunClick() {
        if (videoPresenter != null) {
            videoPresenter.goBuyFun();
            sendClickPingBack("player", "3400202", "buy_fun");
        }
    }

    /**
     * Same navigation as onLoadingClick and onBuyFunClick, but without sending a pingback.
     */
    public void handleLoadingClick(){
        if (videoPresenter != null) {
            videoPresenter.goLoading();
        }
    }

    public void handleBuyFunClick(){
        if (videoPresenter != null) {
            videoPresenter.goBuyFun();
        }
    }

    public GestureDelegate getVideoPresenter() {
        return videoPresenter;
    }

    /**
     * These three player queries answer false while no presenter exists.
     */
    @Override
    public boolean isLogin() {
        return videoPresenter == null ? false : videoPresenter.isLogin();
    }

    @Override
    public boolean isFunVip() {
        return videoPresenter == null ? false : videoPresenter.isFunVip();
    }

    @Override
    public boolean isVipRequired() {
        return videoPresenter == null ? false : videoPresenter.isVipRequired();
    }


    /**
     * Each click pingback is tagged with the current qipuId, which changes when another series
     * loads.
     */
    @Override
    public void sendClickPingBack(String rpage, String block, String rseat) {
        if (videoPresenter != null) {
            videoPresenter.sendClickPingBack(rpage, block, rseat, qipuId);
        }
    }

    /**
     * Called from onCreate, so the page pingback carries the intent's series id.
     */
    public void sendPageShow(){
        if (videoPresenter != null) {
            videoPresenter.sendPageShowPingBack("animationif", "", "", qipuId);
            videoPresenter.sendPageShowPingBack("player", "", "", "");
        }
    }

    @Override
    public void sendCustomPingBack(HashMap<String, String> paramMap){
        if (videoPresenter != null) {
            videoPresenter.sendCustomPingBack(paramMap);
        }
    }

    @Override
    public int getScrollerState() {
        return videoScrollerContainer.getCurrentState();
    }

    @Override
    public void onReachTop() {

    }

    /**
     * Only in scroller state 0 does the start of playback reveal the video and resize the popup to
     * the new layout.
     */
    @Override
    public void onPlayStarted() {
        if (videoScrollerContainer != null && videoScrollerContainer.getCurrentState() == 0) {
            videoScrollerContainer.showVideo();
            updateMenuPosition();
        }
    }

    @Override
    public void onEpisodePanelChanged(Integer index, boolean selected) {
        if(comicVideoView != null){
            comicVideoView.onEpisodePanelChanged(index, selected);
        }
    }

    /**
     * The extra presenter is created on the first report and kept; its callback's getPresenter
     * returns that same instance.
     */
    @Override
    public void reportPlayInfo(String episodeEntityId, String albumId, String albumEntityId, int watchDur, String channelId, long adDuration) {
        if(extraPresenter == null){
            extraPresenter = new VideoExtraPresenter(this,new VideoExtraPresenter.Callback(){

                @Override
                public void sendExtraPingBack() {
                    sendClickPingBack("player", "3400301", "brsu");
                }

                public VideoExtraPresenter getExtraPresenter(){
                    return extraPresenter;
                }

                @Override
                public AcgBaseMvpPresenter getPresenter() {
                    return getExtraPresenter();
                }
            });
        }
        extraPresenter.reportPlayInfo(episodeEntityId, albumId, albumEntityId, watchDur, channelId, adDuration);
    }

    @Override
    public String getPlayerUserId() {
        // Null when there is no presenter.
        String userId = null;
        if(videoPresenter!=null){
            userId = videoPresenter.getUserId();
        }

        return userId;
    }

    @Override
    public void onPlayerReset(Integer integer) {
        if(comicVideoView != null){
            comicVideoView.resetPlayer();
        }
    }

    public int getCurrentOrientation() {
        // Portrait is reported while the player view does not exist.
        return comicVideoView == null ? Configuration.ORIENTATION_PORTRAIT : comicVideoView.getCurrentorientation();
    }

    @Override
    public void onHistoryRecord(String qipuId, ChapterProgress progress) {
        // History is used only when no episode id came from the intent or was set before, so an
        // explicit id always wins.
        if (progress != null && entityId == 0) {
            try {
                // If the chapter id fails to parse, the exception skips the seek line too, so
                // seekPosition keeps its old value.
                entityId = Long.parseLong(progress.currentChapterId);
                seekPosition = Integer.parseInt(progress.readImageIndex + "");
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
            }

            // Falls back to the series id as an episode id, for example chapter id "0" leaves 0
            // and qipuId "12345" gives 12345; an id outside int range throws and is caught.
            if (entityId <= 0) {
                try {
                    entityId = Integer.parseInt(qipuId);
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        // startPlay does nothing if entityId is still 0; the detail callback then picks the
        // episode.
        startPlay(qipuId);
        if(episodeLayoutView!=null) {
            episodeLayoutView.reset();
        }

        loadDetail(qipuId);
    }

    /**
     * A new listener is built on each resume before the request, so abandon and request use
     * matching instances within one resume-pause cycle.
     */
    private void gainAudioFocus(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }

        requestAudioFocus();
    }

    private void requestAudioFocus(){
        // The audio manager is fetched lazily and focus is requested for the music stream with
        // full gain.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            if(mAudioManager == null){
                mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            }

            if (mAudioManager != null && mAudioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) !=
                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            } else {
            }
        }
    }

    private void releaseAudioFocus(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            if(mAudioManager != null) {
                mAudioManager.abandonAudioFocus(audioFocusListener);
                // Clearing the manager makes the next resume fetch it again.
                mAudioManager = null;
            }
        }
    }

    @Override
    public void onRelatedVideoClick(String qipuId) {
        sendClickPingBack("animationif", "3400106", "related_ani");
        // Like a sibling-series tap, the episode and offset are cleared so history decides where
        // the new series starts.
        entityId = 0;
        seekPosition = 0;
        loadVideo(qipuId);
    }

    @Override
    public void onBriefExpand(boolean isLongTitle) {
        // Only expansion of a long title is reported.
        if(isLongTitle) {
            sendClickPingBack("animationif", "3400101", "moreintro_ani");
        }
    }

    @Override
    public void onReachBottom() {
        fetchRecommend();
    }

    @Override
    public int getVideoType() {
        // 0 is returned until a detail is loaded; afterwards it is the detail's tv_programe value.
        return videoDetail == null ? 0 : videoDetail.getTv_programe();
    }


    @Override
    public void onPrivilegeLabelClick() {
        sendClickPingBack("animationif", "3400107", "fun_anidetail");
    }

}
