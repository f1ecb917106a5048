/*
 * Runs the detail screen for one picture-and-text feed. A skeleton shows while the presenter loads
 * the feed whose id comes from the launch bundle. showFeed then fills the shared adapterDatas row
 * list with the feed, album, contents, forwarded feed, share card, relation, circle and out link.
 * Album feeds are requested next; an album result with status 1, or a feed with no album id, leads
 * on to the comment request, and showComments appends that result after the body rows. Likes and
 * follows change local state first and are settled in the failure callbacks, while EventBus
 * ValueHolder codes keep this page in step with the same feed, author or album changed elsewhere.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.listener.ComicVideoListener;
import com.iqiyi.acg.commentcomponent.listener.DeviceProperties;
import com.iqiyi.acg.commentcomponent.listener.ImageItemClickListener;
import com.iqiyi.acg.commentcomponent.listener.LongFeedActionListener;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedActionListener;
import com.iqiyi.acg.commentcomponent.callback.LongFeedDetailListener;
import com.iqiyi.acg.commentcomponent.callback.FeedIdProvider;
import com.iqiyi.acg.commentcomponent.listener.RootHandler;
import com.iqiyi.acg.commentcomponent.adapter.LongFeedDetailAdapter;
import com.iqiyi.acg.commentcomponent.presenter.LongFeedDetailPresenter;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailImageItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTextItemView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentDetailInputView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentTitleBar;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.comment.CommentClickHelper;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.event.AlbumHolder;
import com.iqiyi.commonwidget.event.CommentLikeState;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.NamedTimestamp;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.event.TimedTitle;
import com.iqiyi.commonwidget.feed.FeedForwardContentView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.feed.NineFeedPictureView;
import com.iqiyi.commonwidget.feed.RecommendUserActionListener;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedRelationInfoBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedCircleItemBean;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import com.iqiyi.dataloader.beans.community.LongFeedOutLinkItemBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentExtras;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * 图文详情
 */
