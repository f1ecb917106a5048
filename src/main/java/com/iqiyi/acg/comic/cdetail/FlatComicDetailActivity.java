/*
 * Drives a comic detail screen: it gathers the comic id and source from the launching intent,
 * builds a stack of section views under a collapsing cover header, and hands loading to
 * FlatComicDetailPresenter, whose IFlatComicDetailView callbacks push detail, catalog, history,
 * reading progress, collection, benefit and reward data back into those views. A skeleton covers
 * the page until detail arrives; after a failure a LoadingView takes its place and offers a retry.
 * Reading progress is cached here and drives the bottom read button, catalog item clicks and the
 * collection record. Lifecycle hooks (onResume, onRestart, onNewIntent) refresh the catalog,
 * progress, price and rank data, and clicks are reported as pingbacks.
 */
package com.iqiyi.acg.comic.cdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comic.CollectionManager2;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.adapter.CDCatalogPreviewAdapter;
import com.iqiyi.acg.comic.cdetail.authors.detail.ComicGridView;
import com.iqiyi.acg.comic.cdetail.presenter.FlatComicDetailPresenter;
import com.iqiyi.acg.comic.cdetail.widget.ComicDetailUpdateView;
import com.iqiyi.acg.comic.cdetail.widget.GiftAndTicketVoteView;
import com.iqiyi.acg.comic.cdetail.widget.RelatedWorksView;
import com.iqiyi.acg.comic.fragment.ComicDetailHeadFragment;
import com.iqiyi.acg.comic.fragment.EpisodeCatalogFragment;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.community.CommunityFeedView;
import com.iqiyi.acg.componentmodel.community.CommunityNotifier;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.discontinue.DiscontinueMonitor;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.pingback2.util.RpageTrackUtil;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.banner.AssociateAccountBanner;
import com.iqiyi.commonwidget.banner.BannerInterceptDefaults;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.StateItem;
import com.iqiyi.commonwidget.smart.EmptyHeaderView;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicItemBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.velreren.context.QyContext;

/**
 * Acts as the presenter's view as well as the click target for the bottom bar, the catalog preview
 * block and the popup catalog's reverse toggle, so most of its methods are callbacks from those
 * parts.
 */
