/*
 * Shows one album's detail page: header info, a follow button and a paged list of feeds that can
 * be sorted forward or reverse and, for the album's owner, edited by selecting, removing and
 * dragging items. onCreate reads the album id, builds the views, shows a skeleton and asks
 * AlbumDetailPresenter for the first page. The presenter answers through the IAlbumDetailActivity
 * callbacks, which hide the loading views, fill the adapter and set the footer. The shared state
 * is currentRankState, the presenter's edit flag, selectCount and mFeedAlbumBean; the last drives
 * host checks, the follow UI and share or delete. EventBus ValueHolder events are posted to other
 * screens and, in onMessageEvent, trigger refreshes or follow updates here.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.biz.cartoon.view.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.basewidget.utils.ResourceTextUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.adapter.NewAlbumFeedListAdapter;
import com.iqiyi.acg.communitycomponent.album.presenter.AlbumDetailPresenter;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumFeedItemTouchCallBack;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumItemEventListener;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NamedTimestamp;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.StringPayload;
import com.iqiyi.commonwidget.event.TimedTitle;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewAlbumDetailActivity extends AcgBaseCompatMvpActivity<AlbumDetailPresenter> implements IAlbumDetailActivity, AlbumItemEventListener,
        SwipeRefreshOverScrollLayout.OnRefreshListener, View.OnClickListener, CloudConfigCallback {

    //control Layout
    private FrameLayout controlLayout;
    /**
     * selectLayout is the bottom bar with select-all and remove, shown only in edit mode;
     * contentLayout holds the album header below the action bar.
     */
    private LinearLayout selectLayout, contentLayout;
    /**
     * Wraps the scrolling list; its bottom margin is raised while the select bar is visible so the
     * bar does not cover the last items.
     */
    private FrameLayout scrollContentLayout;

    //content Layout
    private TextView txtFeedCount;
    private TextView txtRank;
    private TextView txtEdit;
    private ImageView rankIcon;
    //album detail
    private SimpleDraweeView albumIcon;
    private TextView albumTitle, albumCount, albumAuthor;
    private BriefIntroductionView albumDesc;
    //follow
    private LinearLayout followLayout;
    private ImageView followIcon;
    private TextView followTxt;

    //bottom bar
    private TextView selectAll, remove;
    private FeedPublishButton mFeedPublishButton;

    //AppBar Layout
    private ImageView actionBarBack, actionBarShare;
    private TextView actionBarTitle;
    private View actionBarContainerBg;
    private AppBarLayout appBarLayout;
    /**
     * True while the action bar shows its white icons over the expanded header. It flips only when
     * the collapse threshold is crossed, so the icon images are swapped once per crossing and not
     * on every offset event.
     */
    private boolean scrollFlag = true;

    //RecyclerView & loading
    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshVPLayout mSwipeRefreshVPLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private NewAlbumFeedListAdapter mAlbumListAdapter;
    private PageWrapper mPageWrapper;
    private ItemTouchHelper mItemTouchHelper;
    private LoadingDialog2 mLoadingDialog;

    //SkeletonView
    private FrameLayout mSkeletonLoadingContainer;
    private FrameLayout mSkeletonParent;
    private SkeletonScreen mSkeletonScreen;
    private ImageView mSkeletonBack;
    /**
     * Calls presenter.loadMore near the list end; setFooterStatus switches it on or off after each
     * page.
     */
    private RecyclerViewLoadMoreOnScrollListener loadMoreScrollListener;
    private Context mContext;

    /**
     * selectCount is how many feeds are ticked in edit mode, compared against the adapter's item
     * count to choose the select-all label. feedCountTotal starts from the detail total and is
     * reduced by each removal.
     */
    private int selectCount = 0, feedCountTotal = 0;
    /**
     * Safe top inset plus 44dp; used as the collapsed toolbar height and the height of the fading
     * action bar background.
     */
    private int actionBarHeight;
    /**
     * True means forward order. Only the list success callbacks set it, so it reflects the order
     * actually on screen, not the one requested.
     */
    private boolean currentRankState = true;
    private String albumId;
    /**
     * Album detail from the last successful detail load; null until then, and every host, follow
     * and share path checks for that first.
     */
    private FeedAlbumBean mFeedAlbumBean;
    private UGCCloudConfigController mUGCCloudConfigController;
    /**
     * Cloud config for this page; null until onGetCloudConfig runs, and while null the publish
     * button stays hidden and fake-write refresh is off.
     */
    private CloudConfigBean mCloudConfigBean;

    //bg
    private SimpleDraweeView detailBg, detailAuthorIcon;

    //统计数据
    private long mStartTime, mTotalTime;

    @Override
    public AlbumDetailPresenter getPresenter() {
        // The base MVP activity calls this to create mPresenter, which receives this activity as
        // its view.
        return new AlbumDetailPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate so the status bar style is in place before the window
        // content is set up.
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_album_detail);
        mContext = this;

        // Every presenter call on this page is keyed by this id; a missing extra passes through as
        // is.
        albumId = IntentExtras.getStringExtra(getIntent(), "album_id");

        initView();
        // The plain loading view is hidden so only the skeleton shows during the first load.
        mLoadingView.hideLoading();
        showSkeletonView();

        mPresenter.sendAlbumDetailPagePingBack(albumId);
        // Forces edit mode off before the first fetch, so the fetch and the adapter callback read
        // a known edit state.
        mPresenter.notifyEditStateChanges(false);
        mPresenter.getFeedList(albumId, currentRankState, mPresenter.getCurrentEditState());
        // Registered under the class's simple name; onDestroy removes it with the same key, so the
        // two must stay matched.
        UserInfoModule.addUserInfoListener(NewAlbumDetailActivity.class.getSimpleName(), mUserInfoChangedListener);

        // Fetched in parallel with the feed list; the publish button is re-evaluated when the
        // answer arrives.
        requestCloudConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the span since the last onResume. For example, resumed at 10 000 ms and paused at
        // 25 000 ms adds 15 000 ms.
        mTotalTime = mTotalTime + (System.currentTimeMillis() - mStartTime);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no user change calls back into a dying activity.
        UserInfoModule.removeUserInfoListener(NewAlbumDetailActivity.class.getSimpleName());
        if (mPresenter != null) {
            // Sends the total visible time collected across all resume and pause pairs.
            mPresenter.sendTimePingback(mTotalTime);
        }
        super.onDestroy();
    }

    /**
     * Finds and configures every view. The order matters: actionBarHeight must be computed before
     * initActionBar, and the adapter must exist before checkSelectCount reads its item count.
     */
    private void initView() {
        // For example, a 72px inset with 44dp at 3x density (132px) gives 204px.
        actionBarHeight = ScreenUtils.getSafeTopInset(this) + DisplayUtils.dpToPxSafe(this, 44.0F);

        mRecyclerView = (RecyclerView) findViewById(R.id.album_detail_recycle_view);
        mSwipeRefreshVPLayout = (SwipeRefreshVPLayout) findViewById(R.id.album_detail_refresh_layout);
        initRefreshLayout();

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.albumDetailCollapsingToolBarLayout);
        actionBarContainerBg = findViewById(R.id.action_bar_container_bg);
        initActionBar();

        appBarLayout = (AppBarLayout) findViewById(R.id.topicDetailAppBarLayout);
        actionBarTitle = (TextView) findViewById(R.id.actionBar_title);
        actionBarBack = (ImageView) findViewById(R.id.topic_detail_actionBar_back);
        actionBarShare = (ImageView) findViewById(R.id.topic_detail_actionBar_share);
        actionBarBack.setOnClickListener(this);
        actionBarShare.setOnClickListener(this);
        actionBarBack.setImageResource(R.drawable.nav_ic_back_white);
        actionBarShare.setImageResource(R.drawable.details_share);
        initAppBarLayout();

        contentLayout = (LinearLayout) findViewById(R.id.topic_detail_content_layout);
        initContentLayout();

        controlLayout = (FrameLayout) findViewById(R.id.control_layout);
        selectLayout = (LinearLayout) findViewById(R.id.select_layout);
        scrollContentLayout = (FrameLayout) findViewById(R.id.scroll_content_layout);
        // Edit mode starts off, so the select bar is hidden and the list margin cleared.
        hideSelectLayout();

        txtFeedCount = (TextView) findViewById(R.id.feed_count);
        txtRank = (TextView) findViewById(R.id.txt_rank);
        rankIcon = (ImageView) findViewById(R.id.rank_icon);
        txtEdit = (TextView) findViewById(R.id.txt_edit);
        txtRank.setOnClickListener(this);
        rankIcon.setOnClickListener(this);
        txtEdit.setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.album_detail_loading_view);
        initLoadingView();

        selectAll = (TextView) findViewById(R.id.album_detail_select_all);
        remove = (TextView) findViewById(R.id.album_detail_remove);
        remove.setOnClickListener(this);

        initRecyclerViewView();
        // Sets the initial select-all label and disables remove while nothing is selected.
        checkSelectCount();

        //初始化专辑详情信息
        albumIcon = (SimpleDraweeView) findViewById(R.id.album_icon);
        albumTitle = (TextView) findViewById(R.id.album_title);
        albumAuthor = (TextView) findViewById(R.id.album_author);
        albumCount = (TextView) findViewById(R.id.album_count);
        albumDesc = (BriefIntroductionView) findViewById(R.id.album_brief);
        // Only the click on the brief introduction is reported; the state value is ignored.
        albumDesc.setIFaceBriefIntroductionView(state -> mPresenter.sendClickPingBack("hdal0105", "albdetail_synopsis"));
        albumAuthor.setOnClickListener(this);

        //关注
        followLayout = (LinearLayout) findViewById(R.id.album_follow_layout);
        followIcon = (ImageView) findViewById(R.id.album_follow_icon);
        followTxt = (TextView) findViewById(R.id.album_follow_txt);
        followLayout.setOnClickListener(this);

        //发帖组件
        mFeedPublishButton = (FeedPublishButton) findViewById(R.id.album_detail_publish_btn);
        initPublishBtn();

        // The skeleton screen is created and shown here; onCreate calls showSkeletonView again
        // after the loading view is hidden.
        initSkeletonView();

        //bg
        detailBg = (SimpleDraweeView) findViewById(R.id.album_detail_bg_view);
        detailAuthorIcon = (SimpleDraweeView) findViewById(R.id.album_detail_author_icon);
    }

    private void initActionBar() {
        // Keeps the collapsing toolbar from shrinking above the status bar plus the 44dp bar.
        collapsingToolbarLayout.setMinimumHeight(actionBarHeight);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) actionBarContainerBg.getLayoutParams();
        rl.height = actionBarHeight;
        actionBarContainerBg.setLayoutParams(rl);
    }

    /**
     * Fades the action bar title and background in as the header collapses, and switches the icons
     * between white and black.
     */
    private void initAppBarLayout() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when expanded to minus totalScrollRange when
                // collapsed, so this is 1.0 when expanded and 0.0 when collapsed. For example, a
                // range of 400 and an offset of -200 gives 0.5.
                float shownPercentage = (float) verticalOffset / appBarLayout.getTotalScrollRange() + 1.0F;
                float alphaPercentage = shownPercentage / 0.85F;
                // Below 85% shown, alpha is 1 - shown/0.85. At 0.5 that is 1 - 0.588, about 0.41;
                // at full collapse it is 1, and just under the threshold it is near 0, so the fade
                // has no jump.
                if (shownPercentage < 0.85F) {
                    alphaPercentage = 1 - alphaPercentage;
                    actionBarTitle.setAlpha(alphaPercentage);
                    actionBarContainerBg.setAlpha(alphaPercentage);
                    // The first crossing into the collapsed zone swaps to black icons, which stay
                    // readable on the now opaque light background.
                    if (scrollFlag) {
                        scrollFlag = false;
                        actionBarBack.setImageResource(R.drawable.nav_ic_back_black);
                        actionBarShare.setImageResource(R.drawable.nav_ic_more_black);
                    }
                } else {
                    // Above the threshold the bar stays fully transparent over the header image,
                    // with white icons restored once.
                    actionBarTitle.setAlpha(0);
                    actionBarContainerBg.setAlpha(0);
                    if (scrollFlag == false) {
                        scrollFlag = true;
                        actionBarBack.setImageResource(R.drawable.nav_ic_back_white);
                        actionBarShare.setImageResource(R.drawable.details_share);
                    }
                }
            }
        });
    }

    private void initContentLayout() {
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Places the album header 52dp below the safe inset, clear of the 44dp action bar.
        fl.topMargin = ScreenUtils.getSafeTopInset(this) + DisplayUtils.dpToPxSafe(this, 52.0F);
        contentLayout.setLayoutParams(fl);
    }

    private void initLoadingView() {
        mLoadingView.setBackground(R.color.white);
        mLoadingView.setWeakLoading(true);
        // Keeps the loading view's back button below the status bar so it stays tappable on error
        // screens.
        mLoadingView.setBackButtonTopMargin(ScreenUtils.getSafeTopInset(this));
        mLoadingView.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerViewView() {
        mAlbumListAdapter = new NewAlbumFeedListAdapter();
        mAlbumListAdapter.setOnFeedItemClickListener(this);
        // The adapter asks the presenter for the edit flag each time it needs it, so rows follow
        // the current state.
        mAlbumListAdapter.setAlbumDetailPageCallback(() -> mPresenter.getCurrentEditState());
        LinearLayoutManagerWorkaround linearLayoutManagerWorkaround = new LinearLayoutManagerWorkaround(NewAlbumDetailActivity.this);
        mRecyclerView.setLayoutManager(linearLayoutManagerWorkaround);
        loadMoreScrollListener = new RecyclerViewLoadMoreOnScrollListener(linearLayoutManagerWorkaround) {
            @Override
            public void onLoadMore() {
                // Loads the next page in the current order.
                mPresenter.loadMore(albumId, currentRankState);
            }
        };
        mRecyclerView.addOnScrollListener(loadMoreScrollListener);

        // PageWrapper wraps the adapter to add the footer that setFooterStatus shows or hides.
        mPageWrapper = new PageWrapper(mAlbumListAdapter);
        mRecyclerView.setAdapter(mPageWrapper);

        ItemTouchHelper.Callback callback = new AlbumFeedItemTouchCallBack(mAlbumListAdapter);
        // Drag to reorder goes through this helper; onItemDrag starts drags from row handles, and
        // the new order is only sent on the edit done tap.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void initRefreshLayout() {
        mSwipeRefreshVPLayout.setOnRefreshListener(this);
        // Refresh spinner offset in pixels, from 20 at start to 200 at end.
        mSwipeRefreshVPLayout.setProgressViewOffset(false, 20, 200);
        mSwipeRefreshVPLayout.setColorSchemeColors(Color.parseColor("#8A61FF"));
    }

    private void initSkeletonView() {
        mSkeletonBack = (ImageView) findViewById(R.id.skeleton_back);
        FrameLayout.LayoutParams imgbackParams = (FrameLayout.LayoutParams) mSkeletonBack.getLayoutParams();
        // Keeps the skeleton's back button below the status bar, so the user can leave before data
        // arrives.
        imgbackParams.topMargin = ScreenUtils.getSafeTopInset(this);
        mSkeletonBack.setLayoutParams(imgbackParams);
        mSkeletonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSkeletonParent = (FrameLayout) findViewById(R.id.skeleton_parent);
        mSkeletonLoadingContainer = (FrameLayout) findViewById(R.id.skeleton_loading_container);
        // Registers the container so its taps reach onClick, which has no branch for it; this
        // keeps taps from passing through to views underneath.
        mSkeletonLoadingContainer.setOnClickListener(this);
        ViewSkeletonScreen.Builder builder = Skeleton.bind(mSkeletonParent);
        builder.load(R.layout.skeleton_community_album_detail);
        // Shimmer animation runs only on devices DeviceCompat allows.
        builder.shimmer(DeviceCompat.isAllowedDevice());
        builder.angle(30);
        builder.color(R.color.community_personalcenter_skeleton_shimmer_color);
        builder.duration(1200);
        mSkeletonScreen = builder.show();
    }

    private void initPublishBtn() {
        mFeedPublishButton.setOnFeedPublishClickListener(this::publishFeed);
        // Each flag reads true only the first time, and is then stored false, so the first-publish
        // state and the tip are each shown once per install.
        boolean isFirstInPublish = getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        if (isFirstInPublish) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            mFeedPublishButton.setIsFirstInPublish(isFirstInPublish);
        }
        boolean isShowPublishTip = getSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", true);
        if (isShowPublishTip) {
            setSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", false);
            mFeedPublishButton.setIsShowTip(true);
        }
    }

    /**
     * One handler for every clickable view on the page, matched by identity. Each branch sends its
     * click pingback before acting.
     */
    @Override
    public void onClick(View v) {
        if (v == txtEdit) {
            // Tapping done in edit mode sends the adapter's current, possibly dragged, order to
            // the server; edit mode is left only in onOrderFeedsSuccess.
            if (mPresenter.getCurrentEditState()) {
                mPresenter.sendClickPingBack("hdal0103", "albmanage_done");
                mPresenter.orderFeeds(albumId, mAlbumListAdapter.getFeedData());
            } else {
                mPresenter.sendClickPingBack("hdal0103", "albdetail_manage");
                // Editing always starts in forward order: from reverse, the forward list is
                // reloaded with the edit flag set, and the list callback applies it.
                if (!currentRankState) {
                    showLoadingDialog();
                    mPresenter.getFeedList(albumId, true, true);
                } else {
                    mPresenter.notifyEditStateChanges(!mPresenter.getCurrentEditState());
                }
            }
        } else if (v == txtRank || v == rankIcon) {
            //排序
            mPresenter.sendClickPingBack("hdal0103", currentRankState ? "positive_order" : "inverted_order");
            // Requests the opposite order. currentRankState flips only when the matching success
            // callback arrives, so a failed request leaves the order unchanged.
            showLoadingDialog();
            mPresenter.getFeedList(albumId, !currentRankState, mPresenter.getCurrentEditState());
        } else if (v == actionBarBack) {
            mPresenter.sendClickPingBack("hdal0101", "albumdetail_back");
            finish();
        } else if (v == actionBarShare) {
            mPresenter.sendClickPingBack("hdal0101", "albumdetail_more");
            showMoreDialog();
        } else if (v == remove) {
            mPresenter.sendClickPingBack("hdal0103", "remove_feed");
            removeFeeds();
        } else if (v == followLayout) {
            // Follow needs a logged-in user. Without the loaded album, the tap is ignored because
            // the current follow state is unknown.
            if (!mPresenter.isLogin()) {
                mPresenter.toLogin();
            } else {
                if (mFeedAlbumBean != null) {
                    if (mFeedAlbumBean.isFollowed()) {
                        mPresenter.sendClickPingBack("hdal0105", "alb_unfollow");
                        mPresenter.unFollowAlbum(albumId);
                    } else {
                        mPresenter.sendClickPingBack("hdal0105", "alb_addfollow");
                        mPresenter.followAlbum(albumId);
                    }
                }
            }
        } else if (v == albumAuthor) {
            // Opens the author page only when the album carries a non-empty uid.
            if (mFeedAlbumBean != null && !TextUtils.isEmpty(mFeedAlbumBean.getUid())) {
                mPresenter.sendClickPingBack("hdal0105", "albdetail_user");
                mPresenter.toAuthorPage(mFeedAlbumBean.getUid());
            }
        }
    }

    /**
     * Called with the album header data. It is the only place mFeedAlbumBean is set, so the host
     * and follow views are refreshed right after.
     */
    @Override
    public void onGetAlbumDetailSuccess(@NonNull FeedAlbumBean feedAlbumBean, long total, boolean isHost) {
        mFeedAlbumBean = feedAlbumBean;
        mLoadingView.hideLoading();
        hideSkeletonView();

        // The total is cast to int; totals beyond the int range would wrap.
        feedCountTotal = (int) total;
        txtFeedCount.setText(total + "");

        updateAlbumDetail(mFeedAlbumBean);
        updateFollowStated(mFeedAlbumBean.isFollowed());

        // Sorting is hidden for an empty album, where there is nothing to reorder.
        if (total <= 0) {
            txtRank.setVisibility(View.GONE);
            rankIcon.setVisibility(View.GONE);
        } else {
            txtRank.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.VISIBLE);
        }

        updateViewByHostState();
    }

    @Override
    public void onRemoveFeedSuccess(int total, List<AlbumDetailPageDataBean> rmFeedList) {
        // Posts one event per removed feed, code 3 with the album id and feed id, so other screens
        // can drop that feed. Rows without a FeedModel are skipped.
        for (int i = 0; i < rmFeedList.size(); i++) {
            FeedModel feedModel = rmFeedList.get(i).getFeedModel();
            if (feedModel != null) {
                EventBus.getDefault().post(new ValueHolder(
                        3,
                        new NamedTimestamp(albumId, feedModel.feedId)));
            }
        }
        hideLoadingDialog();
        ToastHelper.showToastRes(mContext, R.string.remove_out_success);
        feedCountTotal = feedCountTotal - rmFeedList.size();
        // Removes the rows locally first, then leaves edit mode and reloads the current order from
        // the server, so the list matches the server.
        mAlbumListAdapter.deleteSelectedFeeds(rmFeedList);
        mPresenter.notifyEditStateChanges(false);
        mPresenter.getFeedList(albumId, currentRankState, false);
    }

    @Override
    public void onRemoveFeedFailed() {
        hideLoadingDialog();
        // Offline failures get the network toast; other failures get the generic removal-failed
        // toast.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastHelper.showToastRes(mContext, R.string.network_invalid_error);
        } else {
            ToastHelper.showToastRes(mContext, R.string.remove_out_failed);
        }
    }

    @Override
    public void onDeleteAlbumSuccess(String deleteAlbumId) {
        hideLoadingDialog();
        // Code 2 with the deleted id tells other screens the album is gone before this page
        // closes.
        EventBus.getDefault().post(new ValueHolder(2, new StringPayload(deleteAlbumId)));
        ToastHelper.showToastRes(mContext, R.string.delete_success);
        finish();
    }

    @Override
    public void onDeleteAlbumFailed() {
        hideLoadingDialog();
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastHelper.showToastRes(mContext, R.string.network_invalid_error);
        } else {
            ToastHelper.showToastRes(mContext, R.string.delete_failed);
        }
    }

    @Override
    public void onAddFeedSuccess() {
        // The page closes after a feed is added successfully.
        finish();
    }

    @Override
    public void onAddFeedFailed() {
        // do nothing.
    }

    @Override
    public void onOrderFeedsSuccess(List<AlbumDetailPageDataBean> feeds) {
        // Shows the order the server returned instead of the local drag result, then leaves edit
        // mode.
        mAlbumListAdapter.setDataBeanList(feeds);
        hideLoadingDialog();
        mPresenter.notifyEditStateChanges(false);
    }

    @Override
    public void onOrderFeedsFailed() {
        hideLoadingDialog();
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastHelper.showToastRes(mContext, R.string.network_invalid_error);
        } else {
            ToastHelper.showToastRes(mContext, R.string.failed);
        }
    }

    @Override
    public void onGetFeedByAlbumIdSuccess(List<AlbumDetailPageDataBean> feedList, boolean hasMore, boolean inEdit) {
        currentRankState = true;
        mPresenter.notifyEditStateChanges(inEdit);
        updateRankIcon(currentRankState, inEdit);

        mLoadingView.hideLoading();
        hideSkeletonView();

        hideRefreshLayout();
        hideLoadingDialog();

        mAlbumListAdapter.setDataBeanList(feedList);
        setFooterStatus(hasMore);
        selectCount = 0;
        checkSelectCount();
    }

    @Override
    public void onGetFeedByAlbumIdFailed(Throwable throwable) {
        hideLoadingDialog();
        mLoadingView.hideLoading();
        hideSkeletonView();

        hideRefreshLayout();
        // Passing true hides the footer and keeps load-more active, so a failed first load does
        // not show an end-of-list footer.
        setFooterStatus(true);

        // No throwable shows the retry error. ApiException code "E00027" shows the not-exist empty
        // view. Any other error shows the retry view only when the list is empty, so rows already
        // on screen stay visible.
        if (throwable == null) {
            showGetDataError();
        } else if (throwable instanceof ApiException && ((ApiException) throwable).getErrorCode().equals("E00027")) {
            showGetDataOffline();
        } else if (mAlbumListAdapter.getItemCount() <= 0) {
            showGetDataError();
        }
    }

    @Override
    public void onGetReverseFeedByAlbumIdSuccess(List<AlbumDetailPageDataBean> feedList, boolean hasMore, boolean inEdit) {
        currentRankState = false;
        mPresenter.notifyEditStateChanges(inEdit);
        updateRankIcon(currentRankState, inEdit);

        mLoadingView.hideLoading();
        hideSkeletonView();

        hideRefreshLayout();
        hideLoadingDialog();

        mAlbumListAdapter.setDataBeanList(feedList);
        setFooterStatus(hasMore);
        selectCount = 0;
        checkSelectCount();
    }

    @Override
    public void onLoadMoreSuccess(List<AlbumDetailPageDataBean> feedList, boolean hasMore) {
        // Appends the rows without resetting selectCount, so new rows start unticked.
        setFooterStatus(hasMore);
        mAlbumListAdapter.appendDataBeanList(feedList);
    }

    @Override
    public void onLoadMoreFailed(Throwable throwable) {
        // A failed page is handled like the end of the list: the footer shows and load-more is
        // turned off.
        setFooterStatus(false);
    }

    @Override
    public void onRefresh() {
        mPresenter.getFeedList(albumId, currentRankState, mPresenter.getCurrentEditState());
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        int type = valueHolder.code;
        if (type == 9) {
            Object value = valueHolder.payload;
            if (value instanceof PrePublishState) {
                PrePublishState prePublishState = (PrePublishState) value;
                if (prePublishState.publishBean != null) {
                    int state = prePublishState.code;
                    // Only publish states 0 and 1 are handled. The page refreshes only when fake
                    // write is enabled and the transformed feed has status 4 and belongs to this
                    // album; otherwise it toasts that fake publishing is off.
                    if (state == 1 || state == 0) {
                        if (isFakeWriteEnable()) {
                            FeedModel feedModel = prePublishState.publishBean.transform();
                            // refresh once a feed of this album has been published
                            if (feedModel != null && feedModel.feedStatu == 4 && !TextUtils.isEmpty(feedModel.albumId)
                                    && !TextUtils.isEmpty(albumId) && albumId.equals(feedModel.albumId)) {
                                onRefresh();
                            }
                        } else {
                            ToastHelper.showToastRes(this, R.string.feed_publish_fake_disabled_toast);
                        }
                    }
                }
            }
        } else if (type == 15) {
            // Cast without an instanceof check, so a code-15 payload must be a LabeledItem. The
            // refresh needs the label to equal this album id and the text to be non-empty.
            LabeledItem labeledItem = (LabeledItem) valueHolder.payload;
            if (labeledItem != null && !TextUtils.isEmpty(labeledItem.getLabel()) && labeledItem.getLabel().equals(albumId)
                    && !TextUtils.isEmpty(labeledItem.getText())) {
                onRefresh();
            }
        } else if (type == 39) {
            //关注状态
            Object value = valueHolder.payload;
            // Same payload shape that onFollowStateUpdateSuccess posts: title is the album id,
            // enabled is the follow state, and timestamp carries the follow count.
            if (value instanceof TimedTitle) {
                TimedTitle timedTitle = (TimedTitle) value;
                if (!TextUtils.isEmpty(timedTitle.getTitle()) && !TextUtils.isEmpty(albumId) && albumId.equals(timedTitle.getTitle())) {
                    updateFollowStated(timedTitle.isEnabled());
                    updateFollowCount(timedTitle.getTimestamp());
                }
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        // A single dialog is created lazily and reused on later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
        }
        mLoadingDialog.show();
    }

    @Override
    public void onItemClick(@NonNull FeedModel feedModel, int itemIndex) {
        // The pingback carries the row index in its action name, for example albumdetail_feed2 for
        // the third row.
        String feedId = String.valueOf(feedModel.feedId);
        if (!TextUtils.isEmpty(feedId)) {
            mPresenter.sendCustomizedPingBack("hdal0102", "albumdetail_feed" + itemIndex, feedId);
        }
        mPresenter.toFeedDetail(feedModel);
    }

    @Override
    public void onItemDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a drag handle is touched; the helper is built in
        // initRecyclerViewView, so it is null only before that.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    public void onItemSwaped() {
        //排序
        mPresenter.sendClickPingBack("hdal0103", "drag_feed");
    }

    @Override
    public void onItemBoxClick(String feedId, boolean isChecked) {
        if (!isChecked) {
            //未选中的
            selectCount++;
            mPresenter.sendClickPingBack("hdal0103", "sel_feed");
        } else {
            selectCount--;
        }
        mAlbumListAdapter.updateSelectedByFeedId(feedId, !isChecked);
        checkSelectCount();
    }

    private void updateAlbumDetail(FeedAlbumBean feedAlbumBean) {
        if (feedAlbumBean == null) return;
        actionBarTitle.setText(feedAlbumBean.getAlbumTitle());
        albumIcon.setImageURI(feedAlbumBean.getIcon());
        //bg
        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        int bgHeight = DisplayUtils.dpToPxSafe(mContext, 194.0F);
        FrescoUtils.loadImageWithPostprocess(screenWidth, bgHeight,
                feedAlbumBean.getIcon(), null, detailBg, false, true);

        albumTitle.setText(feedAlbumBean.getAlbumTitle());
        albumAuthor.setText(feedAlbumBean.getNickName());
        if (feedAlbumBean.getUser() != null) {
            detailAuthorIcon.setImageURI(feedAlbumBean.getUser().getIcon());
        }
        albumDesc.setText(feedAlbumBean.getAlbumDesc());
        // Follow and like counts are formatted with one decimal into the count description string.
        albumCount.setText(getString(R.string.community_album_detail_count_desc,
                CountFormatUtils.formatCountOneDecimal(feedAlbumBean.getFollowCount()),
                CountFormatUtils.formatCountOneDecimal(feedAlbumBean.getLikeCount())));
    }

    private void updateFollowStated(boolean flag) {
        // Keeps the cached album in step so the next follow tap sends the right request.
        if (mFeedAlbumBean != null) {
            mFeedAlbumBean.setFollowed(flag);
        }
        // The followed state hides the plus icon and uses purple text on a light purple pill; the
        // unfollowed state uses white text on a solid purple pill.
        if (flag) {
            followTxt.setText("已关注");
            followIcon.setVisibility(View.GONE);
            followTxt.setTextColor(getResources().getColor(R.color.community_text_purple));
            followLayout.setBackground(getResources().getDrawable(R.drawable.shape_1a8a61ff_12));
        } else {
            followTxt.setText("关注");
            followIcon.setVisibility(View.VISIBLE);
            followTxt.setTextColor(getResources().getColor(R.color.white));
            followLayout.setBackground(getResources().getDrawable(R.drawable.shape_8a61ff_12));
        }
    }

    private void updateFollowCount(long count) {
        // Without a loaded album there is no like count to show beside it, so the update is
        // dropped.
        if (mFeedAlbumBean == null) return;
        mFeedAlbumBean.setFollowCount(count);
        albumCount.setText(getString(R.string.community_album_detail_count_desc,
                CountFormatUtils.formatCountShort(mFeedAlbumBean.getFollowCount()),
                CountFormatUtils.formatCountShort(mFeedAlbumBean.getLikeCount())));
    }

    @Override
    public void onFollowStateUpdateSuccess(boolean state, long count) {
        updateFollowStated(state);
        updateFollowCount(count);
        if (state) {
            ToastHelper.showToast(mContext, "关注成功啦");
        } else {
            ToastHelper.showToast(mContext, "已取消关注");
        }
        //更新关注数
        TimedTitle timedTitle = new TimedTitle(albumId);
        timedTitle.setEnabled(state);
        timedTitle.setTimestamp(count);
        EventBus.getDefault().post(new ValueHolder(
                39,
                timedTitle));
    }

    @Override
    public void onFollowStateUpdateFailed(boolean state) {
        // Offline gets the try-later toast, anything else the server-error toast; the follow UI is
        // left unchanged.
        if (!NetUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(mContext, R.string.loadingview_network_failed_try_later);
        } else {
            ToastHelper.showToastRes(mContext, R.string.community_server_error);
        }
    }

    private void hideLoadingDialog() {
        // Safe to call when no dialog was created or it is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void hideSkeletonView() {
        mSkeletonLoadingContainer.setVisibility(View.GONE);
        // Both the container and the skeleton screen are hidden; showSkeletonView undoes both.
        mSkeletonScreen.hide();
    }

    private void showSkeletonView() {
        mSkeletonLoadingContainer.setVisibility(View.VISIBLE);
        mSkeletonScreen.show();
    }

    private void hideRefreshLayout() {
        if (mSwipeRefreshVPLayout != null) {
            mSwipeRefreshVPLayout.setRefreshing(false);
        }
    }

    private void showSelectLayout() {
        selectLayout.setVisibility(View.VISIBLE);
        if (scrollContentLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) scrollContentLayout.getLayoutParams();
            // Lifts the list by 59dp so the bottom select bar does not cover its last rows.
            mlp.setMargins(0, 0, 0, DisplayUtils.dpToPxSafe(mContext, 59.0F));
        }
    }

    private void hideSelectLayout() {
        selectLayout.setVisibility(View.GONE);
        if (scrollContentLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) scrollContentLayout.getLayoutParams();
            mlp.setMargins(0, 0, 0, 0);
        }
    }

    private void updatePublishState(boolean isPublishable) {
        // The publish button shows only when the caller passes true, the page is not in edit mode
        // and cloud config enables the input box.
        if (isPublishable && !mPresenter.getCurrentEditState() && isInputEnable()) {
            mFeedPublishButton.setVisibility(View.VISIBLE);
        } else {
            mFeedPublishButton.setVisibility(View.GONE);
        }
    }

    private void updateViewByHostState() {
        // The owner gets the edit button and no follow button; other users get the reverse.
        if (isHost()) {
            txtEdit.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
        } else {
            txtEdit.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);
        }
        // There is no edit button for an empty or not yet loaded album, even for the owner.
        if (mFeedAlbumBean == null || mFeedAlbumBean.getFeedCount() <= 0) {
            txtEdit.setVisibility(View.GONE);
        }
        // Only the owner may publish into the album from here.
        updatePublishState(isHost());
    }

    private void removeFeeds() {
        List<AlbumDetailPageDataBean> tmpList = mAlbumListAdapter.getSelectedFeeds();
        // Nothing happens when no rows are selected, and remove is disabled in that case.
        if (tmpList.size() > 0) {
            mPresenter.removeFeedFromAlbum(albumId, tmpList);
        }
    }

    private void updateRankIcon(boolean rankState, boolean editState) {
        // In edit mode sorting is greyed out and disabled and shows the forward label, because
        // editing always works in forward order.
        if (editState) {
            txtRank.setText("正序");
            txtRank.setTextColor(getResources().getColor(R.color.color_aeaeae));
            rankIcon.setImageResource(R.drawable.details_catalog_ascending_grey);
            txtRank.setEnabled(false);
            rankIcon.setEnabled(false);
        } else {
            txtRank.setTextColor(getResources().getColor(R.color.color_333333));
            txtRank.setEnabled(true);
            rankIcon.setEnabled(true);

            if (rankState) {
                txtRank.setText("正序");
                rankIcon.setImageResource(R.drawable.details_catalog_ascending);
            } else {
                txtRank.setText("倒序");
                rankIcon.setImageResource(R.drawable.details_catalog_descending);
            }
        }
    }

    /**
     * Sets the select-all label, icon and action from selectCount against the adapter's row count,
     * and enables remove only when something is selected. An empty list gives 0 >= 0, so it shows
     * the clear-all label with remove disabled.
     */
    private void checkSelectCount() {
        if (selectCount >= mAlbumListAdapter.getItemCount()) {
            selectAll.setText("取消全选");
            Drawable topDrawable = ResourceTextUtils.getDrawable(mContext, R.drawable.album_ic_bot_unselected);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            selectAll.setCompoundDrawables(topDrawable, null, null, null);
            // The listener is rebuilt on each call, so the tap action always matches the label now
            // shown.
            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.sendClickPingBack("hdal0103", "notselall_feed");
                    selectCount = 0;
                    mAlbumListAdapter.resetSelected(false);
                    checkSelectCount();
                }
            });
        } else {
            selectAll.setText("全选");
            Drawable topDrawable = ResourceTextUtils.getDrawable(mContext, R.drawable.album_ic_bot_selected);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            selectAll.setCompoundDrawables(topDrawable, null, null, null);
            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.sendClickPingBack("hdal0103", "selall_feed");
                    // Select all sets the count to every row the adapter reports, then ticks them
                    // all.
                    selectCount = mAlbumListAdapter.getItemCount();
                    mAlbumListAdapter.resetSelected(true);
                    checkSelectCount();
                }
            });
        }

        if (selectCount <= 0) {
            remove.setEnabled(false);
        } else {
            remove.setEnabled(true);
        }
    }

    @Override
    public void onEditStateUpdate(boolean isEdit) {
        if (isEdit) {
            txtEdit.setText("完成");
            txtEdit.setTextColor(getResources().getColor(R.color.community_text_purple));
            showSelectLayout();
            // The publish button is hidden while editing and restored for the host on exit.
            updatePublishState(false);
        } else {
            txtEdit.setText("编辑");
            txtEdit.setTextColor(getResources().getColor(R.color.color_333333));
            hideSelectLayout();
            updatePublishState(isHost());
        }
        selectCount = 0;
        mAlbumListAdapter.resetSelected(false);
        checkSelectCount();
        updateRankIcon(currentRankState, isEdit);
    }

    private void showGetDataOffline() {
        // Load type 3 with a not-exist hint; this view offers no retry listener.
        mLoadingView.setLoadType(3);
        mLoadingView.setEmptyImg(R.drawable.search_no_result);
        mLoadingView.setEmptyTextHint(getString(R.string.loadingView_not_exit));
    }

    private void showGetDataError() {
        // Load type 2 shows a retry view. Retry reloads the current order and edit state behind
        // the skeleton, or toasts when there is still no network.
        mLoadingView.setLoadType(2);
        mLoadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtils.isNetworkAvailable(mContext)) {
                    mLoadingView.hideLoading();
                    showSkeletonView();
                    mPresenter.getFeedList(albumId, currentRankState, mPresenter.getCurrentEditState());
                } else {
                    ToastHelper.showToastRes(mContext, R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    private void setFooterStatus(boolean hasMore) {
        // With more pages the footer stays hidden and load-more stays armed. At the end the footer
        // shows its end state and load-more is told there is no more.
        if (hasMore) {
            mPageWrapper.setFooterVisible(false);
            mPageWrapper.setShowMore(false);
            loadMoreScrollListener.setLoadMoreState(true, false);
        } else {
            mPageWrapper.setFooterVisible(true);
            mPageWrapper.setShowMore(true);
            loadMoreScrollListener.setLoadMoreState(true, true);
        }
    }

    private void scrollToList() {
        // Collapses the app bar by the control bar's Y position, so the sort and edit row sits
        // right under the action bar.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset((int) -controlLayout.getY());
        }
    }

    private void scrollToTop() {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            // Only writes the offset when the bar is not already fully expanded.
            if (appBarBehavior.getTopAndBottomOffset() != 0) {
                appBarBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    /**
     * Builds a delete confirmation: the positive button closes it and then runs the given action;
     * cancel sends a pingback and closes it.
     */
    private void showConfirmDialog(Activity activity, int stringId, View.OnClickListener deltele) {
        CartoonDialogDefault confirmDialog = new CartoonDialogDefault(activity);
        confirmDialog.setMessage(stringId);
        confirmDialog.setPositiveButton(R.string.delete, (v) -> {
            confirmDialog.dismiss();
            deltele.onClick(v);
        });
        confirmDialog.setNegativeButton(R.string.cancel, (v) -> {
            mPresenter.sendClickPingBack("hdal0101", "album_cancel");
            confirmDialog.dismiss();
        });
    }

    /**
     * Opens the shared share dialog for the loaded album; without the album there is nothing to
     * share. Owners get an extra delete item whose tap reaches onDeleteClick.
     */
    public void showMoreDialog() {
        if (mFeedAlbumBean == null) return;

        CommonShareBean commonShareBean = new CommonShareBean(mFeedAlbumBean, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                // A successful share triggers the share behaviour for the task component and
                // completes the share-album task.
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(NewAlbumDetailActivity.this, NewAlbumDetailActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                //完成分享专辑任务
                March.newRequest("ACG_TASK_COMPONENT", NewAlbumDetailActivity.this, "complete_task")
                        .extra("channel_code", "CM_kjz3a")
                        .build().start();
            }

            @Override
            public void onShareCancel(String platform) {

            }

            @Override
            public void onShareFailed(String platform) {

            }
        }, mOnShareItemClickListener);

        March.RequestBuilder requestBuilder = March.newRequest("ShareComponent", this,
                        "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        if (isHost()) {
            requestBuilder.extra("EXTRA_APPEND_SHARE_ITEM", "delete");
        }
        requestBuilder.build().start();
    }

    private CommonShareBean.OnShareItemClickListener mOnShareItemClickListener = new CommonShareBean.OnShareItemClickListener() {
        @Override
        public void onReportClick() {

        }

        @Override
        public void onDeleteClick() {
            mPresenter.sendClickPingBack("hdal0101", "album_del");
            // Deletion runs only through the confirmation's positive button, which calls the
            // presenter's deleteAlbum.
            showConfirmDialog(NewAlbumDetailActivity.this,
                    R.string.confirm_delete_tip, (v) -> mPresenter.deleteAlbum(albumId));
        }

        @Override
        public void onSharePlatformClick(String sharePlatformName) {
            mPresenter.sendClickPingBack("hdal0104", ShareParamsFactory.getShareActionName(sharePlatformName));
        }
    };

    private IUserInfoChangedListener mUserInfoChangedListener = (boolean isValid, AcgUserInfo oldInfo, AcgUserInfo newInfo) -> {
        // Events marked invalid are ignored.
        if (!isValid) return;

        boolean isUserLogin1 = oldInfo.isLogin;
        boolean isUserLogin2 = newInfo.isLogin;
        // Counts as a different user only when the old account was logged in. A logout is already
        // caught by the login flags differing, so its empty id is never compared.
        boolean isDiffUser = isUserLogin1 && !oldInfo.userId.equals(newInfo.userId);

        // Login, logout or an account switch can change who owns the album, so the host-dependent
        // views are rebuilt.
        if (isUserLogin1 != isUserLogin2 || isDiffUser) {
            updateViewByHostState();
        }
    };

    private String getCurrentUserId() {
        // A missing user id becomes "0", so the result is never empty.
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    private boolean isHost() {
        // The current user is the host when their id, or "0" when logged out, equals the album's
        // non-empty uid; false until the album is loaded.
        if (mFeedAlbumBean != null && !TextUtils.isEmpty(mFeedAlbumBean.getUid())
                && !TextUtils.isEmpty(getCurrentUserId())
                && getCurrentUserId().equals(mFeedAlbumBean.getUid())) {
            return true;
        }
        return false;
    }

    private boolean isInputEnable() {
        if (mCloudConfigBean == null || !mCloudConfigBean.isInputBoxEnable()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isFakeWriteEnable() {
        return mCloudConfigBean != null && mCloudConfigBean.isFakeWriteEnable();
    }

    private void requestCloudConfig() {
        if (mUGCCloudConfigController == null) {
            mUGCCloudConfigController = new UGCCloudConfigController();
        }
        // Asks for the feed business config for this page; the answer comes back to
        // onGetCloudConfig.
        mUGCCloudConfigController.fetchCloudConfig("acgn_feed", getRPage(), this);
    }

    @Override
    public void onGetCloudConfig(CloudConfigBean bean) {
        mCloudConfigBean = bean;
        // Re-evaluated here because the config can arrive after the album, and until now the
        // button stayed hidden.
        updatePublishState(isHost());
    }

    private void publishFeed() {
        mPresenter.sendClickPingBack("hdal0102", "user_addfeed");

        // Logs the cache state before the login check, so every tap is logged.
        saveCacheFeedLog();

        if (mPresenter.isLogin()) {
            if (UserInfoModule.isProhibited()) {
                ToastHelper.showToastRes(mContext, R.string.prohibit_status_publish_feed);
                return;
            }
            // Publishing is blocked while 10 or more feeds are waiting in the local publish cache.
            if (mPresenter.getCacheFeedsCount() >= 10) {
                ToastHelper.showToast(mContext, "还有动态在等待处理哦");
                return;
            }
            mPresenter.toPublishFeed(mFeedAlbumBean);
        } else {
            mPresenter.toLogin();
        }
    }

    void saveCacheFeedLog() {
        // Offline, only a warning is logged and the cache is not queried.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            AcgLog2.warn("FeedCacheManager", NewAlbumDetailActivity.class.getName() + "    click public feed\n网络未连接");
            return;
        }
        List<Integer> feedStatus = (List<Integer>) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_ALL_CACHE_COUNT").build().executeAndGet();
        // Index 1 of the returned list is logged as the uploading count and index 2 as the failed
        // count.
        AcgLog2.warn("FeedCacheManager", NewAlbumDetailActivity.class.getName() + "    click public feed   uploadingCount:" + feedStatus.get(1) + "    failCount:" + feedStatus.get(2));
    }

}
