/*
 * A bottom-sheet preview page for one comic: it slides up from the screen bottom, shows title,
 * tags, brief, popularity and the current episode's images, and can be dragged down or closed to
 * dismiss. Data flows as a chain: loadData asks for reading history and collection status,
 * onHistoryFetched picks an episode and page and requests preview info, and
 * onFetchPreviewInfoSuccess fills the header and asks for the next episode id. changePageType
 * switches between the normal layout (pageType 0) and non-normal states, and mShouldShowErrorPage
 * records the result for the animation, scroll and touch code. The top margin of mPreviewContainer
 * is the single value that the enter, spring-back and exit animations and the drag gesture all
 * rewrite.
 */
package com.iqiyi.acg.comic.cpreview;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cpreview.presenter.ComicPreviewPresenter;
import com.iqiyi.acg.comic.cpreview.widget.ComicPreviewTagView;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.discontinue.DiscontinueMonitor;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.comicpreview.PreviewBookBaseBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewEpisodeBaseBean;

/**
 * Acts as its own click, touch, app-bar offset and adapter callback listener, so all view wiring
 * leads back into this class.
 */
public class ComicPreviewActivity extends AcgBaseCompatMvpActivity<ComicPreviewPresenter> implements
        View.OnClickListener, IPreviewCallback, ComicPreviewImageAdapter.ViewClickCallback,
        AppBarLayout.OnOffsetChangedListener, View.OnTouchListener {

    /**
     * Intent extra key for the comic id; it is also reused as the key in the bundle sent to the
     * reader.
     */
    public static final String COMIC_ID = "comicId";
    /**
     * Episode id sent to fetchPreviewInfo when the history does not name a usable episode.
     */
    public static final String DEFAULT_READ_EPISODE_ID = "-1";
    public static final String COMIC_TITLE = "comicTitle";
    public static final String COMIC_TAG_LIST = "comicTagList";
    public static final String COMIC_BRIEF = "comicBrief";
    /**
     * Duration in ms for a full-screen-height slide; each animation scales it by the distance it
     * moves.
     */
    private static final long MAX_ANIM_DURATION = 300;
    /**
     * At most this many tag views are added by refreshTags.
     */
    private static final int MAX_TAG_NUM = 3;

    /**
     * Set as view tags so onClick and onTouch can tell the views apart by tag instead of by view
     * id.
     */
    private enum VIEW_TAG {
        ACTION_BAR,
        ACTION_CLOSE,
        ACTION_DETAIL,
        HEADER_CLOSE,
        HEADER_DETAIL,
        HEADER_COLLECT,
    }

    /**
     * Intent extras; the title, tag list and brief can later be filled from preview data, but only
     * while empty.
     */
    private String mComicId;
    private String mComicTitle;
    private String mComicTagList;
    private String mComicBrief;
    /**
     * Last successful preview data; collection toggling and collectPingback need it and do nothing
     * useful while it is null.
     */
    private PreviewDataBean mPreviewInfo;

    private RelativeLayout mActionBar;
    private LinearLayout mActionCloseBtn;
    private TextView mActionBookTitle;
    private TextView mActionDetailBtn;
    private LinearLayout mHeaderClose;
    private TextView mHeaderTitle;
    private View mHeaderDetailBtn;
    private TextView mHeaderCollectBtn;
    private LinearLayout mTagsContainer;
    private TextView mUpdateTitleTv;
    private TextView mPopularityTv;
    private TextView mContentBrief;
    private TextView mContentChapterTitle;
    private RecyclerView mContentRecycler;
    private CoordinatorLayout mPreviewContainer;
    private AppBarLayout mPreviewAppBarLayout;

    private ComicPreviewImageAdapter mPreviewAdapter;

    /**
     * Episode chosen from history and then replaced by the episode in the preview data; the reader
     * jump uses it.
     */
    private String mCurrEpisodeId;
    /**
     * Page index from history, then updated by onPageIndexChanged; onEnterNextEpisode sends it to
     * the reader.
     */
    private volatile int mCurrPageIndex;
    /**
     * Taken from the preview data's lastEpisode and stored as latestChapterId when collecting.
     */
    private String mLastEpisodeId;
    private String mNextEpisodeId;
    private boolean mIsCollected;

    /**
     * Raw screen Y values of the current drag; clearBlurRefreshFlags zeroes them after every up or
     * cancel.
     */
    private float mTouchDownY;
    private float mTouchMoveY;
    private float mTouchEndY;
    /**
     * Set on an accepted ACTION_DOWN; without it, moves do not drag the sheet and an up always
     * springs back.
     */
    private boolean mTouchRefreshFlag;

    /**
     * These two initial values are in effect only during initView; initConfig then replaces them
     * with the screen height minus the status bar and the measured status bar height.
     */
    private int mOriginMargin = 1200;
    private int mStatusBarHeight = 60;
    /**
     * Drag distance (two fifths of the screen height) that must be exceeded on release to dismiss
     * the page.
     */
    private int mScrollProtectionHeight;
    /**
     * 50dp in pixels; the app-bar offset range over which the action bar fades in.
     */
    private int mActionBarHeight;
    /**
     * True while the page is in a non-normal state, i.e. the last changePageType call had a
     * nonzero pageType.
     */
    private volatile boolean mShouldShowErrorPage;


    /**
     * The order matters: extras are read before initView sends a pingback with mComicId,
     * initConfig needs the views, the page starts in state 3 before data loads, and the enter
     * animation runs last once the real margins are known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_comic_preview);
        ScreenUtils.applyStatusBarStyleLegacy(this, Color.TRANSPARENT, true, 0);

        initBaseData();
        DiscontinueMonitor.getInstance().addHandler(this);

        initView();
        initConfig();
        refreshViews();

        changePageType(null, 3);

        loadData();

        initAnim();
    }

    /**
     * Back closes through the slide-down animation instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        finishCurPageWithAnim();
    }

    @Override
    protected void onDestroy() {
        DiscontinueMonitor.getInstance().removeHandler(this);
        super.onDestroy();
    }

    @Override
    protected String getDiscontinueMonitorId() {
        return mComicId;
    }

    @Override
    public ComicPreviewPresenter getPresenter() {
        return new ComicPreviewPresenter(this, this);
    }

    @Override
    public String getOriginRpage() {
        return "cmprev";
    }

    /**
     * Any extra may be null; the refresh methods turn null or empty values into empty text.
     */
    private void initBaseData() {
        mComicId = getIntent().getStringExtra(COMIC_ID);
        mComicTitle = getIntent().getStringExtra(COMIC_TITLE);
        mComicTagList = getIntent().getStringExtra(COMIC_TAG_LIST);
        mComicBrief = getIntent().getStringExtra(COMIC_BRIEF);
    }

    private void initView() {
        mPreviewContainer = findViewById(R.id.comic_preview_container);
        mPreviewContainer.setOnTouchListener(this);
        // Places the sheet just below the screen using the initial margin values; initAnim then
        // slides it up.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mPreviewContainer.getLayoutParams();
        params1.topMargin = mOriginMargin + mStatusBarHeight;
        mPreviewContainer.setLayoutParams(params1);

        mPreviewAppBarLayout = findViewById(R.id.comic_preview_app_bar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mPreviewAppBarLayout.getLayoutParams();
        // Installs a custom behavior on the app bar inside the CoordinatorLayout.
        params.setBehavior(new FixAppBarLayoutBehavior());
        mPreviewAppBarLayout.addOnOffsetChangedListener(this);

        // Each clickable view gets a VIEW_TAG so onClick can dispatch on it.
        mActionBar = findViewById(R.id.comic_preview_action_bar);
        mActionBar.setTag(VIEW_TAG.ACTION_BAR);
        mActionBar.setOnTouchListener(this);
        mActionCloseBtn = findViewById(R.id.comic_preview_action_close);
        mActionCloseBtn.setOnClickListener(this);
        mActionCloseBtn.setTag(VIEW_TAG.ACTION_CLOSE);
        mActionBookTitle = findViewById(R.id.comic_preview_action_title_txt);
        mActionDetailBtn = findViewById(R.id.comic_preview_action_detail);
        mActionDetailBtn.setOnClickListener(this);
        mActionDetailBtn.setTag(VIEW_TAG.ACTION_DETAIL);

        mHeaderClose = findViewById(R.id.comic_preview_header_close);
        mHeaderClose.setOnClickListener(this);
        mHeaderClose.setTag(VIEW_TAG.HEADER_CLOSE);
        mHeaderTitle = findViewById(R.id.comic_preview_header_title);

        mHeaderDetailBtn = findViewById(R.id.comic_preview_header_detail);
        mHeaderDetailBtn.setOnClickListener(this);
        mHeaderDetailBtn.setTag(VIEW_TAG.HEADER_DETAIL);

        mHeaderCollectBtn = findViewById(R.id.comic_preview_header_collect);
        mHeaderCollectBtn.setOnClickListener(this);
        mHeaderCollectBtn.setTag(VIEW_TAG.HEADER_COLLECT);

        mTagsContainer = findViewById(R.id.comic_preview_tags_container);

        mUpdateTitleTv = findViewById(R.id.comic_preview_latest);
        mPopularityTv = findViewById(R.id.comic_preview_hot);

        mContentBrief = findViewById(R.id.comic_preview_content_brief);
        mContentChapterTitle = findViewById(R.id.comic_preview_content_title);
        mContentRecycler = findViewById(R.id.comic_preview_recycler);
        mContentRecycler.setOnTouchListener(this);
        mContentRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Page-view pingback, sent once as the views are set up.
        sendBehaviorPingback(RPageRegistry.rpageValue, RPageRegistry.cmPrev, "", "", mComicId);
    }

    private void initConfig() {
        // Converted to pixels here because it needs the activity context.
        mActionBarHeight = DisplayUtils.dpToPxSafe(this, 50);
        mScrollProtectionHeight = ScreenUtils.getScreenHeight() * 2 / 5;

        mStatusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // The sheet's resting top is the status bar height, so this is the full travel distance of
        // the slide animations.
        mOriginMargin = ScreenUtils.getScreenHeight() - mStatusBarHeight;

        mPreviewAdapter = new ComicPreviewImageAdapter(this);
        mPreviewAdapter.setItemClickListener(this);
        mPreviewAdapter.setPreviewCallback(this);
        // The adapter calls back into this activity for item clicks, touches and preview events.
        mContentRecycler.setLayoutManager(new LinearLayoutManagerWorkaround(this));
        mContentRecycler.setHasFixedSize(true);
        mContentRecycler.setClipToPadding(false);
        mContentRecycler.setAdapter(mPreviewAdapter);
    }

    private void refreshBrief() {
        mContentBrief.setText(TextUtils.isEmpty(mComicBrief) ? "" : mComicBrief);
    }

    private void refreshTitle() {
        mActionBookTitle.setText(TextUtils.isEmpty(mComicTitle) ? "" : mComicTitle);
        mHeaderTitle.setText(TextUtils.isEmpty(mComicTitle) ? "" : mComicTitle);
    }

    /**
     * Tags come from a comma-separated string; empty entries are skipped and no more than
     * MAX_TAG_NUM views are inserted, at the front of the container.
     */
    private void refreshTags() {
        if (null == mTagsContainer || TextUtils.isEmpty(mComicTagList)) {
            return;
        }
        // Trims the container to at most MAX_TAG_NUM + 1 children by removing from the front, so a
        // second call does not keep stacking tag views before the remaining children.
        if (mTagsContainer.getChildCount() > (MAX_TAG_NUM + 1)) {
            mTagsContainer.removeViews(0, mTagsContainer.getChildCount() - (MAX_TAG_NUM + 1));
        }
        String[] comicTags = mComicTagList.split(",");
        // An empty split result yields no tags at all.
        if (comicTags == null || comicTags.length == 0) {
            return;
        }
        int tagViewIndex = 0;

        // Stops after three non-empty tags; for "a,,b,c,d" the views are a, b and c.
        for (int i = 0; i < comicTags.length && tagViewIndex < MAX_TAG_NUM; i++) {
            if (TextUtils.isEmpty(comicTags[i])) {
                continue;
            }
            ComicPreviewTagView tagView = new ComicPreviewTagView(this).setTagText(comicTags[i]);
            if (tagView != null) {
                // Only the first two tag views pass true to createLayoutParams.
                mTagsContainer.addView(tagView, tagViewIndex, tagView.createLayoutParams(tagViewIndex < 2));
                tagViewIndex += 1;
            }
        }
    }

    /**
     * Fills the header from the intent extras; the chapter title stays empty until preview data
     * names an episode.
     */
    private void refreshViews() {
        refreshTitle();
        refreshTags();
        refreshBrief();

        mContentChapterTitle.setText("");
    }

    /**
     * Passes the collected flag to the adapter so its own collect control matches the header
     * button.
     */
    private void refreshFavoritesStatus() {
        if (mPreviewAdapter != null) {
            mPreviewAdapter.resetCollectedStatus(mIsCollected);
        }
    }

    /**
     * pageType 0 means the normal layout with data; onCreate and onReloadData pass 3, a failed
     * preview fetch passes 1 and a missing network passes 2.
     */
    private void changePageType(PreviewDataBean data, int pageType) {
        boolean pageTypeChanged = pageType != 0;
        View appbarLayout = mPreviewAppBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) appbarLayout.getLayoutParams();

        // 在正常页面的时候 显示title
        // 其他页面不显示
        if (pageTypeChanged) {
            mContentChapterTitle.setVisibility(View.GONE);
            // Clearing the scroll flags keeps the app bar from collapsing while there is no
            // content.
            appBarLayoutParams.setScrollFlags(0);
        } else {
            mContentChapterTitle.setVisibility(View.VISIBLE);
            appBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            if (mShouldShowErrorPage) {
                CoordinatorLayout.LayoutParams recyclerLayoutParams = (CoordinatorLayout.LayoutParams) mContentRecycler.getLayoutParams();
                recyclerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mContentRecycler.setLayoutParams(recyclerLayoutParams);
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) mPreviewContainer.getLayoutParams();
                containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mPreviewContainer.setLayoutParams(containerParams);
            }

        }
        appbarLayout.setLayoutParams(appBarLayoutParams);
        if (mPreviewAdapter != null) {
            // In non-normal states the adapter gets no data, only the page type.
            mPreviewAdapter.resetData(pageTypeChanged ? null : data, pageTypeChanged ? pageType : 0);
        }
        mShouldShowErrorPage = pageTypeChanged;
    }

    /**
     * Starts the callback chain; with an empty comic id nothing is requested and the page stays in
     * its initial state.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(mComicId) && mPresenter != null) {
            mPresenter.fetchHistory(mComicId);
            mPresenter.fetchCollectionStatus(mComicId);
        }
    }

    /**
     * Enter animation that slides the sheet from the screen bottom up to just below the status
     * bar.
     */
    private void initAnim() {
        final LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) mPreviewContainer.getLayoutParams();

        ValueAnimator valueAnimator = new ValueAnimator();
        // With a single value the ValueAnimator runs from 0 up to mOriginMargin.
        valueAnimator.setIntValues(mOriginMargin);
        // Scaled duration; e.g. screen 2000px, status bar 60px: mOriginMargin 1940 gives 300 *
        // 1940 / 2000 = 291 ms.
        valueAnimator.setDuration(MAX_ANIM_DURATION * mOriginMargin / ScreenUtils.getScreenHeight());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int nextMargin = (int) animation.getAnimatedValue();
                if (nextMargin <= mOriginMargin) {
                    // Top margin falls from mOriginMargin + status bar (2000 in the example) to
                    // the status bar height (60).
                    int targetMargin = mOriginMargin - nextMargin + mStatusBarHeight;
                    containerParams.topMargin = targetMargin;
                    mPreviewContainer.setLayoutParams(containerParams);
                }

                // On the last frame, if preview data has not yet switched the page to normal, the
                // list gets a fixed height derived from the remaining space and the app bar
                // height; changePageType(…, 0) later restores MATCH_PARENT.
                if (nextMargin == mOriginMargin && mShouldShowErrorPage) {
                    int appBarHeight = mPreviewAppBarLayout.getMeasuredHeight();
                    int recyclerHeight = mOriginMargin - appBarHeight + DisplayUtils.dpToPxSafe(ComicPreviewActivity.this, 47);

                    CoordinatorLayout.LayoutParams recyclerLayoutParams = (CoordinatorLayout.LayoutParams) mContentRecycler.getLayoutParams();
                    recyclerLayoutParams.height = recyclerHeight;
                    mContentRecycler.setLayoutParams(recyclerLayoutParams);
                    containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mPreviewContainer.setLayoutParams(containerParams);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Exit animation: pushes the sheet down by its distance to the screen bottom and finishes on
     * the final frame without a system transition.
     */
    private void finishCurPageWithAnim() {
        if (mPreviewContainer != null) {
            int[] loc = new int[2];
            mPreviewContainer.getLocationOnScreen(loc);
            // Distance from the sheet's current top to the screen bottom; if it reads 0 the full
            // travel mOriginMargin is used instead.
            int height = Math.abs(ScreenUtils.getScreenHeight() - loc[1]);
            int targetMargin = height == 0 ? mOriginMargin : height;

            final LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) mPreviewContainer.getLayoutParams();
            // The offset is added to the margin captured at the start, so a sheet already dragged
            // down keeps moving from where it is.
            final int originalMargin = containerParams.topMargin;

            ValueAnimator valueAnimator = new ValueAnimator();
            // Animates from 0 to targetMargin; duration scales with the distance, like the enter
            // animation.
            valueAnimator.setIntValues(targetMargin);
            valueAnimator.setDuration(MAX_ANIM_DURATION * targetMargin / ScreenUtils.getScreenHeight());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int nextMargin = (int) animation.getAnimatedValue();
                    // The last frame finishes the activity instead of moving the view again.
                    if (nextMargin == targetMargin) {
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        containerParams.topMargin = originalMargin + nextMargin;
                        mPreviewContainer.setLayoutParams(containerParams);
                    }
                }
            });
            valueAnimator.start();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Views without a VIEW_TAG are ignored; the menu and header variants send different block
     * names to the same actions.
     */
    @Override
    public void onClick(View v) {
        if (v == null || !(v.getTag() instanceof VIEW_TAG)) {
            return;
        }
        VIEW_TAG tag = (VIEW_TAG) v.getTag();
        switch (tag) {
            case ACTION_CLOSE:
                sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.cmPrev, "cmprevmenu", "cmprev_cls", mComicId);
                finishCurPageWithAnim();
                break;
            case ACTION_DETAIL:
                sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.cmPrev, "cmprevmenu", "cmprev_info", mComicId);
                jumpToComicDetailPage();
                break;
            case HEADER_CLOSE:
                sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.cmPrev, "cmprevinfo", "cmprev_cls", mComicId);
                finishCurPageWithAnim();
                break;
            case HEADER_DETAIL:
                sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.cmPrev, "cmprevinfo", "cmprev_info", mComicId);
                jumpToComicDetailPage();
                break;
            // After the toggle, onCollectionStatusFetched re-applies mIsCollected so the header
            // button hides when collecting succeeded locally.
            case HEADER_COLLECT:
                // 点击收藏
                onToggleCollectStatus(true, "cmprevinfo");
                onCollectionStatusFetched(mIsCollected);
                collectPingback("collect");
                break;
        }
    }

    /**
     * Opens the detail page through a March request and finishes this page right away, skipping
     * the close animation.
     */
    private void jumpToComicDetailPage() {
        March.newRequest("Acg_Comic_Component", this, "ACTION_START_DETAIL")
                .extra("EXTRA_COMIC_ID", mComicId)
                .build()
                .run();
        finish();
    }

    /**
     * The header collect button is shown only while the comic is not collected.
     */
    @Override
    public void onCollectionStatusFetched(boolean isCollected) {
        mIsCollected = isCollected;
        mHeaderCollectBtn.setVisibility(mIsCollected ? View.GONE : View.VISIBLE);
        refreshFavoritesStatus();
    }

    /**
     * Server values fill the title, brief and tags only where the intent left them empty, so
     * values passed in take precedence.
     */
    @Override
    public void onFetchPreviewInfoSuccess(PreviewDataBean previewDataBean) {
        if (previewDataBean == null) {
            return;
        }
        mPreviewInfo = previewDataBean;
        if (previewDataBean.comic != null) {
            if (!TextUtils.isEmpty(previewDataBean.comic.title) && TextUtils.isEmpty(mComicTitle)) {
                mComicTitle = previewDataBean.comic.title;
                refreshTitle();
            }
            if (!TextUtils.isEmpty(previewDataBean.comic.brief) && TextUtils.isEmpty(mComicBrief)) {
                mComicBrief = previewDataBean.comic.brief;
                refreshBrief();
            }
            if (!TextUtils.isEmpty(previewDataBean.comic.comicTag) && TextUtils.isEmpty(mComicTagList)) {
                mComicTagList = previewDataBean.comic.comicTag;
                refreshTags();
            }
        }

        // The separator is appended so the update text reads as a prefix to the popularity text
        // shown next to it.
        if (!TextUtils.isEmpty(previewDataBean.updateTitle)) {
            mUpdateTitleTv.setText(previewDataBean.updateTitle + " • ");
        }
        if (previewDataBean.popularity >= 0) {
            mPopularityTv.setText(CountFormatUtils.formatCount(previewDataBean.popularity));
        }
        if (previewDataBean.episode != null) {
            // The episode in the response replaces the one chosen from history.
            mCurrEpisodeId = previewDataBean.episode.episodeId;
            String episodeTitle = TextUtils.isEmpty(previewDataBean.episode.episodeTitle) ? "" : previewDataBean.episode.episodeTitle;
            mContentChapterTitle.setText(episodeTitle);
        }
        if (previewDataBean.lastEpisode != null) {
            mLastEpisodeId = previewDataBean.lastEpisode.episodeId;
        }
        // The next episode id is looked up from the current episode, so it must come after the
        // episode assignment above.
        if (mPresenter != null) {
            mPresenter.fetchNextEpisodeInfo(mComicId, mCurrEpisodeId);
        }
        // Switches to the normal layout last, after the header fields are filled.
        changePageType(previewDataBean, 0);
    }

    /**
     * A failed fetch shows page type 1 and the error is only logged.
     */
    @Override
    public void onFetchPreviewInfoFailed(Throwable throwable) {
        AcgLog2.logThrowable(throwable);
        changePageType(null, 1);
    }

    /**
     * A missing next id is kept as an empty string rather than null.
     */
    @Override
    public void onNextEpisodeInfoFetched(String nextEpisodeId) {
        mNextEpisodeId = TextUtils.isEmpty(nextEpisodeId) ? "" : nextEpisodeId;
    }

    /**
     * Reading history is read as an array: index 0 is used as the episode id only when index 1 is
     * also non-empty, and index 2 is parsed as the page. E.g. {"12","x","7"} gives episode "12",
     * page 7; {"12","","7"} gives episode "-1", page 7; "abc" at index 2 leaves page 0.
     */
    @Override
    public void onHistoryFetched(String[] history) {
        mCurrEpisodeId = DEFAULT_READ_EPISODE_ID;
        mCurrPageIndex = 0;
        if (null != history) {
            if (history.length > 1 && !TextUtils.isEmpty(history[1]) && !TextUtils.isEmpty(history[0])) {
                mCurrEpisodeId = history[0];
            }
            if (history.length > 2 && !TextUtils.isEmpty(history[2])) {
                try {
                    mCurrPageIndex = Integer.parseInt(history[2]);
                } catch (Throwable t) {
                    mCurrPageIndex = 0;
                }
            }
        }
        // Preview info is requested only with a network; otherwise a toast is shown and the page
        // switches to type 2.
        if (NetUtils.isNetworkAvailable(this) && mPresenter != null) {
            mPresenter.fetchPreviewInfo(mComicId, mCurrEpisodeId);
        } else {
            ToastHelper.showToast(this, "网络未连接，请检查网络设置");
            changePageType(null, 2);
        }
    }

    /**
     * Returns to the initial state 3 and restarts the whole fetch chain.
     */
    @Override
    public void onReloadData() {
        changePageType(null, 3);
        loadData();
    }

    /**
     * Routes to the reader and finishes this page. A locked episode that cannot be bought does
     * nothing.
     */
    @Override
    public void onEnterNextEpisode(boolean isLocked, boolean needBuy) {
        if (TextUtils.isEmpty(mComicId)) {
            return;
        }
        if (isLocked && !needBuy) {
            return;
        }
        int targetPageIndex = mCurrPageIndex;
        String targetEpisodeId = mCurrEpisodeId;
        // needBuy reopens the current episode at page 1; an unlocked episode opens the next
        // episode at page 1.
        if (needBuy) {
            sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.cmPrev, "cmprevbody", "cmprev_rdbuy", mComicId);
        } else if (!isLocked) {
            sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.cmPrev, "cmprevend", "cmprev_next", mComicId);
            targetEpisodeId = mNextEpisodeId;
            targetPageIndex = 1;
        }
        // A stored page index of 0 is sent as 1.
        if (targetPageIndex == 0) {
            targetPageIndex = 1;
        }
        Bundle bundle = new Bundle();
        bundle.putString(COMIC_ID, mComicId);
        bundle.putString("episodeId", targetEpisodeId);
        // For needBuy the page is always 1, whatever targetPageIndex holds.
        bundle.putInt("pageOrder", needBuy ? 1 : targetPageIndex);
        bundle.putString(RPageRegistry.rpageValue, getOriginRpage());
        bundle.putString(RPageRegistry.blockValue, "cmprevinfo");
        bundle.putString(RPageRegistry.rseatValue, "collect");
        Router.route(this, "comic_reader", bundle);

        finish();
    }

    /**
     * The direction of the page change is reported by comparing with the previous index; an
     * unchanged index sends no pingback.
     */
    @Override
    public void onPageIndexChanged(int pageIndex) {
        if (mCurrPageIndex > pageIndex) {
            sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.cmPrev, "cmprevbody", "cmprev_pgup", mComicId);
        } else if (mCurrPageIndex < pageIndex) {
            sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.cmPrev, "cmprevbody", "cmprev_pgdn", mComicId);
        }
        mCurrPageIndex = pageIndex;
    }

    /**
     * Only collecting, not removing, triggers the push-permission dialog request, the collect task
     * behavior and the add pingback.
     */
    @Override
    public void onToggleCollectStatus(boolean collectStatus, String position) {
        if (collectStatus) {
            March.newRequest("push_component", this, "TRIGGER_SHOW_OPEN_PUSH_DIALOG").
                    extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_collection").build().run();
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, ComicPreviewActivity.class.getSimpleName(),
                    "BEHAVIOR_COLLECT", null);
            sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.cmPrev, position, "cmprev_add", mComicId);
        }
        toggleCollectionStatus(collectStatus);
    }

    /**
     * Builds the collection record from the preview data; without it only a failure toast is shown
     * and mIsCollected stays as it was.
     */
    private void toggleCollectionStatus(boolean collectStatus) {
        if (mPresenter != null && mPreviewInfo != null && mPreviewInfo.comic != null) {
            AcgCollectionItemData data = new AcgCollectionItemData();
            data.mId = mComicId;
            data.userId = UserInfoModule.getUserId();
            data.mTitle = mPreviewInfo.comic.title;
            data.type = AcgBizType.COMIC;
            data.collectTime = System.currentTimeMillis();
            PreviewBookBaseBean comic = mPreviewInfo.comic;
            data.imageUrl = comic.pic;
            data.latestChapterId = mLastEpisodeId;
            // The total is stored as the comic's episode count formatted as a string.
            data.totalCount = Integer.toString(comic.episodeCount);
            data.isFinished = mPreviewInfo.comic.serializeStatus;
            if (null != mPresenter) {
                mPresenter.toggleCollection(this, data, collectStatus);
            }
            if (collectStatus) {
                ToastHelper.showToast(this, "追更成功啦");
            } else {
                ToastHelper.showToastRes(this, R.string.remove_from_collect);
            }
            // The local state and toast are set right after the presenter call, not from a result
            // callback.
            mIsCollected = collectStatus;
            refreshFavoritesStatus();
        } else {
            ToastHelper.showToast(this, collectStatus ? getResources().getString(R.string.collect_failed_comic) :
                    getResources().getString(R.string.uncollect_failed_comic));
        }
    }

    /**
     * The offset is 0 with the app bar fully expanded and negative as it scrolls up; the action
     * bar is shown only when scrolled up in the normal state.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (appBarLayout == null || mActionBar == null) {
            return;
        }
        if (!mShouldShowErrorPage && offset < 0 && mActionBar.getVisibility() != View.VISIBLE) {
            mActionBar.setVisibility(View.VISIBLE);
        } else if ((mShouldShowErrorPage || offset >= 0) && mActionBar.getVisibility() != View.GONE) {
            mActionBar.setVisibility(View.GONE);
        }
        // The offset is clamped to 0..mActionBarHeight and mapped to alpha; e.g. height 150px:
        // offset -75 gives 0.5, offset -300 gives 1, offset 0 gives 0.
        int tempOffset = offset < -mActionBarHeight ? mActionBarHeight : (offset < 0 && offset >= -mActionBarHeight ? -offset : 0);
        float alpha = tempOffset * 1.0f / mActionBarHeight;
        mActionBar.setAlpha(alpha);
        // While the bar is fully opaque and the comic is not collected, this pingback is sent on
        // each offset change.
        if (1 - alpha <= 0.0001f && !mIsCollected && mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.blockValue, RPageRegistry.cmPrev, "cmprevinfo", "cmprev_add", mComicId);
        }
    }

    /**
     * Drag-down-to-dismiss handling shared by the container, the action bar, the list and adapter
     * items; it always returns false so the touched views still receive the events for clicks and
     * scrolling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null || event == null || mPreviewContainer == null || mPreviewAppBarLayout == null) {
            return false;
        }
        int eventAction = event.getAction();
        int appBarLayoutTop = mPreviewAppBarLayout.getTop();

        VIEW_TAG viewTag = null;
        if (v.getTag() instanceof VIEW_TAG) {
            viewTag = (VIEW_TAG) v.getTag();
        }
        // The action bar, the CoordinatorLayout container and any view while in a non-normal state
        // may start a drag even when the app bar is not at the top.
        boolean canTouch = (VIEW_TAG.ACTION_BAR == viewTag ||
                v instanceof CoordinatorLayout ||
                mShouldShowErrorPage);

        // Nested scrolling is turned off for the drag so the list does not scroll along with the
        // sheet. It is turned back on at ACTION_UP or ACTION_CANCEL.
        if (canTouch) {
            ViewCompat.setNestedScrollingEnabled(mPreviewContainer, false);
        }
        switch (eventAction) {
            // Other views start a drag only when the app bar's top is 0.
            case MotionEvent.ACTION_DOWN:
                //交互开始时的view的y(top)
                if (appBarLayoutTop != 0 && !canTouch) {
                    break;
                }
                mTouchRefreshFlag = true;
                mTouchDownY = event.getRawY();
                break;
            // mTouchMoveY takes the previous move position, or the down position on the first
            // move, since mTouchEndY is 0 then.
            case MotionEvent.ACTION_MOVE:
                //处理滑动的前置处理
                // 设置移动中的y
                mTouchMoveY = mTouchEndY != 0 ? mTouchEndY : mTouchDownY;
                mTouchEndY = event.getRawY();
                // Only downward drags move the sheet; the top margin becomes the drag distance
                // plus the status bar height, so dragging 300px gives 300 + status bar.
                if (mTouchRefreshFlag && mTouchDownY < mTouchEndY && (appBarLayoutTop <= 0 || canTouch)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPreviewContainer.getLayoutParams();
                    params.topMargin = (int) (mTouchEndY - mTouchDownY) + mStatusBarHeight;
                    mPreviewContainer.setLayoutParams(params);
                }
                break;
            // The page closes only for an up after an accepted down that went past
            // mScrollProtectionHeight; e.g. screen 2000px needs more than 800px. Any cancel
            // springs back.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchEndY = event.getRawY();

                if (eventAction == MotionEvent.ACTION_CANCEL || (appBarLayoutTop > 0 && !canTouch) || !mTouchRefreshFlag || !(mTouchEndY > (mTouchDownY + mScrollProtectionHeight))) {
                    final LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) mPreviewContainer.getLayoutParams();
                    final int startMargin = containerParams.topMargin;

                    ValueAnimator valueAnimator = new ValueAnimator();
                    valueAnimator.setIntValues(startMargin);
                    // Spring-back runs from 0 to the current margin over a scaled duration, moving
                    // the margin back toward the top.
                    valueAnimator.setDuration(MAX_ANIM_DURATION * startMargin / ScreenUtils.getScreenHeight());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int valueAni = (int) animation.getAnimatedValue();
                            if (valueAni <= startMargin) {
                                int valueIns = startMargin - valueAni;
                                // The margin is clamped so the sheet never rises above the status
                                // bar.
                                valueIns = valueIns < mStatusBarHeight ? mStatusBarHeight : valueIns;

                                containerParams.topMargin = valueIns;
                                mPreviewContainer.setLayoutParams(containerParams);
                            }
                        }
                    });
                    valueAnimator.start();
                } else {
                    finishCurPageWithAnim();
                }
                // Restores the nested scrolling that was turned off when the drag began.
                if (canTouch) {
                    ViewCompat.setNestedScrollingEnabled(mPreviewContainer, true);
                }
                // Resetting mTouchEndY matters: the next move would otherwise take a stale end
                // position as its previous position.
                clearBlurRefreshFlags();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Adapter items forward their touches here so dragging on the images also moves the sheet.
     */
    @Override
    public void onTouchView(View v, MotionEvent event) {
        onTouch(v, event);
    }

    /**
     * Needs preview data with an episode; the book id comes from that episode, not from mComicId.
     */
    private void collectPingback(String rseat) {
        if (TextUtils.isEmpty(rseat) || mPreviewInfo == null || mPreviewInfo.episode == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage("cmprev");
        builder.setBlock("cmprevinfo");
        builder.setRseat(rseat);
        builder.setContext(this);
        builder.setBookId(mPreviewInfo.episode.comicId);
        builder.setAction("collect");
        builder.send("20");
    }

    /**
     * Sends nothing when there is no presenter.
     */
    private void sendBehaviorPingback(String rtype, String rpage, String rblock, String rseat, String bookId) {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(rtype, rpage, rblock, rseat, bookId);
        }
    }

    /**
     * Ends the gesture; a new drag needs a fresh accepted ACTION_DOWN.
     */
    private void clearBlurRefreshFlags() {
        mTouchRefreshFlag = false;
        mTouchDownY = 0;
        mTouchMoveY = 0;
        mTouchEndY = 0;
    }
}
