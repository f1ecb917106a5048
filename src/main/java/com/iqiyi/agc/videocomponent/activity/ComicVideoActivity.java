/*
 * Runs the anime video detail screen: a ComicVideoView player above a scroll container with title,
 * description, an episode strip, a related-album strip and a recommendation list that is inflated
 * on first use. Loading is a chain of callbacks. onCreate reads the intent extras, builds the
 * views and calls requestVideoDetail. The presenter answers in onReadProgressLoaded, which fills
 * entityId and seekPosition, may start playback, and calls applyQipuId to load the detail and the
 * collect state. onVideoDetailLoaded then fills the views through updateView and asks for
 * recommendations. The activity also serves as the presenter callback, the player's business
 * interface and the click listener for episodes and recommendations, and videoViewListener reports
 * episode changes, pause, play and progress saves back from the player. Choosing another anime
 * resets entityId and seekPosition to 0 before requestVideoDetail, so the new anime resumes from
 * its own read progress or from its first episode.
 */
package com.iqiyi.agc.videocomponent.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.cache.RuntimeCache;
import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.LoadingDrawableProvider;
import com.iqiyi.agc.videocomponent.LoginStateProvider;
import com.iqiyi.acg.videocomponent.presenter.SendBarragePresenter;
import com.iqiyi.agc.videocomponent.presenter.VideoPresenter;
import com.iqiyi.agc.videocomponent.adapter.EpisodeHorizontalAdapter;
import com.iqiyi.agc.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.agc.videocomponent.adapter.SuperEpisodeAdapter;
import com.iqiyi.acg.videocomponent.barrage.BarrageRequestManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.agc.videocomponent.model.EpisodeModel;
import com.iqiyi.agc.videocomponent.model.VideoDetailBean;
import com.iqiyi.agc.videocomponent.model.VideoRecommendBean;
import com.iqiyi.agc.videocomponent.utils.CenterLayoutManager;
import com.iqiyi.agc.videocomponent.widget.ComicVideoMaskView;
import com.iqiyi.agc.videocomponent.widget.ComicVideoView;
import com.iqiyi.agc.videocomponent.widget.ContentLoadingView;
import com.iqiyi.agc.videocomponent.widget.SelectorView;
import com.iqiyi.agc.videocomponent.widget.VideoRecommendMoreItem;
import com.iqiyi.agc.videocomponent.widget.VideoRecommendMoreView;
import com.iqiyi.agc.videocomponent.widget.VideoScrollerContainer;
import com.iqiyi.agc.videocomponent.widget.VideoScrollerView;
import com.iqiyi.acg.videocomponent.widget.pop.EpisodeSelectPop;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.videocomponent.VideoComponent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.facede.QYAppFacede;
import org.velreren.basecore.utils.IntentUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
public class ComicVideoActivity extends AcgBaseCompatActivity implements View.OnClickListener, VideoPresenter.Callback, EpisodeRecyclerViewAdapter.OnEpisodeClickListener, LoginStateProvider, ComicVideoMaskView.PlayerBusinessIface, ComicVideoView.BusinessCallback, VideoRecommendMoreItem.OnAnimeClickListener {
    private ComicVideoView videoView;
    private RecyclerView recyclerView;
    private RecyclerView superEpisodeRecyclerView;
    private TextView introductionView;
    private TextView briefView;
    private ImageView briefArrowView;
    private SelectorView collectionView;
    /**
     * Local copy of the collect state. toggleCollect flips it at once without waiting for the
     * presenter, requestCollectState overwrites it with the queried value, and refreshCollectState
     * shows it on both the collect button and the player.
     */
    private boolean collected = false;
    private VideoDetailBean videoDetail;
    private EpisodeHorizontalAdapter episodeAdapter;
    private SuperEpisodeAdapter superEpisodeAdapter;

    private VideoPresenter presenter;
    private SendBarragePresenter secondaryPresenter;

    private VideoScrollerContainer scrollerContainer;
    private TextView titleView;
    private TextView superEpisodeTitleView;
    private TextView playCountView;
    private View toolBar;
    private View superEpisodeParent;

    /**
     * Recomputed by computeAvailableWidth on every isDescriptionLong call; 0 means no usable
     * width, and isDescriptionLong then treats the text as short.
     */
    private int availableWidth = 0;
    private String qipuId;
    /**
     * Episode entity to resume. A value of 0 or less means none, and onVideoDetailLoaded then
     * starts the first episode. It is set from the ENTITY_ID extra or the read progress, and reset
     * to 0 when another anime is chosen.
     */
    private long entityId;
    /**
     * 1 when the loaded detail has a non-empty episode list, otherwise 0; setCurrentEpisode and
     * scrollToCurrentEpisode only touch the popup and the episode strip when it is 1.
     */
    private int type;
    /**
     * Start position passed to playFromHistory, from the SEEK extra (default 0) or from the read
     * progress index.
     */
    private int seekPosition;
    private boolean landscapeScreen;
    private AcgHistoryItemData readProgress;