public class FlatComicDetailActivity extends AcgBaseCompatMvpActivity<FlatComicDetailPresenter> implements View.OnClickListener,
        IFlatComicDetailView, ComicDetailUpdateView.CatalogBlockListener,
        CDCatalogPreviewAdapter.PreviewClickListener,
        ComicDetailPopupCatalogView.ReverseCallback {
    public static final String BRIEF = "brief";
    public static final String TAGS = "tags";
    public static final String COMIC_SUB_TYPE = "comic_sub_type";
    public static final String COMIC_ID = "comicId";
    public static final String AUTHOR_LIST = "author_list";
    public static final String COMIC_COVER = "comic_cover";
    public static final String COMIC_TITLE = "comic_title";
    public static final String CIRCLE_ID = "circleId";

    /**
     * True while the action bar is in its transparent state; the offset listener flips it only
     * when the state changes, so icon resources are set once per transition and not on every
     * scroll frame.
     */
    private boolean scrollFlag = true;

    AppBarLayout mAppBarLayout;
    SimpleDraweeView mComicCoverBg;
    View mActionBarContainerBg;
    View mActionBar;
    CollapsingToolbarLayout mDetailCollapsingToolBarLayout;
    TextView mActionBarTitleTv;
    ImageView mActionBarBackIv;
    ImageView mActionBarShareIv;
    private ImageView mActionCollect;
    LoadingView mLoadingView;
    /**
     * Set by an event-bus message for this comic; onResume consumes it to rebuild the catalog and
     * then clears it.
     */
    private boolean shouldRefreshCatalog;

    private String mComicId = "";

    /**
     * Defaults to 1 from the intent and is replaced by the parsed comicSource of the loaded
     * detail; value 2 hides the cover image and the favorite count and marks collection items as
     * community comics.
     */
    private int mComicSource = 1;
    private ComicDetailNBean mComicDetailNBean;

    ComicPriceLimitTimeBean mComicPriceLimitTimeBean;
    /**
     * When set, the next onResume skips the progress refresh and clears the flag, so it suppresses
     * exactly one refresh.
     */
    private boolean mWaitFreeClicked;

    private String mReadSource;

    private FunNotifyBean mFunNotify;

    private int mActionBarHeight;
    private int mConcaveHeight;
    private int mScrollRangeHeight;
    private int mScreenHeight;

    /**
     * Progress array from the presenter: index 0 is the episode id, 1 the episode order, 2 the
     * page index as a numeric string, and 3 an optional title.
     */
    private String[] mReadProgress;

    /**
     * Remembers whether the previous detail request already failed, so only repeated failures add
     * a toast; a successful detail resets it.
     */
    private boolean isErrorAgain = false;
    /**
     * Snapshot taken in initIntent of the user id and general-auth flag; onResume compares against
     * the live values to notice a login or auth change made while away.
     */
    private String cachedUserId = "";
    private boolean hasGeneralAuth;

    /**
     * Derived from mReadProgress by refreshReadBtn; an id of "-1" means no progress and makes the
     * read button open the reader without an episode.
     */
    private String mCurrentReadEpisodeId, mCurrentReadEpisodeOrder;
    private int mCurrentReadIndex;

    ComicDetailHeadFragment mDetailHeadFragment;
    private LinearLayout mContainerView;
    EpisodeCatalogFragment mCatalogFragment;
    View mSkeletonContainer;
    View mSkeletonBack;
    View mSkeletonHolder;
    SkeletonScreen mSkeletonScreen;

    private CommunityFeedView mProductFeedsView;
    private ComicGridView mComicGridView;
    private RelatedWorksView mRelatedWorksView;
    private GiftAndTicketVoteView mGiftAndTicketVoteView;
    private ComicDetailUpdateView mUpdateView;
    private AssociateAccountBanner mAssociateBanner;
    private SmartRefreshLayout mSmartRefreshLayout;
    private NestedScrollView mNestedScrollView;

    /**
     * Speed threshold in pixels per millisecond, set in onCreate from the screen height divided by
     * 300; for a 2400 px screen it is 8.
     */
    private double mScrollSpeed;
    /**
     * Timestamp of the previous scroll callback, used as the start of the interval when speed is
     * computed.
     */
    private long mRecordTime = 0;
    /**
     * Becomes true in initIntent, after which getOriginRpage reports the detail page name instead
     * of an empty string.
     */
    private boolean hasReadSource = false;
    private boolean isManual = false;
    /**
     * Starts true and is cleared after the first feed refresh in pingbackDiscuss; nothing in this
     * class sets it back, so that refresh happens at most once per activity instance.
     */
    private boolean mDiscussState = true;

    View mBottomBarLL;
    View mBottomDownloadLL;
    View mBottomReadLL;
    View mBottomCollectLayout;
    TextView mBottomReadBtn;
    View mBottomCollectIcon;
    TextView mBottomCollectText;
    private SimpleDraweeView imgGameEntrance;

    /**
     * Scales the cover image as the pull-down header is dragged, giving a zoom effect tied to the
     * drag distance.
     */
    private final OnMultiListener smartMultiListener = new SimpleMultiListener() {
        @Override
        public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent,
                         int offset, int headerHeight, int maxDragHeight) {
            if (mComicCoverBg == null) {
                return;
            }
            // Remaining drag room; a zero or negative value would divide by zero or flip the sign,
            // so the scale is left unchanged then.
            int processH = maxDragHeight - offset;
            if (processH <= 0) {
                return;
            }
            // For example maxDragHeight 300 and offset 100 give processH 200 and a scale of 1.5;
            // the scale grows toward infinity as offset nears the maximum.
            float scale = (float) maxDragHeight / processH;
            mComicCoverBg.setScaleX(scale);
            mComicCoverBg.setScaleY(scale);
        }

        @Override
        public void onFooterReleased(RefreshFooter footer, int offset, int footerHeight) {
            super.onFooterReleased(footer, offset, footerHeight);
        }
    };

    /**
     * Measures scroll speed between callbacks and only lets slow scrolls trigger the feed check,
     * so a fling does not load the feed.
     */
    NestedScrollView.OnScrollChangeListener mRecommendOnScrollListener =
            new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    long curTime = System.currentTimeMillis();
                    // Pixels moved per millisecond since the last callback; scrolling 40 px in 10
                    // ms gives 4, which is below a threshold of 8 and so counts as slow.
                    float velY = Math.abs((oldScrollY - scrollY) / (float) (curTime - mRecordTime));
                    if (velY < mScrollSpeed) {
                        pingbackDiscuss(scrollY);
                    }
                    mRecordTime = curTime;
                }
    };

    @Override
    public String getOriginRpage() {
        // Returns an empty page name until initIntent has run.
        return hasReadSource ? "acn_cminfo" : "";
    }

    @NonNull
    @Override
    public FlatComicDetailPresenter getPresenter() {
        return new FlatComicDetailPresenter(this);
    }

    @Override
    protected String getDiscontinueMonitorId() {
        return mComicId;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent and full-screen before inflation so the cover can
        // draw under it, which is why the action bar is later pushed down by the safe top inset.
        super.onCreate(savedInstanceState);

        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setLightMode(1);
        statusBarBuilder.setFullScreen(true);
        statusBarBuilder.setStatusBarColor(Color.TRANSPARENT);
        statusBarBuilder.apply2();
        // Every findViewById below depends on this layout; the popup catalog bar, skeleton views
        // and loading view must all exist in it.
        setContentView(R.layout.activity_flat_comic_detail);

        mActionBarContainerBg = findViewById(R.id.detail_action_bar_container_bg);
        mActionBar = findViewById(R.id.action_bar);
        mActionBarTitleTv = findViewById(R.id.actionBar_title);
        mActionBarBackIv = findViewById(R.id.actionBar_back_detail);
        mActionBarShareIv = findViewById(R.id.action_share);
        mAppBarLayout = findViewById(R.id.comicDetailAppBarLayout);
        mDetailCollapsingToolBarLayout = findViewById(R.id.collapsing_content);
        mComicCoverBg = findViewById(R.id.comicCover);
        mContainerView = findViewById(R.id.briefContainer);
        mBottomReadLL = findViewById(R.id.btnCLReadContainer);
        mBottomReadLL.setOnClickListener(this);
        mBottomReadBtn = findViewById(R.id.btnCLRead);
        mBottomBarLL = findViewById(R.id.clDetailBottomBar);
        mBottomCollectLayout = findViewById(R.id.comic_detail_bottom_collect_layout);
        mBottomCollectIcon = findViewById(R.id.comic_detail_bottom_collect);
        mBottomCollectText = findViewById(R.id.comic_detail_bottom_favorites);
        mBottomCollectLayout.setOnClickListener(this);

        View popBar = findViewById(R.id.cl_detail_bottom_chapterinfo_view);
        // 防止点击事件穿透底部栏
        popBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        // Looks up a catalog fragment already restored by the fragment manager under the same tag
        // that showCatalogView uses, so a recreated activity reuses it and does not add a second
        // one.
        mCatalogFragment = (EpisodeCatalogFragment) getSupportFragmentManager().findFragmentByTag("episode_catalog");

        // These heights must be computed before initView, because initActionBar and showSkeleton
        // read them.
        mConcaveHeight = ScreenUtils.getSafeTopInset(this);
        mActionBarHeight = mConcaveHeight + DisplayUtils.dpToPxSafe(this, 48.0f);
        // Sets the threshold in pixels per millisecond used by the scroll listener.
        mScrollSpeed = ScreenUtils.getScreenHeight() / 300;
        mNestedScrollView = findViewById(R.id.nestedScrollView);
        mNestedScrollView.setOnScrollChangeListener(mRecommendOnScrollListener);

        mSmartRefreshLayout = findViewById(R.id.comic_detail_smartrefreshlayout);
        // Applied before the refresh layout is first laid out, so the negative margin takes effect
        // on the first pass.
        fixMarginTop();
        mSmartRefreshLayout.setOnMultiListener(smartMultiListener);
        // An empty header keeps pull-down available for the cover zoom without showing a refresh
        // indicator.
        mSmartRefreshLayout.setRefreshHeader(new EmptyHeaderView(this));

        mScreenHeight = DisplayUtils.getScreenHeight(this);
        mLoadingView = findViewById(R.id.loadingView);

        mSkeletonContainer = findViewById(R.id.comicDetailSkeletonContainer);
        mSkeletonBack = findViewById(R.id.comicDetailSkeletonBack);
        mSkeletonHolder = findViewById(R.id.comicDetailSkeletonHolder);
        mActionCollect = findViewById(R.id.action_collect);
        mActionCollect.setOnClickListener(this);

        // Must run before initView, since the section builders read mComicId and mComicSource, and
        // before the presenter init, which reads the same intent.
        initIntent();
        DiscontinueMonitor.getInstance().addHandler(this);
        initView();
        mPresenter.init(getIntent());
        // Registered under the class's simple name, which onDestroy uses as the key to remove it;
        // on a successful user change the feed block is reset and any loaded monthly benefit is
        // shown again.
        UserInfoModule.addUserInfoListener(FlatComicDetailActivity.class.getSimpleName(),
                (success, oldinfo, user) -> {
            if (success && mProductFeedsView != null) {
                mProductFeedsView.setProductId(mComicId);
                mProductFeedsView.setSourcePage(1);
                mProductFeedsView.setFeedFlags(24);
                mProductFeedsView.release();
            }
            if (success && mComicPriceLimitTimeBean != null) {
                mDetailHeadFragment.getBriefView().setMonthlyBenefit(mComicPriceLimitTimeBean.montlyMemberBenefit);
            }
        });
        // Fetched once here; onRestart repeats the fetch each time the screen comes back.
        mPresenter.getComicTicketRankByNet(mComicId);

        imgGameEntrance = findViewById(R.id.img_game_entrance);
    }

    private void fixMarginTop() {
        // Shift the content up by the cover height plus the head padding
        float height = DisplayUtils.getScreenWidth(this)/750.0f * 500.0f/423 * 210f;
        // The cover height is scaled from a 750-wide design by the 500/423 ratio times 210; on a
        // 1080 px wide screen that is about 357 px, and the head padding is added on top.
        float topPadding = getResources().getDimensionPixelOffset(R.dimen.comic_info_head_top_padding);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSmartRefreshLayout.getLayoutParams();
        // The margin object is changed in place and not set again, relying on the view still
        // holding this same params instance.
        params.topMargin = (int) -(height + topPadding);
    }

    /**
     * Sections are appended to mContainerView in call order, so the order of these calls is the
     * vertical order of the page; the head is a fragment from the layout and is only wired up
     * here.
     */
    private void initView() {
        initActionBar();
        initLoadingView();
        showSkeleton();
        createItemHead();
        createItemUpdate();
        createRewardItem();
        createItemAssociate();
        createItemRelated();
        createItemGrid();
        createItemFeeds();
        createItemRecommend();
        mActionBarBackIv.setOnClickListener(view -> {
            sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL,
                    "nrci01", "ifback", mComicId);
            finish();
        });
        mActionBarShareIv.setOnClickListener(view -> onShareClick());
        // Distance the app bar can collapse before the action bar is fully opaque: 211 dp of
        // header minus the action bar height.
        int scrollRange = DisplayUtils.dpToPxSafe(this, 211.0f) - mActionBarHeight;
        mActionCollect.setAlpha(0.0f);
        // verticalOffset runs from 0 when fully expanded down to minus the scroll range when
        // collapsed.
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Normalised expansion, 1 when fully open and 0 when collapsed; below 0.85 it is
            // remapped so opacity rises from 0 to 1, e.g. with a 400 px range, offset -200 gives
            // 0.5 and an opacity near 0.41.
            float alpha = 1.0f + verticalOffset / (float)scrollRange;
            if (alpha < 0.85F) {
                alpha = 1.0F - alpha / 0.85F;
                mActionBarTitleTv.setAlpha(alpha);
                mActionBarContainerBg.setAlpha(alpha);
                mActionCollect.setAlpha(alpha);
                // Only on the first frame past the threshold are the icons swapped and the flag
                // cleared.
                if (scrollFlag) {
                    scrollFlag = false;
                    mActionBarBackIv.setImageResource(R.drawable.details_nav_back_down);
                    mActionBarShareIv.setImageResource(R.drawable.details_nav_share_down);
                }
            } else {
                // Back near the top the title and bar background are hidden again and the collect
                // icon is reset once.
                if (!scrollFlag) {
                    scrollFlag = true;
                    mActionBarBackIv.setImageResource(R.drawable.details_nav_back_down);
                    mActionBarShareIv.setImageResource(R.drawable.details_nav_share_down);
                    mActionCollect.setAlpha(0.0f);
                }
                mActionBarTitleTv.setAlpha(0.0f);
                mActionBarContainerBg.setAlpha(0.0f);
            }
        });

    }

    /**
     * A fixed 36 dp strip with margins; it starts empty and is filled when onGetAssociateAccount
     * delivers the linked account.
     */
    private void createItemAssociate() {
        mAssociateBanner = new AssociateAccountBanner(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxSafe(this, 36.0f));
        params.topMargin = DisplayUtils.dpToPxSafe(this, 6.0f);
        params.bottomMargin = DisplayUtils.dpToPxSafe(this, 22.0f);
        mAssociateBanner.setBackgroundColor(Color.WHITE);
        mContainerView.addView(mAssociateBanner, params);
        // The second argument goes to setType in showPingBack, so "21" is sent as the pingback
        // type with the comic id as aid.
        showPingBack("anime_detail", "21");
    }

    /**
     * The comic title is added later in onGetComicDetail; rank and reward data arrive through the
     * presenter callbacks further down.
     */
    private void createRewardItem() {
        mGiftAndTicketVoteView = new GiftAndTicketVoteView(this);
        mGiftAndTicketVoteView.setComicId(mComicId);
        mGiftAndTicketVoteView.setBackgroundColor(Color.WHITE);
        mContainerView.addView(mGiftAndTicketVoteView);
    }

    private void createItemRelated() {
        mRelatedWorksView = new RelatedWorksView(this);
        mRelatedWorksView.setBackgroundColor(Color.WHITE);
        mContainerView.addView(mRelatedWorksView);
    }

    /**
     * Holds the recommended comics later filled by onGetRecommend.
     */
    private void createItemGrid() {
        mComicGridView = new ComicGridView(this);
        mComicGridView.setSource(1);
        mComicGridView.setTitle(getResources().getString(R.string.comic_detail_recommend_title));
        // Long.parseLong throws if the id is non-numeric, so a non-empty comic id must be digits;
        // an empty id skips the call.
        if (!TextUtils.isEmpty(mComicId)) {
            mComicGridView.setAuthorId(Long.parseLong(mComicId), null, true);
        }
        mComicGridView.setBackgroundColor(Color.WHITE);
        mContainerView.addView(mComicGridView);
    }

    private void createItemRecommend() {

    }

    /**
     * The feed block view comes from the community component through a March request and is
     * created only once per activity; its product id, source page and flags are set before
     * release, and the same setup is repeated after login, a new intent or a retry.
     */
    private void createItemFeeds() {
        if (mProductFeedsView == null) {
            mProductFeedsView = (CommunityFeedView) March.newRequest("COMMUNITY_COMPONENT", this,
                    "ACTION_GET_PRODUCT_FEEDS_BLOCK_VIEW")
                    .build().executeAndGet();
            mProductFeedsView.setRPage(RPageRegistry.COMIC_DETAIL);
            mProductFeedsView.setProductId(mComicId);
            mProductFeedsView.setSourcePage(1);
            mProductFeedsView.setFeedFlags(24);
            mProductFeedsView.release();

            mProductFeedsView.isFeedFlagSet(2);
            // Attaches the feed into the same container, after the sections added before it.
            mProductFeedsView.attachFeedView(mContainerView, -1, null);
            // Circle refreshes go through the presenter to reload related works, while tag and
            // header events are passed to CommunityNotifier.
            mProductFeedsView.setCallback(new CommunityFeedView.FeedViewCallback() {
                @Override
                public void notifyProductCircleViewRefresh(long circleId) {
                    if (FlatComicDetailActivity.this.mPresenter != null) {
                        FlatComicDetailActivity.this.mPresenter.getWorksData(circleId, mComicId);
                    }
                }

                @Override
                public void notifyProductTagViewRefresh(String id, String name, int selectPos) {
                    CommunityNotifier.notifyTagRefresh(this, id, name, selectPos);
                }

                @Override
                public void onHeaderViewClick(long circleId) {
                    CommunityNotifier.notifyCircleRefresh(this, circleId);
                }
            });
            showPingBack("publish_feed", "21");
        }
    }

    /**
     * The head fragment comes from the layout under the tag "detail_info_head"; later code uses it
     * without a null check, so the layout must provide it.
     */
    private void createItemHead() {
        if (mDetailHeadFragment == null) {
            mDetailHeadFragment = (ComicDetailHeadFragment) getSupportFragmentManager().findFragmentByTag("detail_info_head");
        }
        if (mDetailHeadFragment != null) {
            mDetailHeadFragment.setLabelCallback(
                    () -> mPresenter.sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL,
                    "nrci03", "ifn2syt " ,mComicId));
        }
    }


    /**
     * Guarded so a repeat call does not add a second update view; the download button is shown and
     * clickable only while the config manager reports the feature enabled.
     */
    private void createItemUpdate() {
        if (mUpdateView == null) {
            mUpdateView = new ComicDetailUpdateView(this);
            mUpdateView.setBackgroundColor(Color.WHITE);
            mUpdateView.setComicDetailCallback(this);
            mContainerView.addView(mUpdateView);
            mBottomDownloadLL = findViewById(R.id.btnComicDownloadContainer);
            if (AcgConfigManager2.getInstance().isEnabled()) {
                if (mBottomDownloadLL != null) {
                    mBottomDownloadLL.setOnClickListener(this);
                    mBottomDownloadLL.setVisibility(View.VISIBLE);
                }
            } else {
                if (mBottomDownloadLL != null) {
                    mBottomDownloadLL.setOnClickListener(null);
                    mBottomDownloadLL.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The collapsing toolbar keeps at least the action bar height, and the bar is pushed below the
     * safe top inset so it clears a notch.
     */
    private void initActionBar() {
        mDetailCollapsingToolBarLayout.setMinimumHeight(mActionBarHeight);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mActionBarContainerBg.getLayoutParams();
        lp.height = mActionBarHeight;
        mActionBarContainerBg.setLayoutParams(lp);

        RelativeLayout.LayoutParams actionBarParams = (RelativeLayout.LayoutParams) mActionBar.getLayoutParams();
        actionBarParams.topMargin = mConcaveHeight;
        mActionBar.setLayoutParams(actionBarParams);
    }

    /**
     * The loading view's back button is offset by the same inset so it stays reachable in
     * full-screen mode.
     */
    private void initLoadingView() {
        mLoadingView.setBackButtonTopMargin(ScreenUtils.getSafeTopInset(this));
        mLoadingView.setBtnBackOnClickListener((v) -> finish());
    }

    /**
     * Also called from onNewIntent after setIntent, so it always reads the newest intent; the auth
     * snapshot is refreshed at the same time.
     */
    private void initIntent() {
        if (isManual) {
            initRPageSource(getIntent());
        }
        Intent intent = getIntent();
        cachedUserId = UserInfoModule.getUserId();
        hasGeneralAuth = UserInfoModule.isGeneralAuth();
        // A missing extra leaves the id null; later code treats null and empty the same through
        // TextUtils.
        mComicId = intent.getStringExtra(COMIC_ID);
        mReadSource = intent.getStringExtra("extra_read_source");
        mComicSource = getIntent().getIntExtra(COMIC_SUB_TYPE, 1);
        // From here on getOriginRpage reports the detail page name.
        hasReadSource = true;
        RpageTrackUtil.getInstance().registerActivity(this);
        if (isManual) {
            RpageTrackUtil.getInstance().reportPageStart(this);
        }
    }

    /**
     * The skeleton is built once and only shown again afterwards; the container gets a null click
     * listener, and its back button closes the screen.
     */
    private void showSkeleton() {
        if (mSkeletonScreen == null) {
            ViewSkeletonScreen.Builder skeletonBuilder = Skeleton.bind(mSkeletonHolder);
            skeletonBuilder.load(R.layout.skeleton_acitivity_comic_detail);
            skeletonBuilder.shimmer(DeviceCompat.isShimmerEnabled());
            skeletonBuilder.angle(30);
            skeletonBuilder.color(R.color.color_skeleton_shimmer);
            skeletonBuilder.duration(1200);
            mSkeletonScreen = skeletonBuilder.show();
            mSkeletonContainer.setOnClickListener(null);
            mSkeletonBack.setOnClickListener(view -> finish());
            ((RelativeLayout.LayoutParams) mSkeletonBack.getLayoutParams()).topMargin = mConcaveHeight
                    + DisplayUtils.dpToPxSafe(this, 2.0f);
        } else {
            // Reuses the existing skeleton screen, e.g. when onNewIntent or a retry starts a fresh
            // load.
            mSkeletonScreen.show();
        }
        // The container is shown separately from the skeleton screen, and hideSkeleton hides both.
        mSkeletonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Must run only after mComicDetailNBean is assigned, because the episode count and serialize
     * status are read from it without a null check.
     */
    private void updateCatalogView() {
        if (mCatalogFragment != null) {
            mCatalogFragment.bindComic(mComicId, mComicSource);
            mCatalogFragment.setComicDetail(mComicDetailNBean);
            mCatalogFragment.setTotalEpisode2(mComicDetailNBean.episodeCount);
            String statusText = AppUserUtils.getUpdateStatusText(mComicDetailNBean);
            mCatalogFragment.updateSerializedInfo(mComicDetailNBean.serializeStatus, statusText, mComicId);
        }
    }

    @Override
    public void onGetRecommend(List<ComicItemBean> comicItemBeanList) {
        mComicGridView.setData(comicItemBeanList);
    }

    /**
     * Ignored when the bean is null, the comic id is empty, or the sections were not built, so a
     * late response cannot touch a half-built screen.
     */
    @Override
    public void onGetComicDetail(ComicDetailNBean comic) {
        isErrorAgain = false;
        if (comic == null || TextUtils.isEmpty(mComicId) || mUpdateView == null) {
            return;
        }
        hideLoading();
        hideSkeleton();
        mComicDetailNBean = comic;
        // A non-numeric comicSource is logged and the previous source value is kept.
        try {
            mComicSource = Integer.parseInt(comic.comicSource);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The catalog is updated before the online-status check, so the catalog fragment has data
        // even when the rest of the page is skipped.
        updateCatalogView();
        if (mGiftAndTicketVoteView != null) {
            mGiftAndTicketVoteView.setComicTitle(mComicDetailNBean.title);
        }
        // For status 10 only the catalog popup is shown; onCatalogDismiss then finishes the
        // activity.
        if (mComicDetailNBean.onlineStatus == 10) {
            showCatalogView();
            return;
        }
        // The head, cover, brief and update sections are filled in this order from the same bean,
        // and the collect buttons become usable only now.
        mDetailHeadFragment.setDisplayType(1);
        mDetailHeadFragment.setData(mComicDetailNBean);
        renderCoverZone();
        mDetailHeadFragment.getBriefView().setDetailData(mComicDetailNBean, mComicSource);
        mUpdateView.setDetailData(mComicDetailNBean);
        mBottomCollectIcon.setEnabled(true);
        mActionCollect.setEnabled(true);
        sendBehaviorPingback(RPageRegistry.RPAGE, RPageRegistry.COMIC_DETAIL, null, null, mComicId);
        // Source 1 reports one page name and every other source reports the other.
        sendBabelPagePingback(mComicSource == 1 ? "acn_cminfo" : "acn_scminfo");

        // Source "2" hides the favorite count; otherwise a count of zero or more is formatted into
        // the label, and a negative count leaves the label text unchanged.
        if (TextUtils.equals("2", comic.comicSource)) {
            mBottomCollectText.setVisibility(View.GONE);
        } else {
            mBottomCollectText.setVisibility(View.VISIBLE);
            long fav = mComicDetailNBean.favorites;
            if (fav >= 0) {
                mBottomCollectText.setText(getString(R.string.comic_detail_brief_favorite,
                        CountFormatUtils.formatCount(fav)));
            }
        }

        // The linked account id from the detail is needed to fill the associate banner.
        if (mPresenter != null) {
            mPresenter.getAssociateAccount(comic.virtualUserId);
        }
    }

    /**
     * Hides the skeleton screen and its container together.
     */
    private void hideSkeleton() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.hide();
        }
        mSkeletonContainer.setVisibility(View.GONE);
    }

    @Override
    public void onComicDetailFailed(String msg) {

    }

    /**
     * The first failure only shows the error view; each later failure before a success also shows
     * a retry-later toast.
     */
    @Override
    public void onGetDetailFailed() {
        if (isErrorAgain) {
            ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later);
        }
        isErrorAgain = true;
        showError();
    }

    /**
     * A null bean is passed through too, which is how onRefreshBenefit clears the notice.
     */
    @Override
    public void onGetFunNotify(FunNotifyBean funNotifyResultBean) {
        mFunNotify = funNotifyResultBean;
        mDetailHeadFragment.getBriefView().setFunNotify(funNotifyResultBean);
    }

    @Override
    public void updateCircleWorkData(@NonNull List<CircleWorksItemBean> list) {
        if (mRelatedWorksView != null) {
            mRelatedWorksView.setRelatedWorks(list);
        }
    }

    @Override
    public void onGetGiftRankSuccess(@NonNull List<FansTicketListInfo> giftRankList) {
        if (mGiftAndTicketVoteView != null) {
            mGiftAndTicketVoteView.setTicketIcons(giftRankList, false);
        }
    }

    @Override
    public void onFansListSuccess(@NonNull List<FansTicketListInfo> fansTicketListInfo) {
        if (mGiftAndTicketVoteView != null) {
            mGiftAndTicketVoteView.setTicketIcons(fansTicketListInfo, true);
        }
    }

    @Override
    public void onGetRewardDetailSuccess(@NonNull FansGfitRankDetailInfo giftRankList) {
        if (mGiftAndTicketVoteView != null) {
            mGiftAndTicketVoteView.setRewardRank(giftRankList);
        }
    }

    @Override
    public void onComicDetailSuccess(@NonNull FansTicketRankDetailInfo fanRank) {
        if (mGiftAndTicketVoteView != null) {
            mGiftAndTicketVoteView.setTicketRank(fanRank);
        }
    }

    /**
     * A banner click opens the personal center for that author; a follow click asks the presenter
     * only when the network is up, otherwise it shows a toast.
     */
    @Override
    public void onGetAssociateAccount(String authorId, String authorTitle, String authorIcon, long follow, boolean isFollow) {
        mAssociateBanner.bind(authorId, authorTitle, authorIcon, follow, isFollow,
                new AssociateAccountBanner.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(String authorId) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", authorId);
                        Router.route(FlatComicDetailActivity.this, "personal_center", bundle);
                        sendPingBackClick("relation_user", "profile", authorId);
                    }

                    @Override
                    public void onFollowClick(boolean isFollow, String authorId) {
                        if (NetUtils.isNetworkAvailable()) {
                            mPresenter.followAuthorOrNot(isFollow, authorId);
                            sendPingBackClick("relation_user", isFollow ? "follow" : "unfollow", authorId);
                        } else {
                            ToastHelper.showToast(FlatComicDetailActivity.this, "网络未连接，请稍后再试！");
                        }
                    }

                    @Override
                    public boolean interceptCount() {
                        return BannerInterceptDefaults.defaultInterceptCount(this);
                    }

                    @Override
                    public boolean interceptTitle() {
                        return BannerInterceptDefaults.defaultInterceptIcon(this);
                    }

                    @Override
                    public boolean interceptIcon() {
                        return BannerInterceptDefaults.defaultInterceptTitle(this);
                    }
                });
    }

    @Override
    public void onUpdateFollowStatus(boolean followed) {
        mAssociateBanner.setFollowOrNot(followed);
    }

    /**
     * A null block sends nothing; clicks are sent with type "20" and the given id as aid.
     */
    private void sendPingBackClick(String block, String action, String tid) {
        if(block != null){
            PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
            pingbackBuilder.setRpage(getOriginRpage());
            pingbackBuilder.setBlock(block);
            pingbackBuilder.setType("20");
            pingbackBuilder.setRseat(action);
            pingbackBuilder.setAid(tid);
            pingbackBuilder.send();
        }
    }

    /**
     * A null history leaves the catalog and update view unchanged; both receive the same episode
     * history list.
     */
    @Override
    public void onQueryHistory(AcgHistoryItemData item) {
        if (item == null) {
            return;
        }
        mCatalogFragment.setHistoryList2(item.episodeHistoryList);
        mUpdateView.setHistoryList(item.episodeHistoryList);
    }

    /**
     * Both the catalog fragment and the update view get the names, but only a non-empty episode id
     * at index 0 replaces the cached progress and relabels the read button.
     */
    @Override
    public void onRefreshProgress(String[] read) {
        if (read == null) {
            return;
        }
        if (mCatalogFragment == null) {
            return;
        }
        mCatalogFragment.setEpisodeNames(read);
        mUpdateView.restoreProgress(read);
        if (!TextUtils.isEmpty(read[0])) {
            mReadProgress = read;
            refreshReadBtn(mReadProgress);
        }
    }

    @Override
    public void onRefreshCollectStatus(boolean isCollect) {
        refreshCollectBtn(isCollect);
    }

    /**
     * A valid benefit is stored so the user-info listener can show it again after a login, and
     * community info is refreshed.
     */
    @Override
    public void onRefreshBenefit(ComicPriceLimitTimeBean priceLimitTimeBean) {
        if (priceLimitTimeBean != null && priceLimitTimeBean.montlyMemberBenefit != null) {
            mComicPriceLimitTimeBean = priceLimitTimeBean;
            mDetailHeadFragment.getBriefView().setMonthlyBenefit(priceLimitTimeBean.montlyMemberBenefit);
            UserInfoModule.refreshCommunityInfo(null);
        }
        // 获取权益信息后更新刷新运营通知
        if (priceLimitTimeBean == null || priceLimitTimeBean.montlyMemberBenefit == null ||
                priceLimitTimeBean.montlyMemberBenefit.monthlyMemberBenefitType <= 0
                || !UserInfoModule.isLogin() || UserInfoModule.isMonthlyMember()) {
            onGetFunNotify(null);
        } else {
            // Loads the notice only if none is cached, so repeated resumes do not request it
            // again.
            if (mFunNotify == null) {
                mPresenter.loadFunNotify();
            }
        }
    }

    @Override
    public void onCatalogBlockClick() {
        if (mComicDetailNBean == null) {
            return;
        }
        showCatalogView();
        sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci04", "ifmulu01", mComicId);
    }

    @Override
    public void onCatalogItemVisible(EpisodeItem item) {
        CatalogItemCallbacks.notifyCatalogItemVisible(this, item);
    }

    /**
     * Clicking the episode the user last read resumes at the saved page; any other episode starts
     * at page 1. For progress {"e7","3","12"} a click on e7 opens page 12.
     */
    @Override
    public void onCatalogItemClick(int position, EpisodeItem item) {
        String episodeId = item.episodeId;
        // The length and null checks keep index 2 safe to read, but it must still be a numeric
        // string for parseInt.
        if (mReadProgress != null && mReadProgress.length > 2
                && mReadProgress[0] != null && mReadProgress[2] != null
                && episodeId.equals(mReadProgress[0])) {
            jump2Reader(mComicId, episodeId, Integer.parseInt(mReadProgress[2]), getOriginRpage(), "", "");
        } else {
            jump2Reader(mComicId, episodeId, 1, getOriginRpage(), "", "");
        }
        sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci05", "ifmulu2rd", mComicId);
    }

    @Override
    public void onReverseClick(boolean isReversed) {
        sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci05", isReversed ? "ifmuluod01" : "ifmuluod02", mComicId);
    }

    @Override
    public void onLocateClick() {
        sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci05", "ifmulu03", mComicId);
    }

    @Override
    public void onCatalogCloseClick() {
        sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci05", "ifmulu02", mComicId);
    }

    /**
     * Pairs with the status-10 path in onGetComicDetail, where the catalog popup is the only
     * content on the page.
     */
    @Override
    public void onCatalogDismiss() {
        if (mComicDetailNBean != null
                && mComicDetailNBean.onlineStatus == 10) {
            finish();
        }
    }

    /**
     * Codes 85, 20 and 21 finish inside the switch, as do unknown codes; codes 1 and 9 break out
     * to the publish-state check below.
     */
    @Override
    public void onMessageEvent(ValueHolder value) {
        switch (value.code) {
            // Reloads the gift rank list for this comic with type "3".
            case 85: {
                AcgBaseMvpPresenter presenter = mPresenter;
                if (presenter != null) {
                    ((FlatComicDetailPresenter) presenter).requestGiftRankList(mComicId, "3");
                }
                return;
            }
            // Only an event naming this comic marks the catalog stale; the refresh itself waits
            // for onResume.
            case 1: {
                DetailText payload = (DetailText) value.payload;
                if (payload != null && TextUtils.equals(payload.text, mComicId)) {
                    shouldRefreshCatalog = true;
                }
                break;
            }
            case 9:
                break;
            // Codes 20 and 21 set the banner's follow state by name to true or false; a payload of
            // the wrong type is caught and logged.
            case 20:
                try {
                    NameHolder name = (NameHolder) value.payload;
                    mAssociateBanner.setFollowOrNot(name.getName(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 21:
                try {
                    NameHolder name = (NameHolder) value.payload;
                    mAssociateBanner.setFollowOrNot(name.getName(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }
        // Shows the forward-success toast only for a publish state with code 0 whose bean has
        // content type 7.
        if (value.payload instanceof PrePublishState) {
            PrePublishState item = (PrePublishState) value.payload;
            if (item.code != 0) {
                return;
            }
            PrePublishBean publishBean = item.publishBean;
            if (publishBean != null && publishBean.contentType == 7) {
                ToastHelper.showToastRes(this, R.string.community_forward_success_toast);
            }
        }
    }

    /**
     * Opens the latest episode from page 1, using ids from the loaded detail.
     */
    public void onLastEpisodeBlockClick() {
        if (mComicDetailNBean == null) {
            return;
        }
        jump2Reader(mComicDetailNBean.comicId, mComicDetailNBean.lastEpisodeId, 1, getOriginRpage(), "nrci04", "ifmulu2rd");
        sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci04", "ifmulu2rd", mComicId);
    }

    @Override
    public void onMoreItemClick() {
        if (mComicDetailNBean == null) {
            return;
        }
        showCatalogView();
        sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci04", "catalog_more", mComicId);
    }

    /**
     * Resumes at the saved page only when the tapped episode is the one in the current progress;
     * otherwise it starts at page 1.
     */
    @Override
    public void onEpisodeItemClick(EpisodeItem episodeItem) {
        if(episodeItem != null){
            jump2Reader(mComicId,episodeItem.episodeId, TextUtils.equals(episodeItem.episodeId, mCurrentReadEpisodeId)? mCurrentReadIndex: 1, getOriginRpage(), "", "");
        }
    }

    @Override
    public void onGetAllCatalog(ComicCatalog catalog) {
        if (mUpdateView != null) {
            mUpdateView.setCatalogData(catalog);
        }
    }

    /**
     * The game entry setup is posted to the action bar background's message queue, so it runs
     * later on the main thread.
     */
    @Override
    public void isShowMiniGame(ConfigInfo configInfo) {
        if (shouldShowGameEntry(configInfo)) {
            mActionBarContainerBg.post(() -> setupGameEntry(configInfo.miniGame));
        }
    }

    /**
     * The top-bar and bottom-bar collect controls share one handler, so both stay in step through
     * refreshCollectBtn.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.action_collect || i == R.id.comic_detail_bottom_collect_layout) {
            onBtnCollectClick();
        } else if (i == R.id.btnComicDownloadContainer) {
            onBtnDownloadClick();
        } else if (i == R.id.btnCLReadContainer) {
            onBtnReadClick();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(mPresenter != null){
            ((FlatComicDetailPresenter)mPresenter).getComicTicketRankByNet(mComicId);
        }
    }

    /**
     * The catalog is rebuilt when an event marked it stale, or when the user id or general-auth
     * state differs from the snapshot taken in initIntent; the request passes 2000 to the
     * presenter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRefreshCatalog || !TextUtils.equals(cachedUserId, UserInfoModule.getUserId()) || hasGeneralAuth != UserInfoModule.isGeneralAuth()) {
            shouldRefreshCatalog = false;
            if (mCatalogFragment != null) {
                mCatalogFragment.resetCatalog();
            }
            if (mPresenter != null) {
                mPresenter.getAllCatalogByOnce(2000);
            }
        }
        if (mPresenter != null) {
            // Progress is reloaded on every resume except one right after mWaitFreeClicked was
            // set, and the limited-time price is always refetched.
            if (!mWaitFreeClicked) {
                ((FlatComicDetailPresenter) mPresenter).refreshProgress();
            }else {
                mWaitFreeClicked = false;
            }
            mPresenter.getComicPriceLimitTime();
        }
    }

    /**
     * The activity is reused for a new comic: setIntent must come before initIntent so the new
     * extras are read, and then presenter, catalog, feed block, scroll position and skeleton are
     * reset for a fresh load.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initIntent();
        if (mPresenter != null) {
            mPresenter.init(getIntent());
            mPresenter.refreshProgress();
            mPresenter.getComicPriceLimitTime();
        }
        if (mCatalogFragment != null) {
            mCatalogFragment.showComicCatalog(mComicId, mComicSource);
        }
        if (mProductFeedsView != null) {
            mProductFeedsView.setProductId(mComicId);
            mProductFeedsView.setSourcePage(1);
            mProductFeedsView.setFeedFlags(24);
            mProductFeedsView.release();
        }
        scrollToInitPosition();
        showSkeleton();
    }

    /**
     * The discontinue handler is removed before super.onDestroy, while the listener and feed
     * clean-up follow it; the listener key matches the one used in onCreate.
     */
    @Override
    protected void onDestroy() {
        DiscontinueMonitor.getInstance().removeHandler(this);
        super.onDestroy();
        UserInfoModule.removeUserInfoListener(FlatComicDetailActivity.class.getSimpleName());
        if (mProductFeedsView != null) {
            mProductFeedsView.clear();
        }
    }

    /**
     * Adds the read source from the launching intent to the base class's extra parameters.
     */
    @Override
    public Map<String, String> getExtra() {
        Map<String, String> map = super.getExtra();
        map.put(RPageRegistry.READ_SOURCE, mReadSource);
        return map;
    }

    /**
     * Expands the app bar by resetting its behavior offset to 0 and scrolls the content back to
     * the top; nothing happens unless the layout params carry an AppBarLayout.Behavior.
     */
    private void scrollToInitPosition() {
        if (mAppBarLayout != null && mAppBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.Behavior behavior =
                    ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                final AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                if (appBarLayoutBehavior.getTopAndBottomOffset() != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
                if (mNestedScrollView != null) {
                    mNestedScrollView.scrollTo(0, 0);
                }
            }
        }
    }

    /**
     * Turns the progress array into the read button label and the cached read position.
     */
    private void refreshReadBtn(String[] allProgress) {
        // No usable episode order gives the default label, id "-1" and index 0, which
        // onBtnReadClick treats as no progress.
        if (allProgress == null || allProgress.length <= 1 || TextUtils.isEmpty(allProgress[1])) {
            mBottomReadBtn.setText("第 1 话 ");
            mCurrentReadEpisodeId = "-1";
            mCurrentReadIndex = 0;
        } else {
            String readTitle = "";
            // With a title at index 3 the label reads order plus title, e.g.
            // {"e7","3","12","Finale"} gives "3 - Finale"; without one only the order is shown.
            if (allProgress.length > 3) {
                readTitle = allProgress[3];
            }
            if (TextUtils.isEmpty(readTitle)) {
                mBottomReadBtn.setText("第 " + allProgress[1] + " 话");
            } else {
                mBottomReadBtn.setText(allProgress[1] + " - " + readTitle);
            }
            mCurrentReadEpisodeId = allProgress[0];
            mCurrentReadEpisodeOrder = allProgress[1];

            // A missing page index falls back to 0; a present one must be numeric or parseInt
            // throws.
            if (allProgress.length > 2 && allProgress[2] != null) {
                mCurrentReadIndex = Integer.parseInt(allProgress[2]);
            } else {
                mCurrentReadIndex = 0;
            }
        }
    }

    /**
     * Selection state on these two icons is the collection state that onBtnCollectClick later
     * reads.
     */
    private void refreshCollectBtn(boolean isCollected) {
        mBottomCollectIcon.setSelected(isCollected);
        mActionCollect.setSelected(isCollected);
    }

    /**
     * Nothing is loaded for source 2, or for an empty URL before or after resizing.
     */
    private void loadComicCover(String url) {
        if (mComicSource == 2) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // ImageUtils requests a resized variant with the "_1080_608" suffix.
        url = ImageUtils.resizeUrl(url, "_1080_608");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Passing the old controller lets Fresco reuse it when swapping images, and tap-to-retry
        // is off so the cover is not clickable.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setTapToRetryEnabled(false)
                .setOldController(mComicCoverBg.getController())
                .build();
        mComicCoverBg.setController(controller);
    }

    /**
     * Needs mComicDetailNBean to be set; it loads the cover and puts the title into the action
     * bar.
     */
    private void renderCoverZone() {
        loadComicCover(mComicDetailNBean.pic);
        mActionBarTitleTv.setText(mComicDetailNBean.title);
        StringBuilder stringBuilder = new StringBuilder();
        if (mComicSource == 2 && !CollectionUtils.isEmpty(mComicDetailNBean.authorList)) {
            for (ComicDetailNBean.Author author : mComicDetailNBean.authorList) {
                if (author == null) {
                    continue;
                }
                stringBuilder.append((stringBuilder.length() > 0) ? " & " : "");
                stringBuilder.append(author.authorName);
            }
            stringBuilder.append(getString(R.string.comic_community_author_suffix));
        } else {
            stringBuilder.append("作者：").append(mComicDetailNBean.authorsName);
        }
        if (stringBuilder.length() > 12) {
            stringBuilder.delete(13, stringBuilder.length());
            if (stringBuilder.charAt(stringBuilder.length() - 1) == '&') {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            stringBuilder.append("...");
        }
    }

    /**
     * Creates the catalog fragment lazily under the same tag onCreate looks up;
     * commitAllowingStateLoss lets the add go through even after state has been saved.
     */
    private void showCatalogView() {
        if (mCatalogFragment == null) {
            mCatalogFragment = new EpisodeCatalogFragment();
            // The fragment is added without a container, so show is what makes it visible.
            getSupportFragmentManager().beginTransaction().add(mCatalogFragment, "episode_catalog")
                    .commitAllowingStateLoss();
        }
        mCatalogFragment.setComicDetail(mComicDetailNBean);
        mCatalogFragment.show();
    }

    /**
     * The skeleton is hidden first so it does not stack with the loading view.
     */
    private void showLoading() {
        hideSkeleton();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The block pingback is sent only when the loading view was really visible, i.e. when a load
     * succeeds after an error.
     */
    private void hideLoading() {
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            sendBehaviorPingback(RPageRegistry.BLOCK, RPageRegistry.COMIC_DETAIL, "nrci02", null, mComicId);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The retry listener shows the skeleton again, reloads through the presenter and resets the
     * feed block, but only when the network is available.
     */
    private void showError() {
        mLoadingView.setLoadType(2);
        mLoadingView.setErrorListener((view) -> {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                showSkeleton();
                mPresenter.reload();
                if (mProductFeedsView != null) {
                    mProductFeedsView.setSourcePage(1);
                    mProductFeedsView.setProductId(mComicId);
                    mProductFeedsView.setFeedFlags(24);
                    mProductFeedsView.release();
                }
            } else {
                ToastHelper.showToastRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        });
        showLoading();
    }

    /**
     * Without loaded detail the click only shows a failure toast, since the collection item could
     * not be filled.
     */
    private void onBtnCollectClick() {
        if (mComicDetailNBean == null) {
            ToastHelper.showToast(this, "追更失败");
            return;
        }

        AcgCollectionItemData item = new AcgCollectionItemData();
        item.mId = mComicId;
        item.userId = UserInfoModule.getUserId();
        // The bottom icon's selection decides the action: selected means remove, with only the id
        // and user set, otherwise a full item is built and added.
        if (mBottomCollectIcon.isSelected()) {
            mPresenter.toggleCollection(item, false);
            sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci07", "ifcol_02", mComicId);
        } else {
            // Current-chapter fields come from the cached read progress, so an item collected
            // before progress arrives gets id null or "-1" and index 0.
            item.mTitle = mComicDetailNBean.title;
            item.type = mComicSource == 2 ? AcgBizType.COMMUNITY_COMIC : AcgBizType.COMIC;
            item.collectTime = System.currentTimeMillis();
            item.imageUrl = mComicDetailNBean.pic;
            item.latestChapterId = mComicDetailNBean.lastEpisodeId;
            item.totalCount = Integer.toString(mComicDetailNBean.episodeCount);
            item.isFinished = mComicDetailNBean.serializeStatus;
            item.mId = mComicDetailNBean.comicId;
            item.latestChapterTitle = mComicDetailNBean.episodeCount + "";
            item.prompt = mComicDetailNBean.prompt;
            item.lastUpdateTime = mComicDetailNBean.lastUpdateTime;
            item.author = mComicDetailNBean.authorsName;
            item.currentChapterId = mCurrentReadEpisodeId;
            item.currentChapterTitle = mCurrentReadEpisodeOrder;
            item.readImageIndex = mCurrentReadIndex;
            item.latestEpisodeTitle = mComicDetailNBean.latestEpisodeTitle;
            mPresenter.toggleCollection(item, true);

            // After a collect, the push component may show its enable-push dialog and the task
            // component is told about the collect behavior.
            March.newRequest("push_component", this, "TRIGGER_SHOW_OPEN_PUSH_DIALOG")
                    .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_collection")
                    .build().execute();
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, FlatComicDetailActivity.class.getSimpleName(), "BEHAVIOR_COLLECT", null);
            sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci07", "ifcol_01", mComicId);
        }
        // The event state and the rseat below are both read from the icon's selection after
        // toggleCollection returns, so they follow whatever that call has already applied.
        EventBus.getDefault().post(new ValueHolder(58,
                new StateItem(mComicId, !mBottomCollectIcon.isSelected() ? 1 : 0)));
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setBlock("anime_detail");
        builder.setRseat(mBottomCollectIcon.isSelected() ? "subscribe" : "unsubscribe");
        builder.setContext(this);
        builder.setAid(mComicId);
        builder.setAction("collect");
        builder.sendWithType("20");
    }

    /**
     * The click is always reported; with a network, a logged-in monthly member opens episode
     * selection for download and anyone else is routed to the "my_fun" page.
     */
    private void onBtnDownloadClick() {
        sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci07", "downcomic", mComicId);
        if (NetUtils.isNetworkAvailable()) {
            if (UserInfoModule.isLogin() && UserInfoModule.hasMonthlyMember()) {
                March.newRequest("Acg_Comic_Component", this, "ACTION_SELECT_DOWNLOAD")
                        .extra("EXTRA_COMIC_ID", mComicId)
                        .build().execute();
            } else {
                Router.route(this, "my_fun", null);
            }
        } else {
            ToastHelper.showToast(FlatComicDetailActivity.this, "网络异常,请稍后重试");
        }
    }

    /**
     * With no progress the reader opens with an empty episode id at page 1; otherwise it resumes
     * at the cached episode and page.
     */
    private void onBtnReadClick() {
        if (TextUtils.equals(mCurrentReadEpisodeId, "-1") || TextUtils.isEmpty(mCurrentReadEpisodeId)) {
            jump2Reader(mComicId, "", 1, getOriginRpage(), "", "continue_to_read");
            sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci07", "read_01", mComicId);
        } else {
            jump2Reader(mComicId, mCurrentReadEpisodeId, mCurrentReadIndex, getOriginRpage(), "", "continue_to_read");
            sendBehaviorPingback(RPageRegistry.CLICK, RPageRegistry.COMIC_DETAIL, "nrci07", "read_02", mComicId);
        }
    }

    /**
     * Does nothing until the detail is loaded, because the share bean is built from it.
     */
    private void onShareClick() {
        if (mComicDetailNBean == null) {
            return;
        }
        // A successful share triggers the share behavior task and completes a task with a fixed
        // channel code; platform clicks are reported, and cancel, failure, delete and report do
        // nothing here.
        CommonShareBean shareBean = new CommonShareBean(mComicDetailNBean, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(FlatComicDetailActivity.this, FlatComicDetailActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                March.newRequest("ACG_TASK_COMPONENT", FlatComicDetailActivity.this, "complete_task")
                        .extra("channel_code", "CM_kjz3a")
                        .build().execute();
            }

            @Override
            public void onShareCancel(String platform) {

            }

            @Override
            public void onShareFailed(String platform) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String platform) {
                sendPingBackClick("anime_detail", ShareParamsFactory.getShareActionName(platform), mComicId);
            }

            @Override
            public void onDeleteClick() {

            }

            @Override
            public void onReportClick() {

            }
        });
        // The share dialog is opened through the share component with an extra community item
        // appended.
        March.newRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                .extra("EXTRA_APPEND_SHARE_ITEM", "community")
                .build().execute();
    }

    /**
     * Called by the presenter with the final state; on removal the comic is also dropped from
     * CollectionManager2.
     */
    @Override
    public void toggleCollectStatus(boolean isCollected) {
        refreshCollectBtn(isCollected);
        if (isCollected) {
            ToastHelper.showToast(this, "追更成功啦");
        } else {
            ToastHelper.showToast(this, "已取消追更");
            CollectionManager2.getInstance().removeFromCollection(this, mComicId);
        }
    }

    public void showPingBack(String block, String rseat) {
        showPingBack(block, rseat, null);
    }

    /**
     * The aid is rType when non-empty and the comic id otherwise, and the second argument is sent
     * as the pingback type.
     */
    public void showPingBack(String block, String rseat, String rType) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setBlock(block);
        builder.setAid(TextUtils.isEmpty(rType) ? mComicId : rType);
        builder.setType(rseat);
        builder.send();
    }

    /**
     * Sends nothing while the presenter is null.
     */
    private void sendBehaviorPingback(String rpage, String from, String block, String rseat, String aid) {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(rpage, from, block, rseat, aid);
        }
    }

    /**
     * Remaining height below the screen is the container height minus the scroll offset minus the
     * screen height; e.g. 5000 - 1000 - 2400 = 1600, and the feed refreshes once if that is more
     * than the feed view's height.
     */
    private void pingbackDiscuss(int scrollY) {
        if (mContainerView != null && mProductFeedsView != null) {
            mScrollRangeHeight = mContainerView.getHeight();
            int slideUpHeight = mScrollRangeHeight - scrollY - mScreenHeight;
            if (slideUpHeight > mProductFeedsView.getViewHight() && mDiscussState) {
                mProductFeedsView.refresh();
                mDiscussState = false;
            }
        }
    }

    @Override
    public int getMax() {
        return 3;
    }

    /**
     * All reader launches go through here with an empty read source and EXTRA_BOOT_UP false;
     * readFrame is passed as the page order.
     */
    private void jump2Reader(String comicId, String chapterId, int readFrame, String rpage, String block, String rseat) {
        March.newRequest("Acg_Comic_Component", this, "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", comicId)
                .extra("EXTRA_EPISODE_ID", chapterId)
                .extra("EXTRA_PAGE_ORDER", readFrame)
                .extra("extra_read_source", "")
                .extra("EXTRA_BOOT_UP", false)
                .extra(RPageRegistry.RPAGE, rpage)
                .extra(RPageRegistry.BLOCK, block)
                .extra(RPageRegistry.RSEAT, rseat)
                .build().execute();
    }

    /**
     * The entry needs a mini-game config with an icon, enabled either for all details (detail ==
     * 1) or for this comic id, and is hidden while the current version is under review.
     */
    private boolean shouldShowGameEntry(ConfigInfo info) {
        ConfigInfo.MiniGame miniGame = info.miniGame;
        if (miniGame == null) {
            return false;
        }

        boolean hasIcon = !TextUtils.isEmpty(miniGame.readerIcon);
        // The per-comic list is checked only when detail is not 1.
        boolean enabledForComic = miniGame.detail == 1 || isComicIdValid(miniGame);
        return hasIcon && enabledForComic && !info.isCurrentVersionReview();
    }

    private boolean isComicIdValid(ConfigInfo.MiniGame miniGame) {
        return !CollectionUtils.isEmpty(miniGame.comicIdList)
                && miniGame.comicIdList.contains(mComicId);
    }

    /**
     * Runs on the main thread from isShowMiniGame's post; it shows the icon and wires the click.
     */
    private void setupGameEntry(ConfigInfo.MiniGame miniGame) {
        imgGameEntrance.setVisibility(View.VISIBLE);
        ImageUtils.loadImage(imgGameEntrance, miniGame.readerIcon);
        imgGameEntrance.setOnClickListener(v -> handleGameClick());
    }

    /**
     * Logged-in users open the Flutter page "Game2048" with their auth cookie, platform "23" and
     * device id; others are sent to login.
     */
    private void handleGameClick() {
        if (UserInfoModule.isLogin()) {
            Map<String, Object> params = new HashMap<>();
            params.put("authCookie", UserInfoModule.getAuthCookie());
            params.put("srcPlatform", "23");
            params.put("qiyiId", QyContext.getQiyiId(AppGlobals.appContext));
            FlutterHelper.openFlutterPage(AppGlobals.appContext, "Game2048", params);
        } else {
            UserInfoModule.login(this);
        }
    }

    /**
     * Reports the page show together with the source, block and seat the base class recorded.
     */
    private void sendBabelPagePingback(String rpage) {
        if (mPresenter != null) {
            mPresenter.sendBabelShowPingback(rpage, getRPageSource(), getBlockSource(), getRSeatSource());
        }
    }
}