public class LongFeedDetailActivity extends AcgBaseCompatMvpActivity<LongFeedDetailPresenter> implements IBaseCommentDetailActivity<LongFeedDetailPresenter>,
        FlatCommentTitleBar.TitleBarActionListener, FlatCommentDetailInputView.CommentDetailCallback, NineFeedPictureView.OnNineImageClickListener, RecommendUserActionListener, ImageItemClickListener, CommentActionListener, LongFeedActionListener, AlbumFeedActionListener, LongFeedDetailListener, FeedIdProvider, ComicVideoListener, DeviceProperties, RootHandler, CloudConfigCallback, FeedCommentNetworkProvider.FeedCommentCallback {

    /**
     * Used as the rpage of the block pingback sent when the input view reports state 2.
     */
    public final static String RPAGE_INPUT = "comment_input";
    /**
     * Block sent with comment pingbacks for hot comments; ALL_COMMENT_BLOCK is used otherwise, as
     * chosen in onCommentEmptyLongClick.
     */
    private static final String HOT_COMMENT_BLOCK = "hd0201";
    private static final String ALL_COMMENT_BLOCK = "2500103";
    public static final int HOT_COMMENT_DEFAULT_COUNT = 3;
    /**
     * Read from the launch bundle and again in onNewIntent. It is reset to false as soon as it is
     * used, so later comment refreshes do not jump the list back to the comments.
     */
    boolean scrollComment;

    /**
     * Id string from the launch bundle. It is used for every feed, comment and album request, and
     * it is compared as a string with event payloads and album feed ids.
     */
    String mFeedId;
    FeedModel mFeedModel;
    AlbumFeedModel mAlbumFeedModel;
    LongFeedDetailAdapter mFeedDetailAdapter;

    CommonPtrRecyclerView mRecyclerView; //list
    private CommonLoadingWeakView mLoadingMoreView;
    FlatCommentTitleBar mFlatCommentTitleBar;   //header
    LoadingView loading_view;
    private FrameLayout mSkeletonParent;
    private ImageView mSkeletonBack;
    private FrameLayout mSkeletonLoadingContainer;
    private SkeletonScreen mSkeletonScreen;

    FlatCommentDetailInputView mFlatCommentDetailInputView;

    CloudConfigBean mCommentCloudConfigBean;
    CommentDetailModel mCommentDetailModel;
    /**
     * Row list behind the adapter. showFeed clears and refills the body rows, showComments appends
     * comment rows and Integer markers at the tail, and showAlbumFeeds inserts the album feed
     * model once.
     */
    List<Object> adapterDatas;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * When true, showFeed opens the input box aimed at the feed author after the rows are set.
     */
    boolean autoReply;
    boolean hotMoreClicked;    //是否点击查看热评全部的标志
    /**
     * Comment being replied to. null means the next comment goes to the feed itself. It is cleared
     * when the input closes empty and by autoReplyFeedAuthor.
     */
    CommentDetailModel.ContentListBean currentReplyContentListBean;
    private VoicePlayer mVideoCardView;
    /**
     * Set in onResume and read in onPause to measure how long the page stayed visible.
     */
    private long startTime;
    /**
     * Makes the page pingback in showFeed fire only on the first successful load, not after a
     * retry reloads the feed.
     */
    private boolean mFirstShown = true;
    /**
     * Reacts only to a real change. If the login state flipped, or the same logged-in state now
     * belongs to another user id, and the current user is the feed author, the album is marked
     * followed.
     */
    private IUserInfoChangedListener mUserInfoChangedListener = (changed, oldInfo, newInfo) -> {
        if (!changed) {
            return;
        }
        boolean oldLogin = oldInfo.isLogin;
        boolean newLogin = newInfo.isLogin;
        // Example: logged out to logged in gives true ^ false, which is true. Logged in as A to
        // logged in as B fails the XOR but passes the user id check. A refresh for the same user
        // passes neither.
        if ((newLogin ^ oldLogin) || (oldLogin && !oldInfo.userId.equals(newInfo.userId))) {
            if (mFeedModel != null && !TextUtils.isEmpty(mFeedModel.getUid())
                    && !TextUtils.isEmpty(UserInfoModule.getUserId())
                    && UserInfoModule.getUserId().equals(mFeedModel.getUid())) {
                if (mFeedDetailAdapter != null) {
                    mFeedDetailAdapter.updateAlbumFollowStateById(true);
                }
            }
        }
    };

    /**
     * Guard that keeps album feed loads from overlapping. requestAlbumFeeds sets it, and
     * showAlbumFeeds and getAlbumFeedsError clear it.
     */
    boolean requestAlbumFeeding = false;

    /**
     * Scroll listener handed out by getAlbumOnScrollListener for a horizontal list of album feeds.
     * It requests the next page as the user nears the end.
     */
    RecyclerView.OnScrollListener mAlbumOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only scrolling toward later items (positive dx) can trigger a load.
            if (dx <= 0) {
                return;
            }
            if (!requestAlbumFeeding) {
                if (mAlbumFeedModel != null && mAlbumFeedModel.getFeeds() != null
                        && !mAlbumFeedModel.isIsEnd()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    //最后一个可见的position
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Loads when one of the last two loaded feeds is visible. With 10 feeds, the
                    // trigger is last visible index 8 or more.
                    if (lastVisiblePosition >= mAlbumFeedModel.getFeeds().size() - 2) {
                        requestAlbumFeeds();
                    }
                }
            }
        }
    };
    /**
     * The album bean added to adapterDatas in showFeed. It is kept so removeAlbumData can remove
     * that same object, and it is null when the album status is not 0.
     */
    private FeedAlbumBean currentFeedAlbumBean;
    /**
     * Origin feed of a forwarded post. checkCanPlay only looks for a playable video while this is
     * non-null.
     */
    private FeedModel forwardFeed;


    @Override
    public LongFeedDetailPresenter getPresenter() {
        return new LongFeedDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_feed_detail);
        initVideoView();
        initView();
        initSkeletonView();
        // The loading view is hidden so that only the skeleton is visible during the first load.
        loading_view.hideLoading();
        showSkeletonView();
        // initData must run after initView, because it uses the title bar set up there, and it
        // starts the feed load.
        initData();
        // The key is the class's simple name plus this instance's identity hash; the unregister
        // call in onDestroy must use the same key.
        UserInfoModule.registerUserInfoChangedListener(LongFeedDetailActivity.class.getSimpleName() + System.identityHashCode(this), mUserInfoChangedListener);
        if (mFlatCommentTitleBar != null) {
            mFlatCommentTitleBar.scheduleShareAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the clock on each resume means each pause reports only the latest visible
        // stretch.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video is paused whenever the page leaves the foreground.
        stopPlay();
        if (mPresenter == null) {
            return;
        }
        // Duration is in milliseconds. The first pingback gets whole seconds by integer division
        // (65400 ms becomes 65), and the second gets the raw milliseconds.
        long duration = System.currentTimeMillis() - startTime;
        mPresenter.sendTimePingBack(getRPage(), duration / 1000L);
        mPresenter.sendBabelTimePingback(getRPage(), duration, mFeedId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFlatCommentTitleBar != null) {
            mFlatCommentTitleBar.cancelTimers();
        }
        if (mVideoCardView != null) {
            mVideoCardView.pause();
            mVideoCardView = null;
        }
        // This key is built exactly as in onCreate, so the same listener entry is removed.
        UserInfoModule.unregisterUserInfoChangedListener(LongFeedDetailActivity.class.getSimpleName() + System.identityHashCode(this));
    }

    private synchronized void initVideoView() {
        // The video card comes from a March component request. Every later use checks it for null.
        mVideoCardView = (VoicePlayer) March.newRequest("COMIC_VIDEO_COMPONENT", this, "ACTION_GET_VIDEO_CARD")
                .build()
                .executeAndGet();
    }

    private void initSkeletonView() {
        mSkeletonBack = findViewById(R.id.skeleton_back);
        mSkeletonBack.setOnClickListener(v -> onBackPressed());
        mSkeletonParent = findViewById(R.id.skeleton_parent);
        mSkeletonLoadingContainer = findViewById(R.id.skeleton_loading_container);
        // Setting a click listener makes the container clickable, so taps on the skeleton overlay
        // are consumed there instead of reaching views beneath it.
        mSkeletonLoadingContainer.setOnClickListener(v -> {

        });
        // The shimmer runs only on devices DeviceCompat allows. show() displays the skeleton at
        // once, and showSkeletonView or hideSkeletonView toggle it later.
        mSkeletonScreen = Skeleton.bind(mSkeletonParent)
                .load(R.layout.skeleton_long_feed_detail)
                .shimmer(DeviceCompat.isAllowedDevice())
                .angle(30)
                .color(R.color.white)
                .duration(1200)
                .show();
    }

    private void showSkeletonView() {
        mSkeletonLoadingContainer.setVisibility(View.VISIBLE);
        mSkeletonScreen.show();
    }

    private void hideSkeletonView() {
        mSkeletonLoadingContainer.setVisibility(View.GONE);
        mSkeletonScreen.hide();
    }

    private synchronized void startPlay(FeedModel feed, ViewGroup parant) {
    }

    private synchronized void stopPlay() {
        if (mVideoCardView != null) {
            mVideoCardView.pause();
        }
    }

    /**
     * 发送页面内部 block 展示
     */
    private void pingbackBlock() {
        // Runs on every onScrolled callback. Each pass reports every visible row whose adapter
        // view type is mapped below, so the same rows are reported again on each scroll event.
        if (mLinearLayoutManager == null || mFeedDetailAdapter == null || mFeedDetailAdapter.getItemCount() <= 0) {
            return;
        }
        int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition();
        // -1 is what the layout manager returns when nothing is laid out. An inverted range is
        // also skipped.
        if (firstVisiblePosition <= -1 || lastVisiblePosition <= -1 || firstVisiblePosition > lastVisiblePosition) {
            return;
        }
        for (int index = firstVisiblePosition; index <= lastVisiblePosition; index++) {
            int itemType = mFeedDetailAdapter.getItemViewType(index);
            // View types 13 and 3 map directly to a block name. Types 44, 54 and 7 first look at
            // the row's data object to pick one.
            if (itemType == 13) {
                sendBlockPingback("club_bottom");
            } else if (itemType == 3) {
                sendBlockPingback("picture");
            }else if (itemType == 44){
                Object item = mFeedDetailAdapter.getItemByPosition(index);
                if (item instanceof FeedShareContentBean){
                    int FeedType = ((FeedShareContentBean) item).getType();
                    // Share content type 10 has one block. Type 20 splits on the click event type
                    // string, and any other event type sends nothing.
                    if (FeedType == 10){
                        sendBlockPingback("forward_anime");
                    }else if (FeedType == 20){
                        if (((FeedShareContentBean) item).getClickEvent() != null && TextUtils.equals(((FeedShareContentBean)item).getClickEvent().eventType, "102")){
                            sendBlockPingback("forward_comic_works");
                        }else if (((FeedShareContentBean) item).getClickEvent() != null && TextUtils.equals(((FeedShareContentBean)item).getClickEvent().eventType, "104")) {
                            sendBlockPingback("forward_comic_chapter");
                        }
                    }
                }
            }else if (itemType == 54){
                Object item = mFeedDetailAdapter.getItemByPosition(index);
                if (item instanceof FeedModel){
                    int contentType = ((FeedModel) item).contentType;
                    // Forwarded feeds with content type 8 report as video, and types 9 and 1
                    // report as picture-text. Other types send nothing.
                    if (contentType == 8){
                        sendBlockPingback("forward_video");
                    }else if (contentType == 9 || contentType == 1){
                        sendBlockPingback("forward_pictext");
                    }
                }
            }else if (itemType == 7){
                Object item = mFeedDetailAdapter.getItemByPosition(index);
                if (item instanceof CommentDetailModel.ContentListBean) {
                    // Comment rows report the comment id and the adapter index, which is not an
                    // index within the comment list.
                    sendCommentBlockPingback(((CommentDetailModel.ContentListBean) item).getId(), index);
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // All launch options sit in a nested bundle under "VIEW_DATA". Both flags default to
            // false when absent.
            Bundle bundle = intent.getBundleExtra("VIEW_DATA");
            mFeedId = IntentExtras.getString(bundle, "FEED_ID");
            scrollComment = IntentExtras.getBoolean(bundle, "FEED_SCROLL_COMMENT", false);
            autoReply = IntentExtras.getBoolean(bundle, "AUTO_REPLY", false);
        }
        // The title bar starts in feed mode with share and more hidden.
        mFlatCommentTitleBar.setIsFeed(true);
        mFlatCommentTitleBar.setShareVisibility(false);
        mFlatCommentTitleBar.setMoreVisibility(false);
        getFeedData();
        // The cloud config decides whether the input box and local fake-write of sent comments are
        // enabled. It arrives in onGetCloudConfig.
        mPresenter.requestCloudConfig(getRPage(), this);
    }

    /**
     * 获取 Feed 数据
     */
    private void getFeedData() {
        // Also called again by the error view's retry click.
        mPresenter.loadFeedDetail(mFeedId);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mFlatCommentTitleBar = findViewById(R.id.commentTitleBar);
        mFlatCommentTitleBar.setIFaceTitleBar(this);
        // Order matters: initList must follow initInputView, because its scroll listener toggles
        // the input view's reply mode.
        initLoadingView();
        initInputView();
        initList();
    }

    /**
     * 初始化加载视图
     */
    private void initLoadingView() {
        loading_view = findViewById(R.id.loading_view);
        loading_view.setWeakLoading(true);
        loading_view.setErrorListener(loadingViewClick);
        loading_view.setBackground(R.color.white);
        loading_view.setEmptyImg(R.drawable.search_no_result);
        loading_view.setEmptyTextHint(getString(R.string.loadingView_not_exit));
    }

    /**
     * 初始化列表视图，添加item点击事件
     */
    private void initList() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mLoadingMoreView = new CommonLoadingWeakView(this);
        // Pull-to-refresh is disabled. Only the bottom load-more is used, and it pages comments.
        mRecyclerView.setLoadView(mLoadingMoreView);
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next comment page with showHot false. The first page uses
                // true.
                requestComment(false);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is only checked once scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkCanPlay(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The block show pingbacks are sent first, then the title bar and input mode are
                // updated from the first visible row.
                pingbackBlock();
                if (mLinearLayoutManager != null) {
                    int first = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (first == -1) {
                        return;
                    }
                    // The title bar's show flag is true only while row 0 is the first visible row.
                    mFlatCommentTitleBar.setShow(first < 1);
                    if (mFeedDetailAdapter != null && mFlatCommentDetailInputView != null) {
                        // Reply mode is on while the first visible row is still in the body.
                        // Example: with 6 rows before comments, first visible 3 gives true and
                        // first visible 6 gives false.
                        mFlatCommentDetailInputView.setReplyMode(first < mFeedDetailAdapter.getItemCountBeforeComment());
                    }
                }
            }
        });
        // 10dp top gap, applied only to text and image body rows by ItemSpacingDecoration.
        int spacing = DisplayUtils.dpToPxSafe(this, 10.0F);
        mRecyclerView.addItemDecoration(new ItemSpacingDecoration(spacing));
        mFeedDetailAdapter = new LongFeedDetailAdapter();
        // The sticky headers take their data from the adapter, which gets its comment header
        // through addHeaderData in showComments.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(mFeedDetailAdapter);
        //添加粘性标题
        mRecyclerView.addItemDecoration(headersDecoration);
        mFeedDetailAdapter.setItemClickListener(userId -> {
            handleAtUserClick(userId);
        });
        mFeedDetailAdapter.setOnFeedItemListener(new FeedItemListener() {
            @Override
            public void onFeedGuideClick(@NonNull List<FeedContentsBean> imgs, int position, List<SimpleDraweeView> feedPicList, @NonNull FeedModel feedModel) {
                mPresenter.toPhotoBrowser(imgs, position, feedModel, true);
            }

            @Override
            public void onAtUserClick(String userId, FeedModel feedModel) {
                handleAtUserClick(userId);
            }

            @Override
            public void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel feedModel) {

            }

            @Override
            public void onFeedLikeClick(@NonNull String feedId, @NonNull String uid, boolean isLike, int feedItemType) {

            }

            @Override
            public void onFeedLikeClick(@NonNull FeedModel feed, @NonNull String uid, boolean isLike, int feedItemType) {
                // Like and follow clicks on embedded feeds go to the shared default handlers.
                // Several other callbacks in this listener do nothing.
                FeedListenerDefaultImpls.onFeedLikeClick(this, feed, uid, isLike, feedItemType);
            }

            @Override
            public void onProductLikeClick(@NonNull FeedModel feedModel, boolean isLiked) {

            }

            @Override
            public void onProductCollectClick(@NonNull FeedModel feedModel, boolean isCollected) {

            }

            @Override
            public void onVideoClick(int position, @NonNull FeedModel feedModel, boolean showBg, boolean shouldReport) {
                mPresenter.toVideoPage(position, feedModel, 0, shouldReport);
            }

            @Override
            public void onFeedFollowClick(@NonNull String feedId, @NonNull String uid) {

            }

            @Override
            public void onFeedFollowClick(String feed, FeedModel user, @NonNull String followState) {
                FeedListenerDefaultImpls.onFeedFollowClick(this, feed, user, followState);
            }

            @Override
            public boolean needsLogin() {
                return FeedListenerDefaultImpls.isLoginRequired(this);
            }

            @Override
            public void onFeedContentClick(@NonNull String feedId, @NonNull FeedModel feedModel, boolean needJudgeIsForward) {
                // An embedded feed's content tap opens that feed's own detail page by id.
                mPresenter.toFeedDetail(feedId, false,false);
            }

            @Override
            public void onFeedCircleClick(long circleId, FeedModel feed) {
                mPresenter.toCircleDetailPage(new CircleVo(circleId,""));
                // The circle page opens with an id and an empty title, and a club_bottom click
                // pingback is sent.
                sendDetailClickPingback("club_bottom");
            }

            @Override
            public void onFeedAuthorClick(@NonNull String uid, FeedModel feedModel, boolean needJudgeIsForward) {
                mPresenter.toUserDetail(uid);
            }

            @Override
            public void onFeedAlbumClick(String albumId) {
                mPresenter.toAlbumDetailActivity(albumId);
            }

            @Override
            public void deleteCacheFeed(PrePublishBean mPrePublishBean) {

            }

            @Override
            public void retryCacheFeed(String cacheId) {

            }

            @Override
            public void onFeedContentLongClick(@NonNull FeedModel feed) {

            }

            @Override
            public void onFeedClickPingBack(String block, String rseat) {

            }

            @Override
            public void onForwardClick(@NonNull FeedModel feedModel) {

            }

            @Override
            public void onRelationInfoClick(FeedRelationInfoView view, FeedModel feedModel) {

            }
        });

        //数据变化时刷新粘性标题
        mFeedDetailAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only onChanged is overridden, so the cached sticky headers are rebuilt after
                // notifyDataSetChanged calls. Finer-grained change notifications do not rebuild
                // them.
                headersDecoration.invalidateHeaders();
            }
        });

        mRecyclerView.setAdapter(mFeedDetailAdapter);
        // LinearLayoutManagerWorkaround is used in place of the plain manager. pingbackBlock and
        // the scroll listener rely on mLinearLayoutManager being this instance.
        mLinearLayoutManager = new LinearLayoutManagerWorkaround(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    //检测视频是否可以播放
    private void checkCanPlay(RecyclerView recyclerView) {
        // The scroll state is read from the list's inner content view. Playback is only attempted
        // when a forwarded feed exists.
        if (mRecyclerView.getContentView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE && forwardFeed != null) {
            getPositionAndPlay(recyclerView);
        } else {
            stopPlay();
        }
    }

    private void getPositionAndPlay(RecyclerView recyclerView) {
        // Playback is only checked with a linear layout manager. Any other manager stops the
        // video.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            stopPlay();
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        final int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        // Walks the visible adapter positions looking for a forwarded-content row. Only
        // forwardFeed is played, and only when its status is 0 and it is a video.
        for (int i = firstPosition; i <= lastPosition; i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getContentView().findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView instanceof FeedForwardContentView) {
                FeedModel model = forwardFeed;
                if (model != null && model.feedStatu == 0 && model.isVideo()) {
                    ViewGroup videoLayout = ((FeedForwardContentView) holder.itemView).findViewById(R.id.feed_video_layout);
                    if (videoLayout == null || videoLayout.getHeight() <= 0) {
                        continue;
                    }
                    int height = videoLayout.getHeight();
                    int[] pos = new int[2];
                    int[] ppos = new int[2];
                    videoLayout.getLocationOnScreen(pos);
                    mRecyclerView.getContentView().getLocationOnScreen(ppos);
                    // The video's bottom must be on screen. Inside that, the fully-visible test
                    // checks that its top offset from the list is at least 0 and its bottom is
                    // strictly above the list's bottom edge.
                    if (pos[1] + height <= DisplayUtils.getScreenHeight(this)) {
                        //视频完整处于列表内，直接开始播放
                        if (pos[1] - ppos[1] >= 0 && pos[1] - ppos[1] + videoLayout.getHeight() < mRecyclerView.getContentView().getHeight()) {
                            startPlay(model, videoLayout);
                            return; //只处理第一个
                        } else if ((mRecyclerView.getContentView().getHeight() - (pos[1] - ppos[1])) * 100 / (height) == 100) {
                            startPlay(model, videoLayout);
                            return;
                        }
                    }
                }
            }
        }
        // Reached when no visible row qualifies, so a video that scrolled out of view is paused.
        stopPlay();
    }

    /**
     * 处理热评更多点击事件
     */
    @Override
    public void onHotCommentLoadMoreClick() {
        // Re-renders the already loaded comment model after recording the tap; no new request is
        // made here.
        mPresenter.sendClickPingBack(getRPage(), HOT_COMMENT_BLOCK, "comment_more", "");
        this.hotMoreClicked = true;
        showComments(null, mCommentDetailModel);
    }

    /**
     * 请求评论
     */
    private void requestComment(boolean showHot) {
        mPresenter.getComments(mFeedId, showHot);
    }

    @Override
    public void showComments(CommentDetailModel commentDetailModel, CommentDetailModel detailModel) {
        // The second argument becomes the page's comment model, and the whole comment section is
        // rebuilt from it.
        mCommentDetailModel = detailModel;
        // The old comment rows and markers are stripped first, so repeated calls replace the
        // section instead of appending duplicates.
        removeAllCommentDatas();
        if (mFeedDetailAdapter != null && adapterDatas != null) {
            if (mCommentDetailModel != null && mCommentDetailModel.getContentList() != null && mCommentDetailModel.getContentList().size() > 0) {
                // A non-empty list adds the Integer marker 10, then every comment, plus a sticky
                // header with the hot flag and total. An empty or missing list adds only the
                // Integer marker 8.
                adapterDatas.add(10);
                adapterDatas.addAll(mCommentDetailModel.getContentList());
                mFeedDetailAdapter.addHeaderData(new LongFeedDetailCommentHeaderBean(mCommentDetailModel.isHot(), mCommentDetailModel.getTotal()));
            } else {
                adapterDatas.add(8);
            }
            // A full refresh is needed because rows were removed and added anywhere in the tail.
            // It also makes the observer rebuild the sticky headers.
            mFeedDetailAdapter.notifyDataSetChanged();
            // One-shot jump requested by the launch bundle. It happens on the first comment render
            // after launch.
            if (scrollComment) {
                scrollComment = false;
                scrollToAllComment();
            }
        }
        mRecyclerView.stop();
        if (mCommentDetailModel != null) {
            mLoadingMoreView.setNoMore(mCommentDetailModel.isIsEnd());
            // Load-more stays enabled until the model reports the end. The last setNoMore call
            // decides the footer: it shows "no more" only when the end is reached and the list is
            // non-empty.
            mRecyclerView.setPullLoadEnable(!mCommentDetailModel.isIsEnd());
            mLoadingMoreView.setNoMore(mCommentDetailModel.isIsEnd() && mCommentDetailModel.getContentList() != null && mCommentDetailModel.getContentList().size() > 0);
        } else {
            // With no model, load-more is turned off and the no-more footer is cleared.
            mRecyclerView.setPullLoadEnable(false);
            mLoadingMoreView.setNoMore(false);
        }
    }

    private void scrollToAllComment() {
        if (mLinearLayoutManager != null && mFeedDetailAdapter != null) {
            // Puts the first row after the body at the top with zero offset.
            mLinearLayoutManager.scrollToPositionWithOffset(mFeedDetailAdapter.getItemCountBeforeComment(), 0);
        }
    }

    private void removeAllCommentDatas() {
        if (adapterDatas != null) {
            for (Iterator<Object> iterator = adapterDatas.iterator(); iterator.hasNext(); ) {
                Object item = iterator.next();
                // Every Integer is removed, which covers both the 10 and 8 markers. Body rows of
                // other types stay in place.
                if (item instanceof CommentDetailModel.ContentListBean || item instanceof Integer) {
                    iterator.remove();
                }
            }
        }
        if (mFeedDetailAdapter != null) {
            // Clearing the header data lets showComments add a fresh header for the new model.
            mFeedDetailAdapter.clearHeaderData();
        }
    }

    @Override
    public void getCommentError(int status, boolean isNetworkError) {
        // Status 1 adds the empty marker 8 once, since the contains check stops duplicates, and
        // disables load-more. Other statuses keep load-more enabled so pulling up retries.
        if (status == 1) {
            if (adapterDatas != null && !adapterDatas.contains(8)) {
                adapterDatas.add(8);
                mFeedDetailAdapter.notifyDataSetChanged();
            }
            mRecyclerView.setPullLoadEnable(false);
        } else {
            mRecyclerView.setPullLoadEnable(true);
        }
        mRecyclerView.stop();
    }

    /**
     * 单击刷新
     */
    View.OnClickListener loadingViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A retry needs network. It swaps the error view back to the skeleton and reloads the
            // feed.
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                loading_view.hideLoading();
                showSkeletonView();
                getFeedData();
            } else {
                ToastHelper.showToastRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    /**
     * 显示 Feed 数据
     */
    @Override
    public void showFeed(FeedModel feddContent) {
        mFeedModel = feddContent;
        // With a null feed, nothing is rebuilt and the skeleton stays up.
        if (mFeedModel == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRPage(getOriginRpage());
        builder.setBlock("pictext_detail");
        builder.setRseat("0");
        builder.setContentId(mFeedId);
        builder.send("36");
        mFlatCommentDetailInputView.setData(mFeedModel);
        mFlatCommentTitleBar.setData(mFeedModel);
        // The same list instance is kept and cleared, so later mutations apply to the list the
        // adapter was given.
        if (adapterDatas == null) {
            adapterDatas = new ArrayList<>();
        } else {
            adapterDatas.clear();
        }
        adapterDatas.add(mFeedModel);
        currentFeedAlbumBean = mFeedModel.getFeedAlbumBean();
        // The album bean becomes a row only with status 0. Otherwise the field is set to null so
        // removeAlbumData leaves it alone.
        if (currentFeedAlbumBean != null && currentFeedAlbumBean.getStatus() == 0) {
            adapterDatas.add(currentFeedAlbumBean);
        } else {
            currentFeedAlbumBean = null;
        }
        if (mFeedModel.getContents() != null) {
            // Content type 1 switches the rpage and puts all item-type-1 contents first, keeping
            // the rest after them in their original order. Example: [image, text, image, text]
            // becomes [text, text, image, image]. null entries are dropped.
            if (mFeedModel.contentType == 1){
                setRPage("s-feeddetail");
                List<FeedContentsBean> otherContents = new ArrayList<>();
                for (FeedContentsBean contentsBean: mFeedModel.getContents()){
                    if (contentsBean == null) continue;
                    if(contentsBean.getItemType() == 1) {
                        adapterDatas.add(contentsBean);
                    }else {
                        otherContents.add(contentsBean);
                    }
                }
                if (!CollectionUtils.isEmpty(otherContents)){
                    adapterDatas.addAll(otherContents);
                }
            }else {
                // Other content types keep the server order, null entries included.
                adapterDatas.addAll(mFeedModel.getContents());
            }
        }
        // The forwarded origin feed is flagged as forwarded, appended as a row, and kept in
        // forwardFeed for playback checks.
        forwardFeed = mFeedModel.getOriginFeedBean();
        if (forwardFeed != null) {
            forwardFeed.setForwardFeed(true);
            adapterDatas.add(forwardFeed);  //添加转发 Feed 数据
        }
        if (mFeedModel.getFeedShareContentBean() != null) {
            adapterDatas.add(mFeedModel.getFeedShareContentBean());
        }
        FeedRelationInfoBean FeedRelation = mFeedModel.associateWork;
        if (FeedRelation != null){
            adapterDatas.add(FeedRelation);
        }
        // The circle row and the title bar circle info are only set when a circle name is present.
        if (!TextUtils.isEmpty(mFeedModel.circleName)) {
            CircleVo vo = new CircleVo(mFeedModel.circleId, mFeedModel.circleName,
                    mFeedModel.circlePic, mFeedModel.circleFollowCount, mFeedModel.circleOnlineFeedCount);
            mFlatCommentTitleBar.setCircleInfo(vo);
            adapterDatas.add(new LongFeedCircleItemBean(vo));
        }
        if (!TextUtils.isEmpty(mFeedModel.outLink)){
            adapterDatas.add(new LongFeedOutLinkItemBean(mFeedModel.outLink));
        }
        // The rebuilt rows go to the adapter together with the feed's @ mentions.
        mFeedDetailAdapter.changeData(adapterDatas, mFeedModel.getAtInfos());
        loading_view.hideLoading();
        hideSkeletonView();
        if (autoReply) {
            // Posted to the input view's queue so the input opens after the current pass has
            // finished.
            mFlatCommentDetailInputView.post(this::autoReplyFeedAuthor);
        }
        // Starts the album load. The comment request follows from there, whether or not the feed
        // has an album.
        requestAlbumFeeds();
        if (mFirstShown) {
            mPresenter.sendPagePingBack(getRPage(), mFeedId);
            mFirstShown = false;
        }
        // History is saved on each successful load. The playback check is delayed 100 ms so the
        // new rows can be laid out and measured first.
        saveHistory();
        //检测视频是否可以播放
        MainThreadHandler.getInstance().postDelayed(() -> checkCanPlay(mRecyclerView.getContentView()), 100L);
    }

    void saveHistory() {
        // The feed model is handed to the history component, marked as community history.
        March.newRequest("AcgHistoryComponent", this, "ACTION_ADD_HISTORY")
                .extra("extra", mFeedModel)
                .extra("IS_COMMUNITY_HIS", true)
                .build()
                .run();
    }

    /**
     * 初始化输入框
     */
    private void initInputView() {
        mFlatCommentDetailInputView = findViewById(R.id.commentDetailInputView);
        // The input shows the "评论" label and an @ button, and sends its callbacks to this
        // activity.
        mFlatCommentDetailInputView.setCommentString("评论");
        mFlatCommentDetailInputView.setShowAt(true);
        mFlatCommentDetailInputView.setIFaceCommentDetailInputView(this);
        mFlatCommentDetailInputView.setInputEventListener(new FlatCommentDetailInputView.InputEventListener() {
            @Override
            public void onInputEvent(String qpId, String rseat, String block) {
                // Input events report with block publish_comment and the event code used by the
                // click pingbacks.
                PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                builder.setContext(LongFeedDetailActivity.this);
                builder.setRPage(getOriginRpage());
                builder.setBlock("publish_comment");
                builder.setRseat(rseat);
                builder.setContentId(mFeedId);
                builder.send("20");
            }

            @Override
            public void onInputStateChanged(int i) {
                // State 1, which autoReplyFeedAuthor also passes to open the input, sends a
                // pingback. State 2 sends the input block pingback. State 0 with empty text drops
                // the reply target, so the next comment goes to the feed.
                if (i == 1) {
                    PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                    builder.setContext(LongFeedDetailActivity.this);
                    builder.setRPage(getOriginRpage());
                    builder.setBlock("publish_comment");
                    builder.setRseat("0");
                    builder.setContentId(mFeedId);
                    builder.send("21");
                } else if (i == 2) {
                    mPresenter.sendBlockPingback(RPAGE_INPUT, "hdci0201");
                } else if (i == 0) {
                    if (TextUtils.isEmpty(mFlatCommentDetailInputView.getContentStr())) {
                        currentReplyContentListBean = null;
                    }
                }
            }
        });
    }

    @Override
    public String getOriginRpage() {
        // Fixed rpage used by every PingbackManager2 builder here. Presenter pingbacks use
        // getRPage(), which showFeed may change to "s-feeddetail".
        return "pictext_detail";
    }

    /**
     * 处理 at 用户点击
     *
     * @param userId String
     */
    private void handleAtUserClick(String userId) {
        // The click pingback goes out before the id is checked, so taps on missing users are
        // counted too.
        mPresenter.sendClickPingback(getRPage(), "2500102", "feeddetail_cueuser");
        if (TextUtils.isEmpty(userId)) {
            ToastHelper.showToast(this, "用户不存在");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        Router.route(this, "personal_center", bundle);
    }

    @Override
    public void onGetCloudConfig(CloudConfigBean cloudConfigBean) {
        // Stored before updateViewStatus, since isInputEnable and isFakeWriteEnable read this
        // field.
        this.mCommentCloudConfigBean = cloudConfigBean;
        updateViewStatus();
    }

    /**
     * 更新输入框状态
     */
    private void updateViewStatus() {
        // The list's bottom margin follows the input box: 50dp while the box is shown, 0 when it
        // is hidden.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        if (isInputEnable()) {
            mFlatCommentDetailInputView.setVisibility(View.VISIBLE);
            layoutParams.setMargins(0, 0, 0, DisplayUtils.dpToPxSafe(this, 50.0F));
        } else {
            mFlatCommentDetailInputView.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
        }
    }


    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // Only the visible range is passed, so only on-screen rows get the new dress info.
        mFeedDetailAdapter.updateUserInfo(UserInfoModule.getDressInfo(),
                mLinearLayoutManager.findFirstVisibleItemPosition(),
                mLinearLayoutManager.findLastVisibleItemPosition());
    }

    private void updateCommentBg(CommentBgBean commentBgBean) {
        mFeedDetailAdapter.updateCommentBg(commentBgBean,
                mLinearLayoutManager.findFirstVisibleItemPosition(),
                mLinearLayoutManager.findLastVisibleItemPosition());
    }

    private void updateIconFrame() {
        mFeedDetailAdapter.updateIconFrame(mLinearLayoutManager.findFirstVisibleItemPosition(),
                mLinearLayoutManager.findLastVisibleItemPosition());
    }

    private boolean isFakeWriteEnable() {
        // Both config checks return false until the cloud config arrives.
        return mCommentCloudConfigBean != null && mCommentCloudConfigBean.isFakeWriteEnable();
    }

    private boolean isInputEnable() {
        return mCommentCloudConfigBean != null && mCommentCloudConfigBean.isInputBoxEnable();
    }

    boolean isOurSelfComment(String uid) {
        // True only when logged in, both ids are non-empty and they match. It decides between
        // delete and report in showCommentMoreDialog.
        return mPresenter.isLogin() && !TextUtils.isEmpty(mPresenter.getUid()) && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, mPresenter.getUid());
    }

    boolean isOurSelfFeed() {
        // The feed uid is concatenated with "" before comparing, so both sides are compared as
        // strings.
        return mPresenter.isLogin() && mFeedModel != null && TextUtils.equals(mPresenter.getUid(), mFeedModel.getUid() + "");
    }

    @Override
    public void onCommentUserClickWithHint(CommentDetailModel.ContentListBean bean, String rSeat, boolean isHot, boolean isReply, boolean isLongClick) {
        // Delegates the whole click decision to the shared comment helper.
        CommentClickHelper.dispatchUserClick(this, bean, rSeat, isHot, isReply, isLongClick);
    }

    @Override
    public void onEmptyClick() {
    }

    @Override
    public void onEmptyLongClick() {
        // A long press on the empty area opens the same share sheet as the title bar's more
        // button.
        showMoreDialog();
    }

    @Override
    public void onCommentEmptyClick(CommentDetailModel.ContentListBean userId, String rSeat, boolean isHot) {
        // The parameter is the tapped comment bean. The pingback uses its id.
        sendCommentClickPingback("text", userId.getId());
        if (UserInfoModule.canComment()) {
            // Without comment permission, permission is requested. Without the cloud-config input
            // flag, the tap only sends the pingback.
            if (isInputEnable()) {
                currentReplyContentListBean = userId;
                if (!mFlatCommentDetailInputView.isInputActive()) {
                    // The input only opens when inactive, so a second tap just retargets the
                    // reply.
                    mFlatCommentDetailInputView.setInputState(1, true);
                }
                if (currentReplyContentListBean != null && currentReplyContentListBean.getUserInfo() != null) {
                    // Example hint: a comment by "Tom" shows "回复 @Tom:".
                    mFlatCommentDetailInputView.setHint("回复 @" + currentReplyContentListBean.getUserInfo().getNickName() + ":");
                }
            }
        } else {
            UserInfoModule.requestCommentPermission(this);
        }
    }

    @Override
    public void onCommentEmptyLongClick(CommentDetailModel.ContentListBean feedId, String rSeat, boolean isHotComment) {
        // The hot flag picks the block id of the pingback. The comment's own id is passed as the
        // id for the dialog's actions.
        String block = ALL_COMMENT_BLOCK;
        if (isHotComment) {
            block = HOT_COMMENT_BLOCK;
        }
        mPresenter.sendClickPingBack(getRPage(), block, "comment_deal", "");
        showCommentMoreDialog(rSeat, feedId, feedId.getId(), isHotComment);
    }

    @Override
    public void onCommentAtClick(String uid) {
        if (TextUtils.isEmpty(uid)) {
            ToastHelper.showToast(this, "用户不存在");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(this, "personal_center", bundle);
    }

    @Override
    public void deleteCacheFeed() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the scroll flag is read from the new intent. The feed id is not reloaded, so the
        // page keeps its current feed.
        setIntent(intent);
        if (getIntent() != null) {
            Intent newActivityIntent = getIntent();
            Bundle bundle = newActivityIntent.getBundleExtra("VIEW_DATA");
            // Here the jump happens at once, since the comments may already be rendered.
            scrollComment = IntentExtras.getBoolean(bundle, "FEED_SCROLL_COMMENT", false);
            if (scrollComment) {
                scrollComment = false;
                scrollToAllComment();
            }
        }
    }

    @Override
    public void onFollowSuccess(String uid) {
        ToastHelper.showToastRes(this, R.string.community_feed_follow_success);
        // Event 20 carries the author uid. This page handles the same code in onMessageEvent by
        // marking the author followed.
        EventBus.getDefault().post(new ValueHolder(20, new NameHolder(uid)));
        mFlatCommentTitleBar.setAttentionState(FeedTypeConstants.TYPE_PICTEXT);
        if (mFeedModel != null) {
            mFeedModel.setFollowed(true);
            mFeedModel.setFollowState(FeedTypeConstants.TYPE_PICTEXT);
            mFeedDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowFailed(String uid, Throwable throwable) {
        ToastHelper.showToastRes(this, R.string.community_feed_follow_failed);
        // Failure reverts the optimistic state set in titleAttentionClick.
        mFlatCommentTitleBar.setAttentionState(FeedTypeConstants.TYPE_NONE);
        if (mFeedModel != null) {
            mFeedModel.setFollowed(false);
            mFeedModel.setFollowState(FeedTypeConstants.TYPE_NONE);
            mFeedDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowClick() {
        // The pingback is sent before the feed and user are checked.
        sendDetailClickPingback("follow");
        if (mFeedModel != null && mFeedModel.getUser() != null && !TextUtils.isEmpty(mFeedModel.getUser().getUid() + "")) {
            titleAttentionClick(mFeedModel.getUser().getUid() + "");
        }
    }

    @Override
    public void onUserClick() {
        sendDetailClickPingback("profile");
        if (mFeedModel != null && mFeedModel.getUser() != null && !TextUtils.isEmpty(mFeedModel.getUser().getUid() + "")) {
            mPresenter.toUserDetail(mFeedModel.getUser().getUid() + "");
        }
    }

    @Override
    public void onInputContentClick() {
        sendDetailClickPingback("publish");
    }

    @Override
    public void onNineImageClick(FeedContentsBean mItem) {
        // The gif or picture pingback is chosen by the tapped item.
        if (mItem.isGif()) {
            mPresenter.sendClickPingBack(getRPage(), "2500102", "gif_click", "");
        } else {
            mPresenter.sendClickPingBack(getRPage(), "2500102", "pic_click", "");
        }
        if (mFeedModel != null) {
            List<FeedContentsBean> feedPicList = mFeedModel.getImageItems();
            if (feedPicList != null && feedPicList.size() > 0 && mFeedModel != null) {
                // indexOf returns -1 if the tapped item is not among the feed's image items.
                mPresenter.toPhotoBrowser(
                        feedPicList, feedPicList.indexOf(mItem), mFeedModel, true);
            }
        }
    }

    @Override
    public void imageItemClick(FeedContentsBean mItem, int position) {
        sendDetailClickPingback("picture");
        if (mFeedModel != null) {
            List<FeedContentsBean> feedPicList = mFeedModel.getImageItems();
            if (feedPicList != null && feedPicList.size() > 0 && mFeedModel != null) {
                mPresenter.toPhotoBrowser(
                        feedPicList, feedPicList.indexOf(mItem), mFeedModel, true);
            }
        }
    }

    @Override
    public void circleClick(CircleVo vo) {
        // A circle without a title is ignored.
        if (vo != null && !TextUtils.isEmpty(vo.getTitle())) {
            mPresenter.toCircleDetailPage(vo);
        }
    }

    @Override
    public void commentAction(String sender) {
        sendDetailClickPingback("comment");
        // With no comments yet, or the model not loaded, the comment button opens the input aimed
        // at the feed.
        if (mCommentDetailModel == null || mCommentDetailModel.getTotal() == 0) {
            autoReplyFeedAuthor();
        } else {
            // While the body is on screen (reply mode), the button opens the input. Once the
            // comments are reached, it scrolls back to the top.
            if (mFlatCommentDetailInputView.isReplyMode()) {
                autoReplyFeedAuthor();
            } else if (mLinearLayoutManager != null && mFeedDetailAdapter != null) {
                mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    void autoReplyFeedAuthor() {
        // Clearing the target makes the next sent comment a top-level reply to the feed.
        currentReplyContentListBean = null;
        mFlatCommentDetailInputView.setInputState(1, true);
    }

    @Override
    public void likeAction() {
        if (mFeedModel == null) {
            return;
        }
        // The pingback names the action about to happen, based on the state before the toggle.
        sendDetailClickPingback(mFeedModel.isLiked() ? "unlike" : "like");
        // Login is checked before the ban, and either stops the toggle.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        if (UserInfoModule.isProhibitStatus()) {
            ToastHelper.showToastRes(this, R.string.prohibit_status_like_comment);
            return;
        }
        // Optimistic toggle. Example: not liked with 10 likes becomes liked with 11; undoing goes
        // back to 10. onDoLikeFeedFailed settles errors.
        mFeedModel.setLiked(!mFeedModel.isLiked());
        mFeedModel.setLikeCount(mFeedModel.getLikeCount() + (mFeedModel.isLiked() ? 1 : -1));
        mFlatCommentDetailInputView.setData(mFeedModel);
        mFlatCommentDetailInputView.updateLikeAnimation(mFeedModel.isLiked());

        // The request follows the new state. Only a like also fires the task behavior.
        if (mFeedModel.isLiked()) {
            mPresenter.doLikeFeed(mFeedId, "FEED", mFeedModel.getUid());
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    this, LongFeedDetailActivity.class.getSimpleName(),
                    "BEHAVIOR_COMMUNITY_5_LIKES",
                    null
            );
        } else {
            mPresenter.doUnLikeFeed(mFeedId, "FEED", mFeedModel.getUid());
        }
    }

    @Override
    public String getFeedId() {
        // Returns null before the feed loads. The numeric id is turned into a string.
        return mFeedModel == null ? null : mFeedModel.getFeedid() + "";
    }

    @Override
    public String getLzUserId() {
        return mFeedModel == null ? null : mFeedModel.getUid();
    }

    @Override
    public void onCommentLikeClick(CommentDetailModel.ContentListBean item, boolean isHotComment) {
        if (item == null) {
            return;
        }
        // like is true when isLike is 0, meaning the tap is about to like. isLike 1 gives
        // "unlike".
        boolean like = item.getIsLike() + 1 == 1;
        sendCommentClickPingback(like ? "like" : "unlike", item.getId());
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else if (UserInfoModule.isProhibitStatus()) {
            ToastHelper.showToastRes(this, R.string.prohibit_status_like_comment);
        } else {
            likeComment(item);
        }
    }

    @Override
    public void onCommentUserClick(CommentDetailModel.ContentListBean bean, String uid, boolean isHot, boolean needJudgeIsForward) {
        sendCommentClickPingback("profile", bean.getId());
        mPresenter.toUserDetail(uid);
    }

    @Override
    public void onCommentReplyContainerClick(CommentDetailModel.ContentListBean feedId, boolean isHot) {
        sendCommentClickPingback("reply", feedId.getId());
        // Opens the child-reply page for this comment under the current feed id.
        mPresenter.toCommentChildPage(feedId, mFeedId);
    }

    public CommentDetailModel.ContentListBean createComment(String content, Set<AtInfo> atInfos) {
        // Builds the local copy shown by fakeWriteComment. Its fake id is the creation time in
        // milliseconds as a string.
        CommentDetailModel.ContentListBean createCommentBean = new CommentDetailModel.ContentListBean();
        createCommentBean.setUserInfo(mPresenter.getUserInfoBean());
        createCommentBean.setUid(mPresenter.getUid());
        if (currentReplyContentListBean != null) {
            createCommentBean.setToUserInfo(currentReplyContentListBean.getUserInfo());
        }
        try {
            // If mFeedId is not numeric, the parse failure is swallowed and the feed id keeps the
            // bean's default.
            createCommentBean.setFeedId(Long.parseLong(mFeedId));
        } catch (Exception e) {
        }
        createCommentBean.setIsLike(0);
        createCommentBean.setContent(content);
        createCommentBean.setCtime(System.currentTimeMillis());
        createCommentBean.setFakeId(createCommentBean.getCtime() + "");
        createCommentBean.setLikes(0);
        // The set is copied into a new list. atInfos must be non-null, because the ArrayList copy
        // constructor throws on null.
        createCommentBean.setAtInfos(new ArrayList<>(atInfos));
        return createCommentBean;
    }

    @Override
    public void sendComment(String content, Set<AtInfo> atInfos) {
        // The send pingback is recorded before the login and reply-target checks.
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(LongFeedDetailActivity.this);
        builder.setRPage(getOriginRpage());
        builder.setBlock("publish_comment");
        builder.setRseat("0");
        builder.setContentId(mFeedId);
        builder.send("20");
        // The loading dialog opens only when the send goes ahead. sendCommentSuccess,
        // sendCommentError or onSendCommentAuthenticationRequired hide it.
        if (checkComment()) {
            showLoadingDialog();
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    this, LongFeedDetailActivity.class.getSimpleName(),
                    "BEHAVIOR_COMMENT_FEED",
                    null
            );
            // The task completion uses channel code CM_kjap4, which event 80 later matches to show
            // the reward toast.
            March.newRequest("ACG_TASK_COMPONENT", this, "complete_task")
                    .extra("channel_code", "CM_kjap4")
                    .build()
                    .run();

            // With no reply target, the parent id is the feed id and the target uid is the feed
            // author, or "" before the feed loads. Otherwise both come from the target comment.
            // The last two numbers differ on the verified retry.
            mPresenter.sendComments(mFeedId,
                    currentReplyContentListBean == null ? mFeedId : currentReplyContentListBean.getId() + "",
                    content,
                    currentReplyContentListBean == null ?
                            (mFeedModel == null ? "" : mFeedModel.getUid()) : (currentReplyContentListBean.getUid() + ""),
                    createComment(content, atInfos), 0, 0, this);
        }
    }

    void showLoadingDialog() {
        // One dialog is created lazily and reused for sends and feed deletion.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
        }
        mLoadingDialog.show();
    }

    LoadingDialog2 mLoadingDialog;

    void hideLoadingDialog() {
        // Dismiss only when showing, so repeated hide calls are harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void sendCommentSuccess(final CommentDetailModel.ContentListBean enableFakeWriteComment) {
        // The input is cleared only after success, so a failed send keeps the typed text.
        hideLoadingDialog();
        fakeWriteComment(enableFakeWriteComment);
        mFlatCommentDetailInputView.clearInput();
    }

    @Override
    public void showAlbumFeeds(int status, AlbumFeedModel data) {
        // Status 1 also starts the first comment request, which is how comments load after the
        // album step.
        if (status == 1) {
            requestComment(true);
        }
        if (data != null && data.getFeeds() != null && data.getFeeds().size() > 0) {
            if (mFeedDetailAdapter != null) {
                if (adapterDatas != null) {
                    // On the first album page only, the circle row is taken out and put back after
                    // the album row. Example: [feed, album bean, text, circle] becomes [feed,
                    // album bean, text, album feeds, circle].
                    if (mAlbumFeedModel == null) {      //第一次加载显示
                        LongFeedCircleItemBean tmp = null;
                        //如果有LongFeedCircleItemBean，先取出，放到专辑数据之后
                        for (Iterator<Object> iterator = adapterDatas.listIterator(); iterator.hasNext(); ) {
                            Object item = iterator.next();
                            if (item instanceof LongFeedCircleItemBean) {
                                tmp = (LongFeedCircleItemBean) item;
                                iterator.remove();
                                break;
                            }
                        }
                        // Appended at the tail, after the body rows and before any comment rows.
                        adapterDatas.add(data);
                        if (tmp != null) {
                            adapterDatas.add(tmp);
                        }
                    }
                    // Later pages only replace this field and refresh; no new row is added.
                    mAlbumFeedModel = data;
                    mFeedDetailAdapter.notifyDataSetChanged();
                }
            }
        }
        // The guard is cleared before the check below, so that check can chain another request.
        requestAlbumFeeding = false;
        //如果即将到底了，继续请求
        if (data != null && data.getFeeds() != null) {
            for (int i = 0; i < data.getFeeds().size(); i++) {
                FeedModel albumFeedModel = data.getFeeds().get(i);
                if (albumFeedModel != null
                        && TextUtils.equals(albumFeedModel.getFeedid() + "", mFeedId)) {
                    // Requests more when the current feed is among the last three loaded. With 10
                    // feeds, index 7 requests (10-3 is 7) and index 6 stops. If the current feed
                    // is absent, nothing is requested.
                    if (data.getFeeds().size() - 3 <= i) {
                        requestAlbumFeeds();
                        break;
                    } else {
                        break;
                    }
                }
            }

        }
    }

    public FeedModel getFeedModel() {
        return mFeedModel;
    }

    @Override
    public void getAlbumFeedsError(int status, Throwable throwable) {
        // On failure, status 1 still starts the comment request, so comments load even if the
        // album load fails.
        if (status == 1) {
            requestComment(true);
        }
        requestAlbumFeeding = false;
    }

    /**
     * Lets the album row's horizontal list page in more album feeds through this activity.
     */
    public RecyclerView.OnScrollListener getAlbumOnScrollListener() {
        return mAlbumOnScrollListener;
    }

    @Override
    public void sendCommentError(Throwable e, CommentDetailModel.ContentListBean fakeWriteComment) {
        hideLoadingDialog();
        // Only an ApiException with a non-empty code is classified. Every other error falls
        // through to the generic failure toast.
        if (e instanceof ApiException && !TextUtils.isEmpty(((ApiException) e).getErrorCode())) {
            int typeForUser = 0;
            switch (((ApiException) e).getErrorCode()) {
                case "B00005":
                    typeForUser = 1;
                    break;
                case "E00032":
                    typeForUser = 0;
                    break;
                case "K00002":
                case "K00003":
                    typeForUser = 2;
                    break;
                default:
                    typeForUser = -1;
                    break;
            }
            // Category 0 returns with no toast. Category 1 shows the server message, or a fixed
            // text when the message is empty. Category 2 shows the risk string. Category -1 falls
            // through to the generic toast.
            if (typeForUser == 0) {
                return;
            } else if (typeForUser == 1) {
                if (TextUtils.isEmpty(e.getMessage())) {
                    ToastHelper.showToast(this, "内容违规，发布失败");
                } else {
                    ToastHelper.showToast(this, e.getMessage());
                }
                return;
            } else if (typeForUser == 2 || typeForUser == 3) {
                ToastHelper.showToast(this, getResources().getString(R.string.risk_status_failed));
                return;
            }
        }
        ToastHelper.showToastRes(this, R.string.send_flat_comment_failed);
    }

    void fakeWriteComment(CommentDetailModel.ContentListBean enableFakeWriteComment) {
        // With fake-write disabled, the comment is not inserted locally and a different success
        // toast is shown.
        if (!isFakeWriteEnable()) {
            ToastHelper.showToastRes(this, R.string.send_flat_comment_success_no_write);
            return;
        }
        // The model and its list are created when missing, so a comment sent before any comments
        // loaded still appears.
        if (mCommentDetailModel == null) {
            mCommentDetailModel = new CommentDetailModel();
        }
        if (mCommentDetailModel.getContentList() == null) {
            mCommentDetailModel.setContentList(new ArrayList<>());
        }
        // A reply goes to the front of the target comment's children, and that child total rises
        // by 1. If the target is not in the top-level list, nothing is inserted, though the
        // overall total below still rises.
        if (currentReplyContentListBean != null && !TextUtils.isEmpty(currentReplyContentListBean.getId())) {
            for (CommentDetailModel.ContentListBean contentList : mCommentDetailModel.getContentList()) {
                if (contentList != null && !TextUtils.isEmpty(contentList.getId()) && contentList.getId().equals(currentReplyContentListBean.getId())) {
                    if (contentList.getChildrenList() == null) {
                        contentList.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                    }
                    if (contentList.getChildrenList().getContentList() == null) {
                        contentList.getChildrenList().setContentList(new ArrayList<>());
                    }
                    contentList.getChildrenList().setTotal(contentList.getChildrenList().getTotal() + 1);
                    contentList.getChildrenList().getContentList().add(0, enableFakeWriteComment);
                    break;
                }
            }
        } else {
            // A top-level comment goes to the front of the list.
            mCommentDetailModel.getContentList().add(0, enableFakeWriteComment);
        }
        // The overall total rises for replies as well. It feeds the feed's comment count and the
        // rebuilt section.
        mCommentDetailModel.setTotal(mCommentDetailModel.getTotal() + 1);
        updateFeedCommentTotal(mCommentDetailModel.getTotal());
        showComments(null, mCommentDetailModel);
        updateInputDetailView();
        ToastHelper.showToastRes(this, R.string.send_flat_comment_success);
    }

    @Override
    public void showGetFeedError() {
        // The skeleton is hidden and the loading view is set to type 2 here and type 3 in
        // showGetFeedEmpty. Only that view's error listener reloads the feed.
        hideSkeletonView();
        loading_view.setLoadType(2);
    }

    @Override
    public void showGetFeedEmpty() {
        hideSkeletonView();
        loading_view.setLoadType(3);
    }

    @Override
    public void onHideCommentReply(String commentId) {
        // Delegates to the shared helper with the comment id.
        CommentClickHelper.dispatchAtClick(this, commentId);
    }

    @Override
    public void onSendCommentAuthenticationRequired(SendCommentlModel data, String feedId, String parentId, String content, String toUid, CommentDetailModel.ContentListBean contentListBean) {
        // The dialog is hidden even when data is null, in which case nothing else happens.
        hideLoadingDialog();
        if (data == null) {
            return;
        }
        // A web-view verification flow opens with the server's fallback, request id and token.
        March.newRequest("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG")
                .extra("fallback", String.valueOf(data.getFallback()))
                .extra("fallbackInfo", data.getFallbackInfo())
                .extra("requestId", data.getRequestId())
                .extra("token", data.getToken())
                .build()
                .call(response -> {
                    if (response == null || response.getMarchResult() == null) return;
                    // Only a SUCCESS result resends the same comment. It passes the server
                    // fallback and 1 where the first send passed 0 and 0.
                    if (response.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                        if (mPresenter != null) {
                            mPresenter.sendComments(feedId, parentId, content, toUid, contentListBean, data.getFallback(), 1, LongFeedDetailActivity.this);
                        }
                    }
                });
    }

    void updateFeedCommentTotal(int total) {
        // Keeps the feed's count in step with the comment model, then refreshes the input bar that
        // shows it.
        if (mFeedModel != null) {
            mFeedModel.setCommentCount(total);
            updateInputDetailView();
        }
    }

    void updateInputDetailView() {
        if (mFeedModel != null) {
            mFlatCommentDetailInputView.setData(mFeedModel);
        }
    }

    /**
     * Logged-out users are sent to login. A reply target with an empty id blocks the send
     * silently.
     */
    public boolean checkComment() {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return false;
        }
        if (currentReplyContentListBean != null && TextUtils.isEmpty(currentReplyContentListBean.getId())) {
            return false;
        }
        return true;
    }

    void deleteCommentById(String commentId) {
        // Only top-level comments are searched. A child comment id matches nothing, leaves the
        // total unchanged, and the section is still re-rendered.
        if (mCommentDetailModel == null || mCommentDetailModel.getContentList() == null) {
            return;
        }
        List<CommentDetailModel.ContentListBean> list = mCommentDetailModel.getContentList();
        for (CommentDetailModel.ContentListBean contentListBean : list) {
            if (contentListBean != null && TextUtils.equals(contentListBean.getId(), commentId)) {
                int deleteCommentCount = 1;   //自己
                if (contentListBean.getChildrenList() != null) {
                    // The deleted comment's child total is subtracted too. Example: total 20 and a
                    // comment with 4 children gives 15, and the result is clamped at 0.
                    deleteCommentCount += contentListBean.getChildrenList().getTotal();
                }
                mCommentDetailModel.getContentList().remove(contentListBean);
                mCommentDetailModel.setTotal(Math.max(mCommentDetailModel.getTotal() - deleteCommentCount, 0));
                updateFeedCommentTotal(mCommentDetailModel.getTotal());
                // The loop stops right after removing, because going on with the for-each after a
                // removal would throw ConcurrentModificationException.
                break;
            }
        }

        // The comment section is rebuilt whether or not a match was found.
        showComments(null, mCommentDetailModel);
    }

    /**
     * 展示更多 dialog
     */
    public void showMoreDialog() {
        if (mFeedModel == null) {
            return;
        }
        // The share sheet is built around the current feed. It returns early before the feed
        // loads.
        CommonShareBean shareBean = new CommonShareBean(mFeedModel, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platformName) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                        LongFeedDetailActivity.this, LongFeedDetailActivity.class.getSimpleName(),
                        "BEHAVIOR_SHARE",
                        null
                );
                // A successful share completes the task with channel CM_kjz3a, which event 80
                // matches for the reward toast.
                March.newRequest("ACG_TASK_COMPONENT", LongFeedDetailActivity.this, "complete_task")
                        .extra("channel_code", "CM_kjz3a")
                        .build()
                        .run();
            }

            @Override
            public void onShareCancel(String platformName) {

            }

            @Override
            public void onShareFailed(String platformName) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onReportClick() {

            }

            @Override
            public void onDeleteClick() {
                // The sheet's delete entry goes through the confirm dialog and its login check.
                showDeleteFeedConfirmDialog();
            }

            @Override
            public void onSharePlatformClick(String platformName) {
                sendDetailClickPingback(ShareParamsFactory.getShareActionName(platformName));
            }
        });
        // The channel list depends on whether this is the user's own feed and whether the feed
        // allows share platforms.
        March.newRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                .extra("EXTRA_SHARE_ITEM_LIST", (Serializable) ShareParamsFactory.getTrendShareChannels(isOurSelfFeed(),true, mFeedModel.showSharePlatforms()))
                .extra("EXTRA_SHOW_DEFAULT_TITLE", mFeedModel.showSharePlatforms())
                .build()
                .run();
    }

    public void showDeleteFeedConfirmDialog() {
        // A logged-out user goes to login and no dialog is built.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
        confirmDialog.setContent(R.string.confirm_delete_tip);
        confirmDialog.setPositiveButton(R.string.delete, v -> {
            confirmDialog.dismiss();
            showLoadingDialog();
            // The loading dialog shown here is hidden again in deleteFeedSuccess and
            // deleteFeedFail.
            mPresenter.loadComments(mFeedId, this);
        });
        confirmDialog.setNegativeButton(R.string.cancel, v -> {
            confirmDialog.dismiss();
        });
    }

    @Override
    public void deleteFeedSuccess(String feedId) {
        hideLoadingDialog();
        // The feedId argument is not compared. Success needs the loaded feed's id to equal
        // mFeedId, otherwise the failure toast is shown.
        if (mFeedModel == null || !TextUtils.equals(mFeedModel.getFeedid()+"", mFeedId)) {
            ToastHelper.showToastRes(this, R.string.delete_flat_comment_failed);
            return;
        }
        ToastHelper.showToast(this, "删除成功~");
        // The bean carries the deleted feed id with upload status 4. A non-numeric id leaves its
        // default feedId.
        PrePublishBean prePublishBean = new PrePublishBean();
        try {
            prePublishBean.feedId = Long.parseLong(mFeedId);
            prePublishBean.setUploadStatus(4);
        } catch (Exception e) {
        }
        // finish() comes first. Event 15 is then posted with the album id and feed id, and other
        // pages of this class showing the same feed switch to their empty state.
        finish();
        EventBus.getDefault().post(new ValueHolder(15, new LabeledItem(mFeedModel.albumId, mFeedId)));
        // The deleted feed is reported to listeners and the publish component; sendDeleteMsg has
        // the details.
        sendDeleteMsg(prePublishBean);
    }

    @Override
    public void deleteFeedFail(String feedId) {
        hideLoadingDialog();
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToastRes(this, R.string.network_invalid_error);
        } else {
            ToastHelper.showToastRes(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void titleCircleClick(CircleVo vo) {
        // vo must be non-null, since its title is read without a check. An empty title only
        // records the pingback.
        sendDetailClickPingback("club_top");
        if (!TextUtils.isEmpty(vo.getTitle())) {
            mPresenter.toCircleDetailPage(vo);
        }
    }

    @Override
    public void titleBackClick() {
        // Back sends its pingback and then finishes.
        mPresenter.sendClickPingBack(getRPage(), "2500101", "feeddetail_back", "");
        finish();
    }

    @Override
    public void titleShareClick() {
    }

    @Override
    public void titleAttentionClick(String uid) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        // The request is optimistic: the title bar moves to TYPE_VIDEO while it runs, then
        // onFollowSuccess sets TYPE_PICTEXT or onFollowFailed sets TYPE_NONE.
        mFlatCommentTitleBar.setAttentionState(FeedTypeConstants.TYPE_VIDEO);
        mPresenter.followAuthor(uid);
        if (mFeedModel != null) {
            mFeedModel.setFollowState(FeedTypeConstants.TYPE_VIDEO);
            mFeedDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void titleMoreClick() {
        // More records its pingback, then opens the same sheet as the empty-area long press.
        mPresenter.sendClickPingBack(getRPage(), "2500101", "feeddetail_more", "");
        showMoreDialog();
    }

    @Override
    public void titleUserClick(String uid) {
        // Ignores the passed uid and uses the loaded feed's author.
        onUserClick();
    }

    @Override
    public void tagClick(FeedTagBean tagBean) {
        // Without a tag id, only the pingback is sent.
        mPresenter.sendClickPingBack(getRPage(), "hd0204", "feeddetail_tag", "");
        if (tagBean != null && !TextUtils.isEmpty(tagBean.getTagId())) {
            mPresenter.toFeedTagDetailPage(tagBean.getTagId(), tagBean.getTagType());
        }
    }

    @Override
    public void topicClick(TopicBean mTopicBean) {
        // Topic clicks also use block hd0204 and only need a non-null bean.
        mPresenter.sendClickPingBack(getRPage(), "hd0204", "feeddetail_topic", "");
        if (mTopicBean != null) {
            mPresenter.toTopicDetailPage(mTopicBean.topicId);
        }
    }

    private void sendBlockPingback(String block) {
        // Block show pingback. The block is fixed to pictext_detail and the argument goes into
        // rseat, with no content id.
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRPage(getOriginRpage());
        builder.setBlock("pictext_detail");
        builder.setRseat(block);
        builder.markBlockShow();
        builder.send("36");
    }

    /**
     * 发送详情页点击 Block
     */
    private void sendDetailClickPingback(String block) {
        // Detail click pingback, with the argument as rseat and the feed id as content.
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRPage(getOriginRpage());
        builder.setBlock("pictext_detail");
        builder.setRseat(block);
        builder.setContentId(mFeedId);
        builder.send("20");
    }

    /**
     * 发送评论 Block 事件
     */
    private void sendCommentBlockPingback(String commentId, int pos) {
        // Comment show pingback. Example: adapter index 5 gives rseat "5" and position 6.
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRPage(getOriginRpage());
        builder.setBlock("comment_list");
        builder.setContentId(commentId);
        builder.setRseat("" + pos);
        builder.setPosition(pos + 1);
        builder.markBlockShow();
        builder.send("36");
    }

    /**
     * 评论点击 Block 事件
     */
    private void sendCommentClickPingback(String block, String commentid) {
        // Comment click pingback, keyed by the comment id rather than the feed id.
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRPage(getOriginRpage());
        builder.setBlock("comment_list");
        builder.setRseat(block);
        builder.setContentId(commentid);
        builder.send("20");
    }

    void showDeleteCommentConfirmDialog(String commentId, boolean forReplyChild) {
        // The delete pingback is sent before the login check.
        sendCommentClickPingback("delete", commentId);
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else {
            CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
            confirmDialog.setContent(R.string.confirm_delete_tip);
            confirmDialog.setPositiveButton(R.string.delete, (v) -> {
                confirmDialog.dismiss();
                // The result comes back through deleteCommentSuccess or deleteCommentFail.
                mPresenter.deleteComments(commentId, this);
            });
            confirmDialog.setNegativeButton(R.string.cancel, (v) -> {
                confirmDialog.dismiss();
            });
        }
    }

    @Override
    public void deleteCommentFail(Throwable throwable, String commentId) {
        // With no network, a network error toast is shown; otherwise the generic delete failure
        // toast.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToastRes(this, R.string.network_invalid_error);
        } else {
            ToastHelper.showToastRes(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void deleteCommentSuccess(String commentId) {
        ToastHelper.showToast(this, "删除成功");
        // The comment is removed locally by id, with the totals adjusted.
        deleteCommentById(commentId);
    }

    void showCommentMoreDialog(String rSeat, CommentDetailModel.ContentListBean item, String commentId, boolean forReplyChild) {
        // With a null comment, no dialog opens.
        if (item == null) {
            return;
        }
        final AcgCommonDialog dialog = AcgCommonDialog.newDialog(this);
        dialog.setTitle(rSeat);
        // Copy puts the comment text on the clipboard and confirms with a toast.
        dialog.addItem("复制", (AcgCommonDialog.FirstItemListener) itemDialog -> {
            sendCommentClickPingback("copy", item.getId());
            itemDialog.dismiss();
            ClipboardUtil.copyToClipboard(item.getContent());
            ToastHelper.showToast(itemDialog.getContext(), "复制成功");
        });
        // The user's own comments offer delete, anyone else's offer report.
        if (isOurSelfComment(item.getUid())) {
            dialog.addItemRes(R.string.acg_common_dialog_delete, itemDialog -> {
                itemDialog.dismiss();
                showDeleteCommentConfirmDialog(commentId, forReplyChild);
            });
        } else {
            dialog.addItemRes(R.string.acg_common_dialog_report, itemDialog -> {
                itemDialog.dismiss();
                toCommentReporPage(commentId, forReplyChild);
            });
        }
        dialog.showDialog();
    }

    void toCommentReporPage(String commentId, boolean forReplyChild) {
        // The report pingback is sent before the login check. The report page opens only when
        // logged in.
        sendCommentClickPingback("report", commentId);
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else {
            ComicCommentReportActivity.start(this, commentId, true);
        }
    }

    @Override
    public void onDoLikeFeedFailed(boolean isLike, ApiException e) {
        if (mFeedModel == null) {
            return;
        }
        // For code B00004, the server total from the error's extra JSON (1 if absent) becomes the
        // like count. isLike is applied, and event 22 or 23 tells other pages.
        if ("B00004".equals(e.getErrorCode())) {
            int count = JsonUtils.optInt(e.getExtraJsonData(), "total", 1);
            if (isLike) {
                EventBus.getDefault().post(new ValueHolder(22, new DurationItem(mFeedModel.feedId+"", count)));
            } else {
                EventBus.getDefault().post(new ValueHolder(23, new DurationItem(mFeedModel.feedId+"", count)));
            }
            mFeedModel.setLiked(isLike);
            mFeedModel.setLikeCount(count);
            updateInputDetailView();
        } else if ("E00032".equals(e.getErrorCode())) {
            // For E00032, the optimistic toggle is undone. Example: liked with 11 goes back to not
            // liked with 10. Other codes keep the local state.
            if (mFeedModel != null) {
                mFeedModel.setLiked(!mFeedModel.isLiked());
                mFeedModel.setLikeCount(mFeedModel.getLikeCount() + (mFeedModel.isLiked() ? 1 : -1));
                updateInputDetailView();
            }
        }
    }

    /**
     * 处理评论点赞事件
     */
    void likeComment(CommentDetailModel.ContentListBean bean) {
        if (bean == null) {
            return;
        }
        // Toggle on the bean. Unliking decreases the count but never below 0; liking increases it.
        // Example: liked with 0 likes becomes not liked with 0.
        bean.setLikes(bean.getIsLike() == 1 ?
                ((bean.getLikes() - 1) < 0 ? 0 : bean.getLikes() - 1) : bean.getLikes() + 1);
        bean.setIsLike(1 - bean.getIsLike());
        // Only the matching row is updated through the adapter, with no full rebuild.
        updateCommentLikeState(bean);
        // The request follows the new state. The failure callbacks pass the bean back to
        // handleError.
        if (bean.getIsLike() == 1) {
            mPresenter.likeComment(bean, bean.getId(), "COMMENT", bean.getUid());
        } else {
            mPresenter.cancelLikeComment(bean, bean.getId(), "COMMENT", bean.getUid());
        }
    }

    @Override
    public void onLikeCommentFailed(CommentDetailModel.ContentListBean bean, Throwable e) {
        // Like and unlike failures share one handler, since the undo is the same toggle.
        handleError(bean, e);
    }

    @Override
    public void onDisLikeCommentFailed(CommentDetailModel.ContentListBean bean, Throwable e) {
        handleError(bean, e);
    }

    /**
     * 更新评论点赞数量
     */
    private void updateCommentLikeState(String commentId, int likeState, long countber) {
        // An update from another page overwrites the like count and state of the matching
        // top-level comment. Empty ids and empty lists are ignored.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (mCommentDetailModel == null || mCommentDetailModel.getContentList() == null ||
                mCommentDetailModel.getContentList().isEmpty()) {
            return;
        }
        for (CommentDetailModel.ContentListBean contentListBean : mCommentDetailModel.getContentList()) {
            if (contentListBean != null && TextUtils.equals(contentListBean.getId(), commentId)) {
                contentListBean.setLikes(countber);
                contentListBean.setIsLike(likeState);
                break;
            }
        }
        // The whole comment section is rebuilt here, even when no comment matched.
        showComments(null, mCommentDetailModel);
    }

    void updateCommentLikeState(CommentDetailModel.ContentListBean bean) {
        if (bean == null) {
            return;
        }
        // Per-row update without rebuilding adapterDatas.
        mFeedDetailAdapter.updateCommentLikeState(bean);
    }

    private void handleError(CommentDetailModel.ContentListBean bean, Throwable e) {
        // Only E00032 undoes the local toggle, using the same arithmetic as likeComment. Other
        // failures keep the optimistic state.
        if (e instanceof ApiException && ((ApiException) e).getErrorCode().equals("E00032")) {
            bean.setLikes(bean.getIsLike() == 1 ?
                    ((bean.getLikes() - 1) < 0 ? 0 : bean.getLikes() - 1) : bean.getLikes() + 1);
            bean.setIsLike(1 - bean.getIsLike());
            updateCommentLikeState(bean);
        }
    }


    void sendDeleteMsg(PrePublishBean bean) {
        //通知外面需要更新
        EventBus.getDefault().post(new ValueHolder(9, new PrePublishState(3, bean)));
        // After posting event 9 with state code 3, the publish component is called synchronously
        // to remove the cached feed by id and status.
        March.newRequest("FeedPublishComponent", this, "ACTION_DELETE_CACHE_FEED")
                .extra("FEED_ID", bean.feedId)
                .extra("FEED_STATU", bean.getFeedStatus())
                .build()
                .callSync();
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        // Events that arrive while the page is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        switch (valueHolder.code) {
            case 2: {
                // Code 2: album removal, matched on the album id.
                AlbumHolder albumHolder = (AlbumHolder) valueHolder.payload;
                if (albumHolder != null && mFeedModel != null && !TextUtils.isEmpty(albumHolder.getAlbumId()) &&
                        TextUtils.equals(albumHolder.getAlbumId(), mFeedModel.albumId)) {
                    removeAlbumData();
                }
                break;
            }
            case 3: {
                // Code 3 needs both the album id and this feed's id to match before the album rows
                // are removed.
                NamedTimestamp namedTimestamp = (NamedTimestamp) valueHolder.payload;
                if (namedTimestamp != null && mFeedModel != null && !TextUtils.isEmpty(namedTimestamp.getName()) &&
                        TextUtils.equals(namedTimestamp.getName(), mFeedModel.albumId)
                        && mFeedModel.getFeedid() == namedTimestamp.getTimestamp()) {
                    removeAlbumData();
                }
                break;
            }
            case 9: {
                // Code 9 shows the forward-success toast only for state code 0 with content type
                // 7. The delete message this page posts uses code 3, so it never toasts.
                if (!(valueHolder.payload instanceof PrePublishState)) {
                    return;
                }
                PrePublishState state = (PrePublishState) valueHolder.payload;
                if (state.code != 0) {
                    return;
                }
                if (state.publishBean == null || state.publishBean.contentType != 7) {
                    return;
                }
                ToastHelper.showToastRes(this, R.string.community_forward_success_toast);
                break;
            }
            case 15: {
                // Code 15: a feed deletion, matched on this page's feed id, switches the page to
                // its empty state.
                LabeledItem holder = (LabeledItem) valueHolder.payload;
                if (holder != null && !TextUtils.isEmpty(holder.getText()) && holder.getText().equals(mFeedId)) {
                    showGetFeedEmpty();
                }
                break;
            }
            // Codes 73 and 66 refresh only the visible rows, through updateUserInfo and
            // updateIconFrame.
            case 73:
                updateUserInfo();
                break;
            case 80: {
                // Code 80: the reward toast is shown only for the two channel codes this page
                // completes, after a share (CM_kjz3a) or a comment send (CM_kjap4).
                if (valueHolder.payload instanceof CompleteTaskResult) {
                    CompleteTaskResult result = (CompleteTaskResult) valueHolder.payload;
                    if (TextUtils.equals("CM_kjz3a", result.getChannelCode())
                            || TextUtils.equals("CM_kjap4", result.getChannelCode())) {
                        RewardUtil.INSTANCE.questRewardToast(LongFeedDetailActivity.this, result);
                    }
                }
                break;
            }
            case 28: {
                // Code 28 updates a top-level comment's like state from its payload.
                CommentLikeState likeState = (CommentLikeState) valueHolder.payload;
                updateCommentLikeState(likeState.getCommentId(), likeState.isLiked() ? 1 : 0, likeState.getLikeCount());
                break;
            }
            // Code 29: the payload text is the id of a comment to remove.
            case 29:
                deleteCommentById(((StringHolder) valueHolder.payload).getText());
                break;
            case 38: {
                if (valueHolder.payload instanceof StringHolder) {
                    StringHolder textHolder = (StringHolder) valueHolder.payload;
                    if (!TextUtils.isEmpty(textHolder.getText()) &&
                            mFeedModel != null && textHolder.getText().equals(mFeedModel.feedId+"")) {
                        // Code 38 for this feed finishes the page and starts a fresh one. The new
                        // bundle holds only the feed id, so the scroll and auto-reply flags are
                        // reset.
                        finish();
                        Intent intent = new Intent(this, LongFeedDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("FEED_ID", textHolder.getText());
                        intent.putExtra("VIEW_DATA", bundle);
                        startActivity(intent);
                    }
                }
                break;
            }
            case 39: {
                // Code 39, also posted by onFollowAlbumSuccess, updates the album follow state
                // when the album id matches.
                if (valueHolder.payload instanceof TimedTitle) {
                    TimedTitle timedTitle = (TimedTitle) valueHolder.payload;
                    if (!TextUtils.isEmpty(timedTitle.getTitle())) {
                        if (mFeedModel != null && !TextUtils.isEmpty(mFeedModel.albumId) &&
                                mFeedModel.albumId.equals(timedTitle.getTitle())) {
                            if (mFeedDetailAdapter != null) {
                                mFeedDetailAdapter.updateAlbumFollowStateById(timedTitle.isEnabled());
                            }
                        }
                    }
                }
                break;
            }
            case 66:
                updateIconFrame();
                break;
            case 67: {
                CommentBgInfoBean commentBgBeanDecorate = (CommentBgInfoBean) valueHolder.payload;
                CommentBgBean commentBgBean = new CommentBgBean();
                // The decoration fields are copied only when it is in use. Otherwise an empty
                // CommentBgBean is passed to the adapter.
                if(commentBgBeanDecorate != null && commentBgBeanDecorate.getUsed()){
                    commentBgBean.commentBdId = commentBgBeanDecorate.getId();
                    commentBgBean.commentBdNo = commentBgBeanDecorate.getFansNo();
                    commentBgBean.commentBdColour = commentBgBeanDecorate.getColour();
                    commentBgBean.commentBdUrl = commentBgBeanDecorate.getIconUrl();
                    commentBgBean.dressSuitId = commentBgBeanDecorate.getDressSuitId();
                }
                updateCommentBg(commentBgBean);
                break;
            }
            // Code 20 marks the author followed when the uid matches, like onFollowSuccess.
            case 20: {
                NameHolder data = (NameHolder) valueHolder.payload;
                if (data != null && !TextUtils.isEmpty(data.getName())) {
                    if (mFeedModel != null && !TextUtils.isEmpty(mFeedModel.getUid()) &&
                            mFeedModel.getUid().equals(data.getName())) {
                        mFlatCommentTitleBar.setAttentionState(FeedTypeConstants.TYPE_PICTEXT);
                        if (mFeedModel != null) {
                            mFeedModel.setFollowed(true);
                            mFeedModel.setFollowState(FeedTypeConstants.TYPE_PICTEXT);
                            mFeedDetailAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            // Code 21 reverses it when the uid matches.
            case 21: {
                NameHolder data = (NameHolder) valueHolder.payload;
                if (data != null && !TextUtils.isEmpty(data.getName())) {
                    if (mFeedModel != null && !TextUtils.isEmpty(mFeedModel.getUid()) &&
                            mFeedModel.getUid().equals(data.getName())) {
                        mFlatCommentTitleBar.setAttentionState(FeedTypeConstants.TYPE_NONE);
                        if (mFeedModel != null) {
                            mFeedModel.setFollowed(false);
                            mFeedModel.setFollowState(FeedTypeConstants.TYPE_NONE);
                            mFeedDetailAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            // Code 22 applies an outside like, with the count carried as the duration, only when
            // this page does not already show it as liked.
            case 22: {
                DurationItem durationItem = (DurationItem) valueHolder.payload;
                if (durationItem != null && !TextUtils.isEmpty(durationItem.getText())
                        && durationItem.getText().equals(mFeedId)) {
                    if (!mFeedModel.isLiked()) {
                        mFeedModel.setLiked(true);
                        mFeedModel.setLikeCount(durationItem.getDuration());
                        updateInputDetailView();
                    }
                }
                break;
            }
            // Code 23 applies an outside unlike, only when this page still shows it as liked.
            case 23: {
                DurationItem dItem = (DurationItem) valueHolder.payload;
                if (dItem != null && !TextUtils.isEmpty(dItem.getText())
                        && dItem.getText().equals(mFeedId)) {

                    if (mFeedModel.isLiked()) {
                        mFeedModel.setLiked(false);
                        mFeedModel.setLikeCount(dItem.getDuration());
                        updateInputDetailView();
                    }
                }
                break;
            }
            default:
                // Any other code goes to the base activity.
                super.onMessageEvent(valueHolder);
                break;
        }
    }

    void removeAlbumData() {
        // Clearing the album id makes later requestAlbumFeeds calls go straight to comments, and
        // later album events no longer match this feed.
        mFeedModel.albumId = "";
        mFeedModel.albumTitle = "";
        if (mFeedDetailAdapter != null) {
            // Both album rows are removed by object identity: the album feed model and the header
            // album bean.
            if (mAlbumFeedModel != null) {
                adapterDatas.remove(mAlbumFeedModel);
            }
            if (currentFeedAlbumBean != null){
                adapterDatas.remove(currentFeedAlbumBean);
            }
        }
        mFeedDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void longFeedDetailHeaderViewAlbumClick() {
        mPresenter.sendClickPingBack(getRPage(), "hd0203", "top_album", "");
        if (mFeedModel != null) {
            Bundle bundle = new Bundle();
            // Opens the album detail with the current feed's album id.
            bundle.putString("ALBUM_ID", mFeedModel.albumId);
            Router.route(this, "album_detail", bundle);
        }
    }

    @Override
    public void outLinkClick() {
        // Only the pingback is sent for an out-link tap.
        mPresenter.sendClickPingBack(getRPage(), "hd0205", "view_ori", "");
    }

    @Override
    public void longFeedDetailAlbumFeedItemViewItemClick(String feedId, VideoInfoBean videoData, int position) {
        // A video album item plays through the video component and closes this page. It needs both
        // video data and a non-empty id.
        if (videoData != null && StringUtils.isNotEmpty(feedId)) {
            FeedModel feed = new FeedModel();
            long feedIdLong = 0;
            try {
                // An id that cannot be parsed becomes 0, and the feed still plays with that id.
                feedIdLong = Long.parseLong(feedId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            feed.setFeedid(feedIdLong);
            feed.setVideoInfo(videoData);
            March.newRequest("COMIC_VIDEO_COMPONENT", this, "ACTION_PLAY")
                    .extra("FEED_CONTENT", feed)
                    .extra("ORIGIN_FROM", 1)
                    .build()
                    .run();
            finish();
        }
    }

    @Override
    public void longFeedDetailAlbumFeedItemViewItemClick(String feedId, int position) {
        // The rseat gets the position appended: position 2 gives "album_feed2". Tapping the feed
        // already shown does nothing; any other feed opens a new page and closes this one.
        mPresenter.sendClickPingBack(getRPage(), "hd0203", "album_feed" + position, "");
        if (feedId != null && !TextUtils.isEmpty(feedId)) {
            if (!TextUtils.equals(feedId, mFeedId)) {
                Intent intent = new Intent(this, LongFeedDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FEED_ID", feedId);
                intent.putExtra("VIEW_DATA", bundle);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void longFeedDetailAlbumFeedItemViewTitleClick() {
        mPresenter.sendClickPingBack(getRPage(), "hd0203", "bot_album", "");
    }

    @Override
    public void longFeedDetailAlbumFollowClick(@NonNull FeedAlbumBean feedAlbumBean) {
        // The pingback is sent first, then a logged-out user is sent to login.
        mPresenter.sendClickPingBack(getRPage(), "hd0203", "alb_addfollow", "");
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        mPresenter.followAlbum(feedAlbumBean.getAlbumId());
    }

    @Override
    public void onFollowAlbumSuccess(String albumId, long cid) {
        // Success updates the adapter, shows a toast and posts event 39 with the album id, enabled
        // flag and cid. Other pages and this one update their follow state from that event.
        if (mFeedDetailAdapter != null) {
            mFeedDetailAdapter.updateAlbumFollowStateById(true);
        }
        ToastHelper.showToast(this, "关注成功啦");
        TimedTitle timedTitle = new TimedTitle(albumId);
        timedTitle.setEnabled(true);
        timedTitle.setTimestamp(cid);
        EventBus.getDefault().post(new ValueHolder(39, timedTitle));
    }

    @Override
    public void onFollowAlbumFailed(String albumId, Throwable e) {
        // Network loss and server errors get different toasts.
        if (!NetUtils.isNetworkAvailable()) {
            ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later);
        } else {
            ToastHelper.showToast(this, "服务器异常，请稍后重试");
        }
    }

    private void requestAlbumFeeds() {
        // Skips while a load is pending. Callers include showFeed, the album scroll listener and
        // showAlbumFeeds.
        if (requestAlbumFeeding) {
            return;
        }
        requestAlbumFeeding = true;
        // mFeedModel must be loaded here. Without an album id, comments are requested directly and
        // the flag stays set, so later calls return early.
        if (!TextUtils.isEmpty(mFeedModel.albumId)) {
            mPresenter.loadAlbumFeeds(mFeedModel.albumId);
        } else {
            requestComment(true);
        }
    }

    /**
     * 正文文字与图片条目的顶部间距
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the top inset is set, and only when the item view is a text or image body view.
            // Every other row gets no offset.
            outRect.set(0,
                    view instanceof LongFeedDetailTextItemView || view instanceof LongFeedDetailImageItemView ? spacing : 0,
                    0, 0);
        }
    }
}