    private ContentLoadingView loadingView;
    private EpisodeSelectPop episodePopup;

    private VideoScrollerView scrollView;
    private LinearLayout episodeLayoutView;
    private View episodeLayoutLine;
    private CenterLayoutManager episodeLayoutManager;
    /**
     * Stays null until onRecommendLoaded inflates recommendViewStub, which is why
     * requestVideoDetail checks it before hiding it.
     */
    VideoRecommendMoreView recommendMoreView;
    ViewStub recommendViewStub;
    /**
     * Created again on each onResume; releaseAudioFocus must abandon focus with the same instance
     * that requested it.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
    private AudioManager mAudioManager;

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Hands the base activity the same VideoPresenter that the rest of this class uses.
        return getVideoPresenter();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The null check keeps an existing presenter instead of building a second one.
        if (presenter == null) {
            presenter = new VideoPresenter(this, this);
        }
        //sdk INIT
        if (!VideoComponent.sdkInitialized) {
            QYAppFacede.getInstance().initAppForQiyi(getApplication(), 14);
            QYAppFacede.getInstance().setIsDebug(false, getApplication());
        }
        setContentView(R.layout.player_activity_comic_video);
        setTransparentStatusBar();
        qipuId = IntentUtils.getStringExtra(getIntent(), "QIPU_ID");
        validateQipuId(this, qipuId);
        // If ENTITY_ID is not a valid long, the exception is swallowed and entityId stays 0, so
        // onVideoDetailLoaded will pick the first episode.
        try {
            entityId = Long.parseLong(IntentUtils.getStringExtra(getIntent(), "ENTITY_ID"));
        } catch (Exception e) {
            ; // ignored
        }
        seekPosition = IntentUtils.getIntExtra(getIntent(), "SEEK", 0);
        landscapeScreen = IntentUtils.getBooleanExtra(getIntent(), "LANDSCREEN", false);
        // initView must run before initRecyclerViews and collapseIntro, because both use the views
        // that initView looks up.
        initView();
        initRecyclerViews();

        // Starts the asynchronous load chain; nothing plays until onReadProgressLoaded answers.
        requestVideoDetail(qipuId);
        collapseIntro();
        sendEntryPingBacks();
    }

    public void validateQipuId(Context context, String qipuId) {
        if (context != null && TextUtils.isEmpty(qipuId)) {
        }
    }

    //展开漫画简介
    public void expandIntro() {
        // Shows up to 50 lines and hides the arrow. The click listener is replaced so that the
        // next tap collapses again, which makes expandIntro and collapseIntro toggle each other.
        briefArrowView.setVisibility(View.GONE);
        briefView.setMaxLines(50);
        briefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseIntro();
            }
        });
    }

    //收起漫画简介
    public void collapseIntro() {
        // Limits the brief to 4 lines and shows the arrow; the next tap sends a ping-back and
        // expands. onCreate calls it before any text is set, so the brief starts collapsed.
        briefArrowView.setVisibility(View.VISIBLE);
        briefView.setMaxLines(4);
        briefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickPingBack("animationif", "3400101", "moreintro_ani");
                expandIntro();
            }
        });
    }

    private void initPop() {
        // The popup is created once and later calls do nothing. Its episodes use the dataloader
        // EpisodeModel type, so a picked episode is converted to this package's EpisodeModel by a
        // JSON round trip before playEpisode.
        if (episodePopup == null) {
            episodePopup = (EpisodeSelectPop) new EpisodeSelectPop(this).createPopup();
            episodePopup.setOnPopListener(new EpisodeSelectPop.OnPopListener() {
                @Override
                public void onPop(View view, com.iqiyi.dataloader.beans.video.EpisodeModel episode) {
                    playEpisode(JsonUtils.fromJson(JsonUtils.toJson(episode), EpisodeModel.class));
                    updatePopupHeight();
                }
            });
            episodePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Lets the scroller container handle touches again; showPopupAt turns
                    // interception on while the popup is open.
                    scrollerContainer.setIntercept(false);
                }
            });
        }
    }

    /**
     * make activity fill status bar
     */
    private void setTransparentStatusBar() {
        // Only on API 21 and above: content is laid out under the status bar and the bar is made
        // transparent. Older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 启动播放器
     */
    private void startPlay(String qipuId) {
        // Only plays when a resume entity is known; otherwise onVideoDetailLoaded or
        // onVideoDetailError starts playback once the detail request ends.
        if (entityId > 0) {
            videoView.playFromHistory(qipuId, entityId, seekPosition);
        }
    }

    /**
     * Hides recommendations left from the previous anime, then asks for the read progress. The
     * qipuId field itself is only replaced later, in applyQipuId.
     */
    private void requestVideoDetail(String qipuId) {
        if (recommendMoreView != null) {
            recommendMoreView.setVisibility(View.GONE);
        }
        presenter.loadReadProgress(qipuId, this);
    }

    private void applyQipuId(String qipuId) {
        // An empty id shows the error view instead of loading. The retry buttons in showLoadError
        // call this method again with the stored id.
        if (TextUtils.isEmpty(qipuId)) {
            showLoadError();
        } else {
            this.qipuId = qipuId;
            presenter.loadVideoDetail(qipuId);
            requestCollectState();
        }
    }

    private void showEpisodePopup() {
        // The height is set before the popup is shown so that it opens at the right size.
        updatePopupHeight();
        showPopupAt(scrollerContainer);
    }

    private void showPopupAt(View view) {
        initPop();
        episodePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        scrollerContainer.setIntercept(true);
        sendClickPingBack("animationif", "3400103", "moreset_ani");
    }

    private void updatePopupHeight() {
        if (episodePopup != null) {
            // With the container in state 0 the popup takes the container height minus the toolbar
            // height; in any other state it takes the container height minus the player height,
            // e.g. 1800 px container and 600 px player give 1200 px.
            if (scrollerContainer.getCurrentState() == 0) {
                episodePopup.updateHeight(scrollerContainer.getHeight() - VideoScrollerContainer.toolbarHeight);
            } else {
                episodePopup.updateHeight(scrollerContainer.getHeight() - videoView.getHeight());
            }
        }
    }

    private void initRecyclerViews() {
        // Both strips are horizontal with 12 dp spacing. Only the episode strip uses
        // CenterLayoutManager, which scrollToCurrentEpisode scrolls.
        episodeLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(episodeLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dip2px(this, 12.0F)));
        episodeAdapter = new EpisodeHorizontalAdapter();
        episodeAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(episodeAdapter);

        superEpisodeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        superEpisodeRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dip2px(this, 12.0F)));
        superEpisodeAdapter = new SuperEpisodeAdapter(this);
        superEpisodeAdapter.setOnItemClickListener(new SuperEpisodeAdapter.OnSuperEpisodeClickListener() {
            @Override
            public void onItemClick(View view, VideoDetailBean.SuperAlbumListBean bean) {
                // A related-album tap is refused when offline, ignored while the scroller
                // container is locked, and only shows a toast when it names the anime already
                // shown.
                if (!NetUtils.isNetworkAvailable(ComicVideoActivity.this)) {
                    ToastUtils.defaultToast(ComicVideoActivity.this, R.string.network_no_work_while_change_episode);
                } else if (!scrollerContainer.isLocked()) {
                    sendClickPingBack("animationif", "3400104", "series_ani");
                    // The numeric album id is turned into a string by concatenation, so it can be
                    // compared with the string qipuId.
                    if (!TextUtils.isEmpty(qipuId) && qipuId.equals(bean.getAnimeId() + "")) {
                        ToastUtils.defaultToast(ComicVideoActivity.this, R.string.current_super_episode_is_playing);
                    } else {
                        // Resetting the resume state makes the new anime start from its own read
                        // progress, or from its first episode if it has none.
                        entityId = 0;
                        seekPosition = 0;
                        requestVideoDetail(bean.getAnimeId() + "");
                    }
                }
            }
        });
        superEpisodeRecyclerView.setAdapter(superEpisodeAdapter);
    }

    /**
     * 初始化 view
     */
    @SuppressLint("NewApi")
    private void initView() {
        // The player's listener and business interface are attached right after the player view is
        // found. This must run after setContentView, since every lookup needs the inflated layout.
        videoView = (ComicVideoView) findViewById(R.id.comic_video_view);
        initVideoView();

        collectionView = (SelectorView) findViewById(R.id.collection_item);
        recyclerView = (RecyclerView) findViewById(R.id.rv_episode);
        introductionView = (TextView) findViewById(R.id.tv_episode_introduction);
        introductionView.setOnClickListener(this);
        collectionView.setOnClickListener(this);

        toolBar = findViewById(R.id.tool_bar);
        superEpisodeRecyclerView = (RecyclerView) findViewById(R.id.rv_super_episode);

        scrollerContainer = (VideoScrollerContainer) findViewById(R.id.video_scroller_container);
        scrollerContainer.setActionBar(toolBar);

        titleView = (TextView) findViewById(R.id.tv_animation_title);
        briefView = (TextView) findViewById(R.id.anim_detail_brief);
        briefArrowView = (ImageView) findViewById(R.id.anim_detail_brief_down_png);

        playCountView = (TextView) findViewById(R.id.tv_animation_introduction);
        superEpisodeTitleView = (TextView) findViewById(R.id.tv_super_episode_title);

        initLoadingView();

        scrollView = (VideoScrollerView) findViewById(R.id.video_scroll_view);
        episodeLayoutView = (LinearLayout) findViewById(R.id.episode_layout);
        episodeLayoutLine = findViewById(R.id.episode_layout_line);

        recommendViewStub = (ViewStub) findViewById(R.id.recommend_viewstub);

        superEpisodeParent = findViewById(R.id.super_episode_parent);
    }

    private void hideEpisodeLayout() {
        episodeLayoutLine.setVisibility(View.GONE);
        episodeLayoutView.setVisibility(View.GONE);
    }

    private void showEpisodeLayout() {
        episodeLayoutLine.setVisibility(View.VISIBLE);
        episodeLayoutView.setVisibility(View.VISIBLE);
    }

    private void initLoadingView() {
        loadingView = (ContentLoadingView) findViewById(R.id.loading_view);
        loadingView.setCartoonErrorTextNotice(getString(R.string.cartoon_load_error));
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void initVideoView() {
        videoView.setComicVideoListerner(videoViewListener);
        videoView.setPlayerBusinessIface(this);
    }

    private void showLoadError() {
        // Shows one of two error states, chosen by whether the network is available. Both retry
        // handlers set load type 0 and call applyQipuId with the stored qipuId, and the loading
        // view is made visible in either case.
        if (NetUtils.isNetworkAvailable(this)) {
            loadingView.setLoadType(3);
            loadingView.setCartoonErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingView.setLoadType(0);
                    applyQipuId(qipuId);
                }
            });
        } else {
            loadingView.setLoadType(2);
            loadingView.setNetErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingView.setLoadType(0);
                    applyQipuId(qipuId);
                }
            });
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    private void refreshCollectState() {
        // Keeps the collect button and the player's collect control in step with the collected
        // field.
        collectionView.setSelected(collected);
        videoView.setCollection(collected);
    }

    private void updateView() {
        // Detail callbacks can arrive after finish(), so the views are left alone then.
        if (isFinishing()) {
            return;
        }
        loadingView.hide();
        // For example, a detail with 12 episodes gives type 1, and a null or empty list gives type
        // 0, which hides the episode section.
        type = videoDetail.getEpisodes() != null && videoDetail.getEpisodes().size() != 0 ? 1 : 0;
        // Must run after type is set, because setCurrentEpisode only updates the popup and the
        // strip when type is 1.
        setCurrentEpisode(videoView.getCurrentPlayEpisode());
        if (type == 1) {
            showEpisodeListDelayed();
        } else {
            hideEpisodeLayout();
        }
        titleView.setText(videoDetail.getTitle());
        if (TextUtils.isEmpty(videoDetail.getDescription())) {
            briefView.setVisibility(View.GONE);
            briefArrowView.setVisibility(View.GONE);
        } else {
            briefView.setVisibility(View.VISIBLE);
            briefView.setText(videoDetail.getDescription());
            // Short descriptions get no arrow and no click listener, so they cannot be expanded or
            // collapsed.
            if (isDescriptionLong(videoDetail.getDescription())) {
                collapseIntro();
            } else {
                briefArrowView.setVisibility(View.GONE);
                briefView.setOnClickListener(null);
            }
        }
        playCountView.setText(videoDetail.getPlayCountBrief());
        introductionView.setText(videoDetail.getUpdate_strategy());
        // Relies on the currentEpisode set a few lines above; it does nothing when there are no
        // episodes.
        scrollToCurrentEpisode();
        if (videoDetail.getSuper_album_list() != null && videoDetail.getSuper_album_list().size() != 0) {
            superEpisodeParent.setVisibility(View.VISIBLE);
            superEpisodeTitleView.setText(videoDetail.getSuper_album_name());
            // The adapter receives the current anime id so that findCurrentPosition can scroll the
            // related-album strip to it.
            superEpisodeAdapter.setSuperAlbums(videoDetail.getSuper_album_list(), videoDetail.getAnimeId());
            superEpisodeRecyclerView.scrollToPosition(superEpisodeAdapter.findCurrentPosition());
        } else {
            superEpisodeParent.setVisibility(View.GONE);
        }
    }

    void showEpisodeListDelayed() {
        // The episode list is filled 300 ms later, posted on loadingView, and skipped if the
        // activity is finishing by then. The popup is only updated if it already exists; its list
        // is converted to the dataloader type by a JSON round trip.
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ComicVideoActivity.this != null && !ComicVideoActivity.this.isFinishing()) {
                    showEpisodeLayout();
                    if (episodePopup != null) {
                        episodePopup.updateEpisodes(JsonUtils.<List<com.iqiyi.dataloader.beans.video.EpisodeModel>>fromJson(JsonUtils.toJson(videoDetail.getEpisodes()), new com.google.gson.reflect.TypeToken<List<com.iqiyi.dataloader.beans.video.EpisodeModel>>() {}.getType()));
                    }
                    episodeAdapter.setEpisodes(videoDetail.getEpisodes());
                }
            }
        }, 300);
    }

    private boolean isDescriptionLong(String description) {
        boolean result = false;
        computeAvailableWidth(this);
        if (availableWidth != 0) {
            // Estimates how many characters fit on one line as the available width divided by 14
            // sp in pixels. Text is long when it needs more than two full lines: with 1056 px and
            // 42 px per character there are 25 per line, so 60 characters (2 lines, remainder 10)
            // is long, while 50 (exactly 2 lines) and 40 (1 line) are not.
            int singleLineCount = availableWidth / DensityUtils.sp2px(this, 14.0F);
            int descLength = description.length();
            int lines = descLength / singleLineCount;
            if (lines > 2) {
                result = true;
            } else if (lines == 2) {
                result = descLength % singleLineCount > 0;
            }
        }
        return result;
    }

    private void computeAvailableWidth(Context context) {
        // Screen width minus 24 dp of padding, clamped at 0.
        availableWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 24.0F);
        if (availableWidth < 0) {
            availableWidth = 0;
        }
    }

    private void scrollToCurrentEpisode() {
        // Needs a known current episode and an episode list. The scroll waits 500 ms, then jumps
        // and smooth-scrolls to the episode's sequence number, which is used as the adapter
        // position.
        if (currentEpisode == null || type != 1) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || ComicVideoActivity.this == null || ComicVideoActivity.this.isFinishing()) {
                    return;
                }
                recyclerView.getLayoutManager().scrollToPosition(currentEpisode.getSequenceNum());
                recyclerView.smoothScrollToPosition(currentEpisode.getSequenceNum());
            }
        }, 500);
    }

    /**
     * The episode the player reports as playing. It is null until the player reports one, and
     * toggleCollect reads its order for the collect record.
     */
    private EpisodeModel currentEpisode;

    /**
     * Stores the episode and, when episodes exist, creates the popup if needed and marks the
     * selection in both the popup (after JSON conversion) and the strip.
     */
    private void setCurrentEpisode(EpisodeModel currentEpisode) {
        this.currentEpisode = currentEpisode;
        if (type == 1) {
            initPop();
            episodePopup.updateSelectEpisode(JsonUtils.fromJson(JsonUtils.toJson(this.currentEpisode), com.iqiyi.dataloader.beans.video.EpisodeModel.class));
            episodeAdapter.setCurrentEpisode(this.currentEpisode);
        }
    }

    private void releaseAdapters() {
        episodeAdapter.clearEpisodes();
        superEpisodeAdapter.clearSuperAlbums();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Back in portrait, the strip is re-centred on the current episode after 500 ms plus the
        // 500 ms inside scrollToCurrentEpisode, and the page is scrolled to the top after 100 ms.
        // In any other orientation an open episode popup is dismissed.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToCurrentEpisode();
                }
            }, 500);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollView != null) {
                        scrollView.scrollTo(0, 0);
                    }
                }
            }, 100);
        } else {
            if (episodePopup != null && episodePopup.isShowing()) {
                episodePopup.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        // Pausing signals the pause behaviour to the task component, pauses the player and gives
        // up audio focus; onResume does the reverse.
        super.onPause();
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, ComicVideoActivity.class.getSimpleName(),
                "BEHAVIOR_PAUSE_READER_OR_PLAYER", null);
        videoView.onActivityPause();
        releaseAudioFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoView.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.onActivityStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, ComicVideoActivity.class.getSimpleName(),
                "BEHAVIOR_START_READER_OR_PLAYER", null);
        initAudioFocus();
        videoView.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        // Releases everything tied to this screen: barrage registration, the player, both
        // presenters, adapter data and the popup, which is also set to null. It then clears the
        // barrage request cache and RuntimeCache.
        super.onDestroy();
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ComicVideoActivity.class.getSimpleName());

        BarrageManager.getInstance().unregister(this);
        videoView.onActivityDestroy();
        if (presenter != null) {
            presenter.onRelease();
            presenter.onDestroy();
        }
        if (secondaryPresenter != null) {
            secondaryPresenter.onRelease();
            secondaryPresenter.onDestroy();
        }
        releaseAdapters();
        if (episodePopup != null) {
            episodePopup.dismiss();
            episodePopup.onReleaseData();
            episodePopup = null;
        }
        BarrageRequestManager.getInstance(this).clear();
        RuntimeCache.clearData();
    }

    @Override
    public void onClick(View v) {
        // The update-strategy text opens the episode popup. The collect ping-back reads collected
        // after toggleCollect has flipped it, unless toggleCollect returned early because nothing
        // was loaded.
        if (v == introductionView) {
            showEpisodePopup();
        } else if (v == collectionView) {
            toggleCollect();
            sendClickPingBack("animationif", "3400102", collected ? "collect_ani01" : "collect_ani02");
        }
    }


    private void toggleCollect() {
        // Nothing happens until a presenter and a loaded detail exist.
        if (presenter == null || videoDetail == null) {
            return;
        }
        if (collected) {
            presenter.cancelCollect(qipuId);
            ToastUtils.defaultToast(this, "已取消收藏");
        } else {
            String order = currentEpisode == null ? "" : currentEpisode.getOrder() + "";
            // nextOrder is the last episode's entity id as text, e.g. "900" when the list ends
            // with entity 900, or "" when there are no episodes. The total passed on is the larger
            // of total and last_episode.
            String nextOrder = CollectionUtils.isNullOrEmpty(videoDetail.getEpisodes()) ? "" : videoDetail.getEpisodes().get(videoDetail.getEpisodes().size() - 1).getEntity_id() + "";
            presenter.addCollect(qipuId, videoDetail.getTitle(), videoDetail.getImage_url(),
                    order, nextOrder, Math.max(videoDetail.getTotal(), videoDetail.getLast_episode()), videoDetail.getIs_finished());
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, ComicVideoActivity.class.getSimpleName(),
                    "BEHAVIOR_COLLECT", new AcgRouterUtils.TaskTriggerCallback() {
                        @Override
                        public void onTriggerResult(String type, String behaviorEvent, boolean allTasksFinished, boolean isReward) {
                            // The collect toast appears only while the task component reports
                            // unfinished tasks for the collect behaviour.
                            if (!allTasksFinished && "BEHAVIOR_COLLECT".equalsIgnoreCase(behaviorEvent)) {
                                ToastUtils.defaultToast(ComicVideoActivity.this, "已收藏至空间");
                            }
                        }
                    });
        }
        // The flag is flipped at once, without waiting for the presenter to confirm.
        collected = !collected;
        refreshCollectState();
    }

    private void requestCollectState() {
        // The result is cast straight to Boolean, and any error counts as not collected, so the
        // button then shows the uncollected state.
        presenter.queryCollectState(qipuId).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object object) {
                onCollectStateLoaded((Boolean) object);
            }

            @Override
            public void onError(Throwable t) {
                onCollectStateLoaded(false);
            }

            @Override
            public void onComplete() {
            }

            public void onCollectStateLoaded(Boolean collectedResp) {
                collected = collectedResp;
                refreshCollectState();
                videoView.setCollection(collected);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity only closes when the player does
        // not use it.
        if (videoView == null || !videoView.onBackPressed()) {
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
        // The player gets the detail even when it is null.
        videoView.setVideoInfo(this.videoDetail);
        if (videoDetail != null) {
            // With no resume entity, the first episode's entity id is played, or the anime id
            // itself when there are no episodes, always from position 0.
            if (entityId <= 0) {
                videoView.playFromHistory(videoDetail.getAnimeId() + "", videoDetail.getEpisodes() != null && videoDetail.getEpisodes().size() > 0 ? videoDetail.getEpisodes().get(0).getEntity_id() : videoDetail.getAnimeId(), 0);
            }
            // From here on qipuId is the id the detail reports, so ping-backs and collect calls
            // use the server's id.
            qipuId = videoDetail.getAnimeId() + "";
            updateView();
            presenter.loadRecommend(qipuId);
        }
    }

    @Override
    public void onVideoDetailError(String message) {
        if (videoView != null) {
            // The player's info is cleared when the detail fails, and if no resume entity was
            // found it still tries to play qipuId with entity 0.
            videoView.setVideoInfo(null);
        }
        if (entityId <= 0) {
            videoView.playFromHistory(qipuId, 0L, 0);
        }
        showLoadError();
    }

    @Override
    public void onRecommendLoaded(List<VideoRecommendBean> videoRecommends) {
        // getParent becomes null once the stub has been inflated, so only the first call inflates
        // it and later calls reuse recommendMoreView.
        if (recommendViewStub.getParent() != null) {
            View recommendView = recommendViewStub.inflate();
            recommendMoreView = (VideoRecommendMoreView) recommendView.findViewById(R.id.video_recommendmore_view);
        }
        recommendMoreView.setData(videoRecommends);
    }

    @Override
    public void onItemClick(View clickView, EpisodeModel episode) {
        // Episode taps are ignored while the scroller container is locked.
        if (!scrollerContainer.isLocked()) {
            playEpisode(episode);
        }
    }

    private void playEpisode(EpisodeModel episode) {
        // The ping-back is sent before the checks, so refused taps are counted too. The player
        // reports the switch back through onEpisodeChanged.
        sendClickPingBack("animationif", "3400103", "set_ani");
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.defaultToast(this, R.string.network_no_work_while_change_episode);
        } else {
            if (videoView != null) {
                // Tapping the episode that is already playing only shows a toast.
                if (videoView.getCurrentPlayEpisode() != null && videoView.getCurrentPlayEpisode().getEntity_id() == episode.getEntity_id()) {
                    ToastUtils.defaultToast(this, R.string.current_episode_is_playing);
                } else {
                    videoView.onEpisodeSelected(episode);
                }
            }
        }
    }

    @Override
    public void onLoginClick() {
        if (presenter != null) {
            presenter.toLogin();
            sendClickPingBack("player", "3400202", "loading");
        }
    }

    @Override
    public void onOpenVipClick() {
        if (presenter != null) {
            presenter.toBuyFun();
            sendClickPingBack("player", "3400202", "buy_fun");
        }
    }

    /**
     * Same as onLoginClick but without the ping-back.
     */
    public void presentLoadingAction() {
        if (presenter != null) {
            presenter.toLogin();
        }
    }

    public void presentBuyFunAction() {
        if (presenter != null) {
            presenter.toBuyFun();
        }
    }

    public VideoPresenter getVideoPresenter() {
        return presenter;
    }

    @Override
    public boolean isLogin() {
        // Each of these status queries answers false while there is no presenter.
        return presenter == null ? false : presenter.isLogin();
    }

    @Override
    public boolean isFunVip2() {
        return presenter == null ? false : presenter.isFunVip();
    }

    @Override
    public boolean isFreeVideo() {
        return presenter == null ? false : presenter.isFreeVideo();
    }

    @Override
    public void sendClickPingBack(String platform, String event, String rSeat) {
        if (presenter != null) {
            // The current qipuId is attached to every click ping-back.
            presenter.sendClickPingBack(platform, event, rSeat, qipuId);
        }
    }

    public void sendEntryPingBacks() {
        if (presenter != null) {
            // Two page ping-backs, the first with the anime id; in onCreate this is still the id
            // taken from the intent.
            presenter.sendPagePingBack("animationif", "", "", qipuId);
            presenter.sendPagePingBack("player", "", "", "");
        }
    }

    @Override
    public void sendStatisticsMap(HashMap<String, String> params) {
        if (presenter != null) {
            presenter.sendStatistics(params);
        }
    }

    @Override
    public int getPlayerState() {
        // Gives the player the scroller container's state, the same state that updatePopupHeight
        // and resetScrollerState test.
        return scrollerContainer.getCurrentState();
    }

    @Override
    public void resetScrollerState() {
        // In state 0 the video is expanded, and the popup is resized because the space left for it
        // has changed.
        if (scrollerContainer != null && scrollerContainer.getCurrentState() == 0) {
            scrollerContainer.expandVideo();
            updatePopupHeight();
        }
    }

    @Override
    public void setPlayState(Integer playbackPlayState, boolean switchEpisodeAfterStoppedOrCompleted) {
        if (videoView != null) {
            // Only a state of 1 starts playback; null or any other value pauses.
            if (playbackPlayState != null && playbackPlayState == 1) {
                videoView.start();
            } else {
                videoView.pause();
            }
        }
    }

    @Override
    public void sendBarrage(String albumId, String tvId, String content, int density, String color, long position) {
        // The barrage presenter is created on first use and kept for later sends; its callback
        // returns the stored field and sends a ping-back on success.
        if (secondaryPresenter == null) {
            secondaryPresenter = new SendBarragePresenter(this, new SendBarragePresenter.SendBarrageCallBack() {
                @Override
                public SendBarragePresenter getPresenter() {
                    return getBrsuPresenter();
                }

                @Override
                public void onsuccess() {
                    sendClickPingBack("player", "3400301", "brsu");
                }

                public SendBarragePresenter getBrsuPresenter() {
                    return secondaryPresenter;
                }
            });
        }
        secondaryPresenter.sendBarrage(0, albumId, tvId, content, density, color, position);
    }

    @Override
    public String getCurrentUserId() {
        if (presenter != null) {
            return presenter.getUserId();
        }
        // Null when no presenter exists.
        return null;
    }

    @Override
    public void onPlaybackChanged(Integer orientation) {
        if (videoView != null) {
            videoView.refreshPlayState();
        }
    }

    public int getCurrentOrientation() {
        // Falls back to portrait while there is no player.
        return videoView == null ? Configuration.ORIENTATION_PORTRAIT : videoView.getCurrentorientation();
    }

    @Override
    public void onReadProgressLoaded(String qipuId, AcgHistoryItemData item) {
        this.readProgress = item;
        // With saved progress, entityId and seekPosition are overwritten. A parse failure leaves
        // the previous values, and if only the seek parse fails, seekPosition keeps its old value.
        // Example: chapter "12345" and index 30 give entityId 12345 and seekPosition 30.
        if (this.readProgress != null) {
            try {
                entityId = Long.parseLong(this.readProgress.currentChapterId);
                seekPosition = Integer.parseInt(this.readProgress.readImageIndex + "");
            } catch (Exception e) {
                ; // ignored
            }
            // If no episode id was recovered, the anime id is parsed as an int instead; ids
            // outside int range throw and leave entityId at 0.
            if (entityId <= 0) {
                try {
                    entityId = Integer.parseInt(qipuId);
                } catch (Exception e) {
                    ; // ignored
                }
            }
        }
        // startPlay only plays when entityId is positive, and applyQipuId then loads the detail
        // for the same id.
        startPlay(qipuId);
        applyQipuId(qipuId);
    }

    private void initAudioFocus() {
        // Runs on every onResume, so focus is asked for each time the screen comes back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
        requestAudioFocus();
    }

    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // The AudioManager is fetched again after each release, since releaseAudioFocus sets
            // it to null.
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            if (mAudioManager != null) {
                int result = mAudioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    //申请失败
                }
            }
        }
    }

    private void releaseAudioFocus() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            if (mAudioManager != null) {
                // Called from onPause; the listener passed here must be the one that requested
                // focus.
                mAudioManager.abandonAudioFocus(audioFocusListener);
                mAudioManager = null; //释放焦点以后，重新申请的时候就是一个新的对象了
            }
        }
    }

    /**
     * Built when the activity object is constructed, so it already exists when initVideoView
     * attaches it in onCreate.
     */
    private ComicVideoView.ComicVideoListener videoViewListener = new ComicVideoView.ComicVideoListener() {
        @Override
        public void onEpisodeChanged(EpisodeModel episode) {
            // Keeps the popup selection and the strip in step with what the player switched to.
            setCurrentEpisode(episode);
            scrollToCurrentEpisode();
        }

        @Override
        public void onPause() {
            // The container only records a pause when the player's mask status is -1; any other
            // mask status is reported as not paused.
            scrollerContainer.setVideoPause(videoView.getMaskStatu() == -1);
        }

        @Override
        public void onPlay() {
            scrollerContainer.setVideoPause(false);
            // Playing clears the pause flag and, in state 0, expands the video again.
            resetScrollerState();
        }

        @Override
        public void onCollectClick(boolean selected) {
            toggleCollect();
            // As in onClick, the ping-back label comes from collected after the toggle.
            sendClickPingBack("player", "3400201", collected ? "tplayco_01" : "tplayco_02");
        }

        @Override
        public void onProgressChanged(String key, String value, long movieId, long mTvId) {
        }

        @Override
        public void onSaveProgress(EpisodeModel episode, int orientation) {
            // History is saved in one of three forms. Without a detail, only the episode's order
            // and id are saved. A detail without episodes is saved with fixed "1" values and a
            // finished flag. Otherwise the episode is saved together with the last episode's id
            // and order as the latest one.
            if (presenter != null) {
                if (videoDetail == null) {
                    presenter.saveHistory(ComicVideoActivity.this, qipuId, "", "", episode.getOrder() + "", episode.getEntity_id(), 0L, "", 0, false, orientation);
                } else {
                    // The last element of the episode list is taken as the latest episode; it is
                    // null when the list is null or empty.
                    EpisodeModel lastEpisode = videoDetail.getEpisodes() == null || videoDetail.getEpisodes().size() == 0 ? null : videoDetail.getEpisodes().get(videoDetail.getEpisodes().size() - 1);
                    if (lastEpisode == null) {
                        // 正片
                        presenter.saveHistory(ComicVideoActivity.this, qipuId, videoDetail.getTitle(),
                                videoDetail.getImage_url(), "1", 0L, 0L, "1", 1, true, orientation);
                    } else {
                        // 分集
                        presenter.saveHistory(ComicVideoActivity.this, qipuId, videoDetail.getTitle(),
                                videoDetail.getImage_url(), episode.getOrder() + "", episode.getEntity_id(),
                                lastEpisode.getEntity_id(), lastEpisode.getOrder() + "", videoDetail.getTotal(), videoDetail.getIs_finished(), orientation);
                    }
                }
            }
        }
    };

    @Override
    public void onAnimeClick(String newAnimeId) {
        sendClickPingBack("animationif", "3400105", "reco_ani");
        // A recommended anime starts from its own read progress or its first episode, in the same
        // way as a related-album tap.
        entityId = 0;
        seekPosition = 0;
        requestVideoDetail(newAnimeId);
    }
}
