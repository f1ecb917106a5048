/*
 * Runs the community recommendation feed screen: it builds the list, refresh header, loading
 * footer, skeleton placeholder and floating button, then asks the presenter for the first page.
 * The presenter answers through the IRecommendFeedFragmentView callbacks, which fill or append to
 * the shared BaseFeedListAdapter and set the footer's no-more state. Scroll events send exposure
 * pingbacks, re-check video playback and request the next page near the end of the list. Item
 * clicks from the adapter become pingbacks plus presenter navigation or actions. EventBus
 * ValueHolder messages, keyed by integer code, keep the adapter in step with deletions, follows
 * and collections made on other screens.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonRightFloatButton;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendCircleVoListViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TagListViewHolder;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListAdapter;
import com.iqiyi.acg.communitycomponent.community.basefeed.BaseCommunityFeedFragment;
import com.iqiyi.acg.communitycomponent.community.feedshare.FeedActionListener;
import com.iqiyi.acg.communitycomponent.community.feedshare.ShareResultHandler;
import com.iqiyi.acg.communitycomponent.tag.TagListActivity;
import com.iqiyi.acg.componentmodel.event.Progress;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.feed.FeedUpdateUtil;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.community.BannerClickListener;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.event.CircleItem;
import com.iqiyi.commonwidget.event.DetailedItem;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.StateItem;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.feed.FeedFlagUtils;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumListBean;
import com.iqiyi.dataloader.beans.community.RecommendPageData;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * 社区推荐feed页面
 */
public class RecommendFeedFragment extends BaseCommunityFeedFragment<RecommendFeedFragmentPresenter>
        implements IRecommendFeedFragmentView,TagListViewHolder.TagClickListener,BannerClickListener,
        RecommendCircleVoListViewHolder.CircleListener, IUserInfoChangedListener{

    /**
     * Distance from the end that triggers paging in preLoadData: with 40 items, reaching visible
     * position 35 (40 - 5) calls onLoadMore.
     */
    public static final int PRE_LOAD_OFFSET = 5;

    /**
     * Footer view set as the list's load view. setFooterStatus writes its no-more flag and
     * preLoadData reads canLoadMore from it, so it must exist before either runs.
     */
    private CommonLoadingWeakView mLoadingMoreView;

    /**
     * Index of the tapped image used as the shared element for the photo browser. onFeedGuideClick
     * sets it, and event 16 replaces it with the finished Progress index.
     */
    private volatile int mSharedElementIndex;

    /**
     * Full-page loading view. It is later switched to the error type (2) or empty type (3), each
     * with a retry listener.
     */
    private LoadingView loadingView;

    /*****骨架屏*****/
    private FrameLayout mSkeletonParent;
    /**
     * Created and displayed by initSkeletonView, then hidden at once in onViewCreated. It is shown
     * again only by the idle-handler swap or by a retry from the error or empty view.
     */
    private SkeletonScreen mSkeletonScreen;
    /**
     * Non-null only when initRecycleView takes the staggered branch. The first successful load
     * gives it a span count from the position of the first type-37 bean.
     */
    private RecommendStaggeredItemDecoration staggeredItemDecoration;
    /**
     * Passed to FeedFlagUtils.isStaggered to choose between the staggered and linear layouts, and
     * also handed to the adapter.
     */
    private int mFeedFlags = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // FeedUpdateUtil is initialised here because onFragmentVisibilityChanged calls its
        // getInstance().save() when the page is hidden.
        super.onCreate(savedInstanceState);
        FeedUpdateUtil.init(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The listener is registered under the class's simple name. onDestroyView removes it with
        // the same key, so the two calls must stay paired.
        UserInfoModule.addUserInfoListener(RecommendFeedFragment.class.getSimpleName(), this);
        return inflater.inflate(R.layout.community_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so user changes can no longer call onRefresh once the view is
        // gone.
        UserInfoModule.removeUserInfoListener(RecommendFeedFragment.class.getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigns the inherited list field. It must be set before initRecycleView and
        // initGoodComic, which both use it.
        feedRecycleView = (CommonPtrRecyclerView) view.findViewById(R.id.feed_recycle_view);
        loadingView = (LoadingView) view.findViewById(R.id.feed_list_loading_view);
        mSkeletonParent = (FrameLayout) view.findViewById(R.id.skeleton_parent);
        // The order matters. initSkeletonView ends with builder.show(), which displays the
        // skeleton, so hideSkeletonView must follow it. That leaves the loading view visible
        // first.
        initRecycleView();
        initLoadingView();
        initSkeletonView();
        hideSkeletonView();

        // Schedules the delayed swap from loading view to skeleton. A first-page result that
        // arrives sooner cancels it.
        delayInitShowLoading();
        initGoodComic(view);

        // Starts the first data load. Results come back through onInitFirstDataNetLoadSuccess or
        // onInitFirstDataNetLoadFailed.
        mPresenter.getPreLoadData();
    }


    /** init start **/
    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
    }

    /**
     * True until either the first result arrives or the delayed swap has run. It makes the
     * loading-to-skeleton swap happen at most once, and once false it turns delayInitShowLoading
     * into a no-op.
     */
    private AtomicBoolean mInitShowLoading = new AtomicBoolean(true);

    /**
     * Adds the idle handler to the current thread's queue, which is the main thread when called
     * from onViewCreated.
     */
    private void delayInitShowLoading() {
        if (!mInitShowLoading.get()) {
            return;
        }
        Looper.myQueue().addIdleHandler(mDelayHandler);
    }

    /**
     * Called by both first-load callbacks. It unregisters the idle handler and clears the flag, so
     * any 70 ms runnable already posted finds the flag false and leaves the skeleton hidden.
     */
    private void cancelInitShowLoading() {
        Looper.myQueue().removeIdleHandler(mDelayHandler);
        if (!mInitShowLoading.get()) {
            return;
        }
        mInitShowLoading.set(false);
        Looper.myQueue().removeIdleHandler(mDelayHandler);
    }

    /**
     * Runs each time the main queue goes idle while registered. Returning true keeps it
     * registered, so several idle passes can each post a runnable. The first runnable to run swaps
     * to the skeleton and clears the flag. Later runnables, and later idle passes, then do
     * nothing.
     */
    private MessageQueue.IdleHandler mDelayHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (mInitShowLoading.get() && loadingView != null) {
                // The 70 ms delay lets a fast first response cancel the swap, so the skeleton
                // never flashes.
                loadingView.postDelayed(() -> {
                    if (mInitShowLoading.get()) {
                        loadingView.hideLoading();
                        showSkeletonView();
                    }
                    // Cleared unconditionally, so after this runnable no further swap happens,
                    // even if the flag was already false.
                    mInitShowLoading.set(false);
                }, 70);
            }
            return true;
        }
    };

    /**
     * Builds the pull-to-refresh header. Its callbacks toggle the inherited isRefresh flag and
     * pause or resume video playback around a refresh.
     */
    private CommonHeadView initRefreshLayout() {
        CommonHeadView headView = new CommonHeadView(getContext());
        headView.setOnRefreshStatusChangeLister(new CommonHeadView.RefreshStatusListener() {
            @Override
            public void onRefreshReset() {
                // When the header resets after a refresh, the stored play position is cleared and
                // the visible items are re-checked for a playable video.
                isRefresh = false;
                resetPrePosition();
                checkCanPlay(feedRecycleView.getContentView());
            }

            @Override
            public void onPrepareRefresh() {
                // Playback is stopped before the list reloads. The refresh is reported under the
                // rpage "community_recommend".
                isRefresh = true;
                stopPlay();
                PingbackManager2.getInstance().onPageRefresh(getOriginRpage());
            }

            @Override
            public void onPullProgress(float pullProgress) {
            }
        });
        return headView;
    }

    /**
     * Binds the skeleton to mSkeletonParent using the recommend-feed placeholder layout, with
     * shimmer disabled.
     */
    private void initSkeletonView() {
        ViewSkeletonScreen.Builder builder = Skeleton.bind(mSkeletonParent);

        // 设置骨架屏layout
        builder.load(R.layout.skeleton_recommend_feed);

        builder.shimmer(false);

        builder.angle(30);

        // 设置骨架屏的颜色
        builder.color(R.color.community_personalcenter_skeleton_shimmer_color);

        builder.duration(1200);

        // show() both builds the skeleton screen and displays it, which is why onViewCreated hides
        // it right after.
        mSkeletonScreen = builder.show();
    }

    /**
     * 设置滚动逻辑，滚动的时候需要播放视频
     * 以及图片上报
     */
    @Override
    public void initRecycleView() {
        // The staggered branch uses two vertical columns with a custom decoration. The linear
        // branch adds 24 dp and 14 dp spacing and is the only one that assigns
        // linearLayoutManager.
        if(FeedFlagUtils.isStaggered(mFeedFlags)){
            //瀑布流
            feedRecycleView.setBackgroundColor(getResources().getColor(R.color.recommend_page_end_color));
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            feedRecycleView.setLayoutManager(staggeredGridLayoutManager);
            staggeredItemDecoration = new RecommendStaggeredItemDecoration(getContext());
            feedRecycleView.addItemDecoration(staggeredItemDecoration);
        }else {
            RecommendLinearItemDecoration itemDecoration = new RecommendLinearItemDecoration();
            itemDecoration.setSpacing(DisplayUtils.dpToPxSafe(getContext(), 24.0F), DisplayUtils.dpToPxSafe(getContext(), 14.0F));
            feedRecycleView.addItemDecoration(itemDecoration);
            linearLayoutManager = new LinearLayoutManagerWorkaround(getActivity());
            feedRecycleView.setLayoutManager(linearLayoutManager);
        }

        // Pull-to-refresh calls back into onRefresh. The header and the footer are this fragment's
        // own views.
        feedRecycleView.setOnRefreshListener(this);
        feedRecycleView.setRefreshView(initRefreshLayout());
        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        feedRecycleView.setLoadView(mLoadingMoreView);

        feedRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure pingbacks and the playback check run only once scrolling stops, not for
                // every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendPingbackFeed();
                    checkCanPlay(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll delta re-checks whether the end is close enough to page.
                preLoadData();
            }
        });

        // This fragment is the listener for every item kind the adapter can show, and the
        // presenter receives its pingbacks.
        mFeedListAdapter = new BaseFeedListAdapter(getActivity());
        mFeedListAdapter.setOnFeedItemListener(this);
        mFeedListAdapter.setOnTopicItemClickListener(this);
        mFeedListAdapter.setOnCommunityBannerClickListener(this);
        mFeedListAdapter.setOnInterestedItemUserListener(this);
        mFeedListAdapter.setOnTagClickListener(this);
        mFeedListAdapter.setOnRecommendAlbumItemListener(this);
        mFeedListAdapter.setOnRecommendCircleListListener(this);
        mFeedListAdapter.setFeedFlags(mFeedFlags);
        mFeedListAdapter.setIFeedPingback(mPresenter);
        feedRecycleView.setAdapter(mFeedListAdapter);
        // super.initRecycleView is called last, after the adapter and layout manager are in place.
        super.initRecycleView();
    }

    @Override
    public RecommendFeedFragmentPresenter getPresenter() {
        // A new presenter is built from the current activity on every call.
        return new RecommendFeedFragmentPresenter(getActivity());
    }

    /**
     * For each visible position whose FeedModel has a non-zero feedId, sends a "recommendfeed"
     * exposure pingback. When neither the author nor the product is followed, it also sends a
     * follow-button exposure pingback. It returns early when linearLayoutManager is null, which is
     * the case in the staggered layout.
     */
    private void sendPingbackFeed() {
        if (mFeedListAdapter == null || linearLayoutManager == null) {
            return;
        }

        // -1 is RecyclerView.NO_POSITION, which is returned when no item is visible, such as on an
        // empty list.
        if (linearLayoutManager.findFirstVisibleItemPosition() <= -1
                || linearLayoutManager.findLastVisibleItemPosition() <= -1) {
            return;
        }
        for (int i = linearLayoutManager.findFirstVisibleItemPosition(); i <= linearLayoutManager.findLastVisibleItemPosition(); i++) {
            FeedModel feedModel = mFeedListAdapter.getFeedModelByPosition(i);
            if (feedModel == null ) {
                continue;
            }
            final long feedId = feedModel.feedId;
            // Entries whose feedId is 0 get no exposure pingback.
            if (feedId == 0 ) {
                continue;
            }
            mPresenter.sendCustomizedPingback("2200101", "",
                    "recommendfeed", String.valueOf(feedId));
            if (!feedModel.isFollowed() && !feedModel.isProductFollowed()) {
                mPresenter.sendCustomizedPingback("2200101",
                    "feedlist_follow",
                        "feedfollowshow", String.valueOf(feedModel.feedId));
            }
        }
    }

    /**
     * When the page becomes visible, a tab-click pingback is sent. When it is hidden,
     * FeedUpdateUtil state is saved, and getInstance is null-checked first.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        if(isVisibleToUser){
            mPresenter.sendClickPingBack("hdch0103", "community_recommend");
        }else {
            if (FeedUpdateUtil.getInstance() != null) {
                FeedUpdateUtil.getInstance().save();
            }
        }
    }

    @Override
    public String getOriginRpage() {
        return "community_recommend";
    }



    /**
     * Refreshes only when the new state is logged in and the userId differs from the old one. A
     * logout, or a re-login as the same user, does nothing.
     */
    @Override
    public void onUserInfoChanged(boolean isLogin, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
        // 登录用户和退出用户，userId相同则什么都不做，否则直接刷新
        if (isLogin && !TextUtils.equals(oldUserInfo.userId, newUserInfo.userId)) {
            onRefresh();
        }
    }

    // IRecommendFeedFragmentView start
    @Override
    public void onInitFirstDataNetLoadSuccess(RecommendPageData recommendPageData) {
        // The delayed skeleton swap is cancelled first, so the skeleton cannot appear on top of
        // real data.
        cancelInitShowLoading();
        loadingView.hideLoading();

        hideSkeletonView();

        // A cached page is used only to fill an empty list. If items are already shown, the cache
        // is ignored and only the refresh state is stopped.
        if (mFeedListAdapter.getItemCount() > 0 && recommendPageData.isFromCache()) {
            feedRecycleView.stop();
            return;
        }

        List<BaseFeedDataBean> dataBeans = recommendPageData.getBaseFeedDataBean();
        // The refresh count is taken before addData runs, so it is measured against the adapter's
        // current contents.
        showSuccessTipsAnim(mFeedListAdapter.getRefreshCount(dataBeans));

        if (dataBeans.size() > 0) {
            // Only the first bean of type 37 is used: if it sits at index 2, the decoration's span
            // count becomes 3.
            if(staggeredItemDecoration != null ){
                for (int i = 0;i < dataBeans.size();i++){
                    if(dataBeans.get(i).getType() == 37){
                        staggeredItemDecoration.setSpanCount(i + 1);
                        break;
                    }
                }
            }
            // After adding the page, the footer is set from isEnd and playback is reset. The 100
            // ms delay before checkCanPlay gives the list time to lay out the new children it
            // inspects.
            mFeedListAdapter.addData(dataBeans);
            setFooterStatus(recommendPageData.isEnd());
            stopPlay();
            resetPrePosition();
            MainThreadHandler.getInstance().postDelayed(() -> {
                checkCanPlay(feedRecycleView.getContentView());
            }, 100);
        }
        // When the adapter is still empty after the page, the footer is marked ended and the empty
        // view is shown with its retry listener.
        if (mFeedListAdapter.getItemCount() <= 0) {
            setFooterStatus(true);
            showGetDataEmpty();
        }
        //回滚到第一个
        linearLayoutManager.scrollToPosition(0);
    }

    /**
     * The failure tip is always shown. Error code "A00003" only marks the footer as ended. Any
     * other error shows the error view, but only when the list is empty, so content already shown
     * stays.
     */
    @Override
    public void onInitFirstDataNetLoadFailed(Throwable throwable) {
        cancelInitShowLoading();
        loadingView.hideLoading();
        hideSkeletonView();
        showFailedTipsAnim();

        if (throwable instanceof ApiException
                && "A00003".equals(((ApiException) throwable).getErrorCode())) {
            setFooterStatus(true);
            return;
        }

        if (mFeedListAdapter.getItemCount() <= 0) {
            showGetDataError();
        }
    }

    @Override
    public void onInitFirstDataNetLoadComplete() {
        // Runs after the first load whatever the outcome, and hands off to the inherited
        // child-layout registration.
        registerChildLayoutListener();
    }

    /**
     * Null models are dropped. Each remaining FeedModel is wrapped in a BaseFeedDataBean and
     * appended to the end of the list.
     */
    @Override
    public void onLoadMoreDataSuccess(List<FeedModel> result, boolean hasNext) {
        setFooterStatus(hasNext);
        if (result != null && result.size() > 0) {
            List<BaseFeedDataBean> dataBeanList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                FeedModel feedModel = result.get(i);
                if (feedModel != null) {
                    dataBeanList.add(new BaseFeedDataBean(feedModel));
                }
            }
            mFeedListAdapter.appendData(dataBeanList);
        }
    }

    @Override
    public void onLoadMoreDataFailed(String msg, String code) {
        // The footer is marked as having no more items only when the code equals "A00003". Any
        // other failure leaves paging possible, so a later scroll retries.
        setFooterStatus("A00003".equals(code));
    }
    // IRecommendFeedFragmentView end

    //是否需要每次登录
    @Override
    public boolean needsLogin() {
        // The login requirement is decided by FeedListenerDefaultImpls for this fragment.
        return FeedListenerDefaultImpls.isLoginRequired(this);
    }

    //分享
    @Override
    public void onForwardClick(@NonNull FeedModel fd) {
        // Product feeds and comment feeds use the product share card. All other feeds go to the
        // inherited shareFeed.
        if (fd.isTypeProduct() || fd.isComment()) {
            shareProduct(fd);
        } else {
            shareFeed(fd);
        }
    }

    /**
     * Both guards repeat the callers' checks, so a direct call with another feed type does
     * nothing. Anime products are shared as a VideoDetailBean and other products as a
     * ComicDetailNBean, both filled from fatherId, fatherTitle, episodeTitle and imageUrl.
     * performDelete is overridden empty, so a delete from the share dialog has no effect here.
     */
    private void shareProduct(FeedModel fd) {
        if (fd == null) {
            return;
        }
        if (!fd.isTypeProduct() && !fd.isComment()) {
            return;
        }
        boolean anime = mPresenter.hasAnime(fd);
        CommonShareBean commonShareBean;
        if (anime) {
            VideoDetailBean beanN = new VideoDetailBean();
            beanN.setAnimeId(String.valueOf(fd.fatherId));
            beanN.setTitle(fd.fatherTitle);
            beanN.setImage_url(fd.imageUrl);
            beanN.setDescription(fd.episodeTitle);
            commonShareBean = new CommonShareBean(beanN, new ShareResultHandler(getActivity()),
                    new FeedActionListener(fd, RecommendFeedFragment.this, mPresenter.getBlock(fd)) {

                        @Override
                        public void performDelete() {

                        }
                    });
        } else {
            ComicDetailNBean beanN = new ComicDetailNBean();
            beanN.comicId = String.valueOf(fd.fatherId);
            beanN.title = fd.fatherTitle;
            beanN.brief = fd.episodeTitle;
            beanN.pic = fd.imageUrl;
            commonShareBean = new CommonShareBean(beanN, new ShareResultHandler(getActivity()),
                    new FeedActionListener(fd, RecommendFeedFragment.this, mPresenter.getBlock(fd)) {

                        @Override
                        public void performDelete() {

                        }
                    });
        }
        // The bean is handed to the share component through a March request that opens the common
        // share dialog.
        String actionName = "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN";
        March.newRequest("ShareComponent", getContext(), actionName)
                .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                .build().run();
    }

    @Override
    public void deleteCacheFeed(PrePublishBean prePublishBean) {

    }

    @Override
    public void retryCacheFeed(String requestId) {

    }

    @Override
    public void onFollowSuccess(String toUserId) {
        // The base class handles the follow first; this method then adds the "followdone"
        // pingback.
        super.onFollowSuccess(toUserId);
        mPresenter.sendCustomizedPingback("2200101", "feedlist_follow",
                "followdone", "");
    }

    @Override
    public void onDeleteMineFeedSuccess(String feedId) {
        // Posts code 15 with the feed id so other screens drop the feed. onMessageEvent handles
        // the same code by deleting it from this adapter too.
        EventBus.getDefault().post(new ValueHolder(15, new LabeledItem(null,feedId)));
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_delete_mine_success);
        //do delete action directly
        mFeedListAdapter.deleteFeedByFeedId(feedId);
    }

    @Override
    public void onDeleteMineFeedFailed(String feedId, String msg, String code) {
        ToastHelper.showToast(getActivity(), msg);
    }

    @Override
    public void onLikeProductSuccess(@NonNull FeedModel model, long targetCount) {
        // A like is announced on code 59 with state 1; onDisLikeProductSuccess sends state 0. Both
        // carry the product's fatherId, episodeId and the new count.
        DetailedItem message = new DetailedItem(String.valueOf(model.fatherId), String.valueOf(model.episodeId), targetCount, 1);
        // 通知社区页面收藏点赞状态变化
        EventBus.getDefault().post(new ValueHolder(59, message));

        // Reports the like to the task component twice, once through the router helper and once
        // through a direct March request, with different behaviour keys.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity(), RecommendFeedFragment.class.getSimpleName(),
                "BEHAVIOR_COMMUNITY_5_LIKES", null);

        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR",
                "BEHAVIOR_LIKE_5_FEEDS");
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(getActivity())
                .setParams(bundle).build().run();
    }

    @Override
    public void onLikeProductFailed(@NonNull FeedModel model, Throwable throwable) {
    }

    @Override
    public void onDisLikeProductSuccess(@NonNull FeedModel model, long targetCount) {
        DetailedItem message = new DetailedItem(String.valueOf(model.fatherId), String.valueOf(model.episodeId), targetCount, 0);
        // 通知社区页面收藏点赞状态变化
        EventBus.getDefault().post(new ValueHolder(59, message));
    }

    @Override
    public void onDisLikeProductFailed(@NonNull FeedModel model, Throwable throwable) {
    }

    /**
     * Only the floating recommend-comic button is handled. It sends a pingback and opens the
     * must-read page.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.community_frame_float_btn) {
            mPresenter.sendClickPingback2(getRPage(), "recommend_comic", "0");
            FlutterHelper.openFlutterPage(getContext(), "InterMustReadPage");
        }
    }

    /**
     * Stops the refresh or loading state and sets the footer's no-more flag. Before the view is
     * created, feedRecycleView is null and the call does nothing.
     */
    public void setFooterStatus(boolean isEnd) {
        if (feedRecycleView != null) {
            feedRecycleView.stop();
            mLoadingMoreView.setNoMore(isEnd);
        }
    }

    /**
     * The button is attached to the inner RecyclerView. Its visibility is set only once the
     * asynchronous config query returns a result; with a null response it keeps its layout
     * default.
     */
    private void initGoodComic(View rootView) {
        final CommonRightFloatButton goodComicButton = (CommonRightFloatButton) rootView.findViewById(R.id.community_frame_float_btn);
        goodComicButton.setOnClickListener(this);

        if (feedRecycleView != null) {
            goodComicButton.attachToRecyclerView((RecyclerView) feedRecycleView.getContentView());
        }

        March.newRequest("AcgAppComponent", getContext(), "QUERY_CONFIG_INFO")
                .build().enqueue(response -> {
            if (response != null && response.getResult() != null) {
                ConfigInfo configInfo = (ConfigInfo) response.getResult();
                // The exposure pingback is sent only when the config makes the button visible.
                if (configInfo.showGoodComicButton) {
                    if (mPresenter != null) {
                        mPresenter.sendShowPingback2(getRPage(), "recommend_comic", "0");
                    }
                    goodComicButton.setVisibility(View.VISIBLE);
                } else {
                    goodComicButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The checks run in this order: login, then the prohibited status, then the like or unlike.
     * Unlike sends a plain pingback, while like also carries the feed id.
     */
    @Override
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String block, boolean isLiked, int position) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getContext(), R.string.prohibit_status_like_feed);
            return;
        }

        if (isLiked) {
            mPresenter.sendCommunityClickPingBack("feedlist_unlike");
            mPresenter.disLikeFeed(feedId, block);
        } else {
            mPresenter.sendClickPingbackWithItemId("feedlist_like", feedId);
            mPresenter.likeFeed(feedId, block);
        }
    }

    @Override
    public void onFeedLikeClick(@NonNull FeedModel feedModel, @NonNull String block, boolean isLiked, int position) {
        // The FeedModel variant delegates to FeedListenerDefaultImpls, which decides how the like
        // is applied.
        FeedListenerDefaultImpls.dispatchLikeClick(this, feedModel, block, isLiked, position);
    }

    @Override
    public void onFeedFollowClick(@NonNull String toUserId, String source) {
        // The adapter is updated with TYPE_VIDEO before the follow request is sent, so the row
        // changes without waiting for the result.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        mPresenter.sendCommunityClickPingBack("feedlist_follow");
        mFeedListAdapter.followAuthor(toUserId, FeedTypeConstants.TYPE_VIDEO);
        mPresenter.followAuthor(toUserId);
    }

    @Override
    public void onFeedFollowClick(String toUserId, FeedModel feedModel,@NonNull String rpage) {
        FeedListenerDefaultImpls.dispatchFollowClick(this, toUserId, feedModel, rpage);
    }

    @Override
    public void onFeedAlbumClick(String albumId) {
        mPresenter.sendCommunityClickPingBack("feedlist_album");
        mPresenter.toFeedAlbumDetailPage(albumId);
    }

    @Override
    public void onFeedCircleClick(long circleId, FeedModel feedModel) {
        // Sends the show pingback before opening the circle detail page.
        pingbackShow();
        mPresenter.toCircleDetailPage(circleId);
    }

    public void onFeedTagClick(@NonNull String tagId, int tagType) {
        // Tag type 3 is reported with the "feedlist_hotpot" rseat; every other type uses
        // "feedlist_label".
        mPresenter.sendCommunityClickPingBack(tagType == 3 ? "feedlist_hotpot"
           : "feedlist_label");
        mPresenter.toFeedTagDetailPage(tagId, tagType);
    }

    public void onFeedTopicClick(long topicId) {
        mPresenter.sendCommunityClickPingBack("feedlist_topic");
        mPresenter.toTopicDetailPage(topicId);
    }

    /**
     * Sends a click pingback when rseat is non-empty, otherwise a block pingback, both under
     * "community". It does nothing without a presenter.
     */
    @Override
    public void onFeedClickPingBack(String block, String rseat) {
        if (mPresenter != null) {
            if (!TextUtils.isEmpty(rseat)) {
                mPresenter.sendClickPingback("community", block, rseat);
            } else {
                mPresenter.sendBlockPingback("community", block);
            }
        }
    }

    /**
     * For product feeds, tapping the author opens the anime player or comic reader instead of a
     * profile. A product that is neither anime nor comic does nothing.
     */
    @Override
    public void onFeedAuthorClick(@NonNull String toUserId,
                                  FeedModel feedModel, boolean isRecommend) {
        mPresenter.sendCommunityClickPingBack(isRecommend ? "original_user" : "feedlist_user");
        if (feedModel != null && feedModel.isTypeProduct()) {
            if (feedModel.isTypeAnime()) {
                mPresenter.toAnimeVideoPage(feedModel);
            } else if (feedModel.isTypeComic()){
                mPresenter.toComicReader(feedModel);
            }
        } else {
            mPresenter.toAuthorPage(toUserId);
        }
    }

    /**
     * Routing is tried in order: anime, then comic, then feed detail. The third toFeedDetail
     * argument is true when the feed has 0 comments.
     */
    @Override
    public void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel feedModel) {
        mPresenter.sendCommunityClickPingBack("feedlist_comment");
        if (mPresenter.hasAnime(feedModel)) {
            mPresenter.toAnimeVideoPage(feedModel);
        } else if(mPresenter.hasComic(feedModel)) {
            mPresenter.toComicReader(feedModel);
        } else {
            mPresenter.toFeedDetail(feedId, true, feedModel.getCommentCount() == 0 );
        }
    }

    /**
     * Comic feeds open the reader directly. For other feeds, the pingback names a GIF only when
     * position is inside list; an out-of-range position counts as a picture.
     */
    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> list, int position, List<SimpleDraweeView> imageViews, @NonNull FeedModel feedModel) {
        if (feedModel.isTypeComic()) {
            mPresenter.toComicReader(feedModel);
            return;
        }
        boolean isGif = false;
        if (position >= 0 && position < list.size()) {
            isGif = list.get(position).isGif();
        }
        mPresenter.sendCommunityClickPingBack(isGif ? "gif_click" : "pic_click");
        // The index is stored even when out of range. The browser opens only when it also indexes
        // into imageViews, and that view gets the transition name the shared-element animation
        // needs.
        mSharedElementIndex = position;
        if (mSharedElementIndex >= 0 && !CollectionUtils.isEmpty(imageViews) && mSharedElementIndex < imageViews.size()) {
            String transitionName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            SimpleDraweeView shareView = imageViews.get(mSharedElementIndex);
            shareView.setTransitionName(transitionName);
            mPresenter.toPhotoBrowser(list, mSharedElementIndex, shareView.getWidth(), shareView.getHeight(), feedModel);
        }
    }



    /**
     * Unlike onForwardClick, only isTypeProduct chooses the product share here, so comment feeds
     * go to shareFeed.
     */
    @Override
    public void onFeedContentLongClick(@NonNull FeedModel feedModel) {
        mPresenter.sendCommunityClickPingBack("longclick");
        if (feedModel.isTypeProduct()) {
            shareProduct(feedModel);
        } else {
            shareFeed(feedModel);
        }
    }

    /**
     * The detail pingback is sent only for plain feeds. Anime and comic feeds navigate without it.
     */
    @Override
    public void onFeedContentClick(@NonNull String feedId, @NonNull FeedModel feedModel, boolean isRecommend) {
        if (mPresenter.hasAnime(feedModel)) {
            mPresenter.toAnimeVideoPage(feedModel);
        } else if(mPresenter.hasComic(feedModel)) {
            mPresenter.toComicReader(feedModel);

        } else {
            mPresenter.sendCommunityClickPingBack(isRecommend ? "original_detail" : "feedlist_detail");
            mPresenter.toFeedDetail(feedId, false, false);
        }
    }

    @Override
    public void onAtUserClick(String userId, FeedModel feedModel) {
        // The pingback is sent before the id is checked. An empty userId shows the "user does not
        // exist" toast and routes nowhere.
        mPresenter.sendClickPingback(getRPage(), "2200101", "feedlist_cueuser");
        if (TextUtils.isEmpty(userId)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        Router.route(getContext(), "personal_center", bundle);
    }

    @Override
    public void onVideoClick(int adapterPosition, @NonNull final FeedModel feedModel, boolean isRecommend, boolean unlock) {
        // The "original_detail" rseat is used only for a recommended item at adapter position 1;
        // every other case reports "feedlist_play".
        mPresenter.sendCommunityClickPingBack(isRecommend && adapterPosition == 1 ? "original_detail" : "feedlist_play");
        if (feedModel.isTypeAnime()) {
            mPresenter.toAnimeVideoPage(feedModel);
        } else {
            // getCurrentSeek is keyed by the feed id as a string, so the video page can resume at
            // the current playback position.
            mPresenter.toVideoPage(adapterPosition, feedModel, getCurrentSeek(feedModel.getFeedid() + ""), unlock);
        }
    }

    /**
     * The checks run in this order: network, login, then prohibited status. The request asks for
     * the opposite of isLiked.
     */
    @Override
    public void onProductLikeClick(@NonNull FeedModel feedModel, boolean isLiked) {
        if (!NetUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToast(getContext(), "网络未连接");
            return;
        }

        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getContext(), R.string.prohibit_status_like_feed);
            return;
        }
        mPresenter.likeProduct(feedModel, !isLiked);
    }

    @Override
    public void onProductCollectClick(@NonNull FeedModel feedModel, boolean isCollected) {
        // Only network availability is checked. The adapter is updated with TYPE_VIDEO before
        // followProduct is sent.
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            ToastHelper.showToast(AppGlobals.appContext, "网络未连接");
            return;
        }
        mFeedListAdapter.followProduct(feedModel, FeedTypeConstants.TYPE_VIDEO);
        mPresenter.followProduct(feedModel);
    }

    @Override
    public void onFollowProductSuccess(@NonNull FeedModel feedModel) {
        // Posts code 58 with state 1 for other screens, then updates this adapter with
        // TYPE_PICTEXT.
        StateItem message = new StateItem(String.valueOf(feedModel.fatherId), 1);
        // 通知社区页面收藏点赞状态变化
        EventBus.getDefault().post(new ValueHolder(58, message));
        mFeedListAdapter.followProduct(feedModel, FeedTypeConstants.TYPE_PICTEXT);
    }

    /*************社区页面关注看点状态显示处理**************/
    @Override
    public void onMessageEvent(ValueHolder eventWrapper) {
        // Each code expects its own payload type. Codes 34, 43, 52 and 58 test it with instanceof,
        // while the others cast directly and only null-check.
        switch (eventWrapper.code) {
            case 15: {
                // Code 15 deletes the feed whose id is the item's text; a null or empty text is
                // ignored.
                StringHolder feedIdStr = (LabeledItem) eventWrapper.payload;
                if (feedIdStr != null && !TextUtils.isEmpty(feedIdStr.getText())) {
                    mFeedListAdapter.deleteFeedByFeedId(feedIdStr.getText());
                }
                break;
            }
            case 16: {
                Progress progress = (Progress) eventWrapper.payload;
                // Code 16 is used only for a finished Progress; it then updates the shared-element
                // index.
                if (progress == null || !progress.isFinished()) {
                    return;
                }
                mSharedElementIndex = progress.getIndex();
                break;
            }
            case 20: {
                // Codes 20 and 21 update the author keyed by getName: 20 uses TYPE_PICTEXT and 21
                // uses TYPE_NONE.
                NameHolder mEvent = (NameHolder) eventWrapper.payload;
                if (mEvent != null && !TextUtils.isEmpty(mEvent.getName())) {
                    mFeedListAdapter.followAuthor(mEvent.getName(), FeedTypeConstants.TYPE_PICTEXT);
                }
                break;
            }
            case 21: {
                NameHolder mEven = (NameHolder) eventWrapper.payload;
                if (mEven != null && !TextUtils.isEmpty(mEven.getName())) {
                    mFeedListAdapter.followAuthor(mEven.getName(), FeedTypeConstants.TYPE_NONE);
                }
                break;
            }
            case 34:
                if (eventWrapper.payload instanceof InterestedUserListBean) {
                    InterestedUserListBean listBean = (InterestedUserListBean) eventWrapper.payload;
                    mFeedListAdapter.updateInterestedUserList(listBean.getUserInfos());
                }
                break;
            case 43:
                if (eventWrapper.payload instanceof RecommendAlbumListBean) {
                    RecommendAlbumListBean listBean = (RecommendAlbumListBean) eventWrapper.payload;
                    mFeedListAdapter.updateRecommendAlbumList(listBean.content);
                }
                break;
            case 52:
                if (eventWrapper.payload instanceof CircleItem) {
                    // The CircleVo is built from the event key with an empty second argument.
                    CircleVo circleVo = new CircleVo(((CircleItem) eventWrapper.payload).getKey(), "");
                    mFeedListAdapter.updateRecommendCircleList(circleVo);
                }
                break;
            case 58:
                // 收藏状与非收藏状态变化
                if (eventWrapper.payload instanceof StateItem) {
                    StateItem state = (StateItem) eventWrapper.payload;
                    // A placeholder FeedModel carries only fatherId, so followProduct can match by
                    // it. If the text is not a long, the parse failure is swallowed and fatherId
                    // keeps its constructed value. An active state maps to TYPE_PICTEXT, an
                    // inactive one to TYPE_NONE.
                    FeedModel feedModel = new FeedModel();
                    try {
                        feedModel.fatherId = Long.parseLong(state.getText());
                    } catch (Throwable e) {
                        // 不处理此情况;
                    }
                    mFeedListAdapter.followProduct(feedModel, state.isActive() ? FeedTypeConstants.TYPE_PICTEXT :
                            FeedTypeConstants.TYPE_NONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFollowAlbumSuccess(String albumId) {
        // Album results update the adapter: a follow success sets TYPE_PICTEXT, and a follow
        // failure reverts to TYPE_NONE.
        mFeedListAdapter.followAlbum(albumId, FeedTypeConstants.TYPE_PICTEXT);
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_album_follow_success);
    }

    @Override
    public void onFollowAlbumFailed(String albumId, String code, String errMsg) {
        mFeedListAdapter.followAlbum(albumId, FeedTypeConstants.TYPE_NONE);
        // The toast shows a server error when the network is up and a connection error when it is
        // down.
        ToastHelper.showToastRes(getActivity(),
                NetUtils.isNetworkAvailable(getContext()) ?
                        R.string.server_error_tip : R.string.network_error_tip_connection_failed);
    }

    @Override
    public void onUnFollowAlbumSuccess(String albumId) {
        // An unfollow success sets TYPE_NONE. An unfollow failure only shows a toast, because the
        // adapter was not changed before the request.
        mFeedListAdapter.followAlbum(albumId, FeedTypeConstants.TYPE_NONE);
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_album_unfollow_success);
    }

    @Override
    public void onUnFollowAlbumFailed(String albumId, Throwable throwable) {
        ToastHelper.showToastRes(getActivity(),
                NetUtils.isNetworkAvailable(getContext()) ?
                        R.string.server_error_tip : R.string.network_error_tip_connection_failed);
    }

    @Override
    public void onBannerClick(CommunityBannerItemBean bean, int position) {
        mPresenter.doBannerClickEvent(getContext(), bean);
    }

    @Override
    public void onClick(TopicBean topic, int position) {
        // The rseat carries the card index; position 2 gives "topic_card2".
        mPresenter.sendCommunityClickPingBack("2200102", "topic_card" + position);
        mPresenter.toTopicDetailPage(topic.topicId);
    }

    @Override
    public void onCheckMoreClick() {
        // Opens the circle feed screen through a March request to the community component.
        March.newRequest("COMMUNITY_COMPONENT", getContext(), "ACTION_START_FEED_CIRCLE")
                .build().run();
    }

    @Override
    public void onMoreClick() {
        mPresenter.sendCommunityClickPingBack("2200102", "topic_more");
        mPresenter.toTopicTab();
    }


    @Override
    public void onTagClick(String tagId, int tagType, int position) {
        // The rseat carries the tag index; position 0 gives "hdrf_hp0".
        mPresenter.sendClickPingback(getRPage(), "hdrf0101", "hdrf_hp" + position);
        March.newRequest("COMMUNITY_COMPONENT", getContext(), "show_feed_tag_detail_page")
                .extra("feed_tag_id", tagId)
                .extra("tag_type", tagType)
                .build().run();
    }

    @Override
    public void onClickAll() {
        mPresenter.sendClickPingback(getRPage(), "hdrf0101", "viewallhotpoint");
        startActivity(new Intent(getContext(), TagListActivity.class));
    }

    /*****************社区推荐页面相关****************/
    @Override
    public void onInterestedUserChangeClick() {
        mPresenter.sendCommunityClickPingBack("2200103", "uc_change");
        // Posts code 33 with no payload to ask for a new batch of interested users.
        EventBus.getDefault().post(new ValueHolder(33));
    }

    @Override
    public void onInterestedUserFollowClick(long uid, boolean isFollowed, int position) {
        // Login is required. Only the follow branch updates the adapter immediately; unfollow just
        // sends the request.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        if (isFollowed) {
            mPresenter.sendCommunityClickPingBack("2200103", "uc_unfollow");
            mPresenter.unFollowAuthor(String.valueOf(uid));
        } else {
            mPresenter.sendCommunityClickPingBack("2200103", "uc_follow");
            mPresenter.followAuthor(String.valueOf(uid));
            mFeedListAdapter.followAuthor(String.valueOf(uid), FeedTypeConstants.TYPE_VIDEO);
        }
    }

    @Override
    public void onInterestedUserPageClick(long uid, int position) {
        mPresenter.sendCommunityClickPingBack("2200103", "user_card" + position);
        mPresenter.toAuthorPage(String.valueOf(uid));
    }

    @Override
    public void onRefresh() {
        // Reloads the first page. Pull-to-refresh, a user change and the error or empty retries
        // all end up here.
        mPresenter.initFirstDataFromNet();
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView view, FeedModel feedModel) {
        if (feedModel == null) {
            return;
        }
        // Does nothing for a null model. Otherwise sends a pingback whose block comes from the
        // feed.
        mPresenter.sendClickPingback2(getOriginRpage(), mPresenter.getBlock(feedModel), feedModel.getAssociateWorkReset2());
    }

    @Override
    public void onRecommendAlbumFollowClick(String albumId, boolean isFollowed, int position) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        // Unfollow goes through a confirmation dialog. Follow is sent at once and shown
        // immediately in the adapter as TYPE_VIDEO.
        if (isFollowed) {
            mPresenter.sendCommunityClickPingBack("hdcm0103", "al_unfollow");
            showUnFollowAlbumDialog(albumId);
        } else {
            mPresenter.sendCommunityClickPingBack("hdcm0103", "al_follow");
            mPresenter.followAlbum(albumId);
            mFeedListAdapter.followAlbum(albumId, FeedTypeConstants.TYPE_VIDEO);
        }
    }

    @Override
    public void onRecommendAlbumChangeClick() {
        mPresenter.sendCommunityClickPingBack("hdcm0103", "c_change");
        // Posts code 42 with no payload to ask for a new batch of recommended albums.
        EventBus.getDefault().post(new ValueHolder(42));
    }

    @Override
    public void onRecommendAlbumPageClick(String albumId, int position) {
        mPresenter.sendCommunityClickPingBack("hdcm0103", "album_card" + position);
        mPresenter.toFeedAlbumDetailPage(albumId);
    }

    @Override
    public void onRecommendCircleItemClick(CircleVo circleVo, int position) {
        // A null circle is ignored. Otherwise the detail page opens through March with the circle
        // id.
        if (circleVo != null) {
            March.newRequest("COMMUNITY_COMPONENT", getContext(), "show_circle_detail_page")
                    .extra("circle_id", circleVo.getCircleId())
                    .build().run();
        }
    }

    /**
     * Load type 2 is the error view. A retry needs a context and a network; otherwise it toasts
     * and stays put. A successful retry swaps to the skeleton and reloads the first page.
     */
    private void showGetDataError() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(v -> {
            if (getContext() == null || !NetUtils.isNetworkAvailable(getContext())) {
                if (getContext() != null) {
                    ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
                }
                return;
            }
            loadingView.hideLoading();
            showSkeletonView();
            mPresenter.initFirstDataFromNet();
        });
    }

    /**
     * Load type 3 is the empty view with a generic image. Its retry uses the same network check
     * and reload as the error view.
     */
    private void showGetDataEmpty() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(v -> {
            if (getContext() == null || !NetUtils.isNetworkAvailable(getContext())) {
                if (getContext() != null) {
                    ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
                }
                return;
            }
            loadingView.hideLoading();
            showSkeletonView();
            mPresenter.initFirstDataFromNet();
        });
    }

    private void showUnFollowAlbumDialog(String albumId) {
        CartoonDialogDefault unfollowDialog = new CartoonDialogDefault(getActivity());
        unfollowDialog.setGravity(Gravity.CENTER);
        unfollowDialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        // The positive button dismisses the dialog before sending the unfollow. The negative
        // button only dismisses.
        unfollowDialog.setPositiveButton(R.string.dialog_un_follow_sure, v -> {
            unfollowDialog.dismiss();
            mPresenter.unFollowAlbum(albumId);
        });
        unfollowDialog.setNegativeButton(R.string.dialog_un_follow_cancel, view -> unfollowDialog.dismiss());
    }

    /**
     * Paging needs the list to exist and be non-empty, the last visible position to be within
     * PRE_LOAD_OFFSET of the end, the fragment to be resumed so a background page never fetches,
     * and the footer to report it can load more.
     */
    private void preLoadData() {
        if(feedRecycleView == null){
            return;
        }
        int totalItemCount = RecyclerViewUtils.getTotalItemCount((RecyclerView) feedRecycleView.getContentView());
        if (totalItemCount > 0) {
            int pos = feedRecycleView.getLastVisiblePosition();
            if (pos >= (totalItemCount - PRE_LOAD_OFFSET) && isResumed()) {
                if (mLoadingMoreView.canLoadMore()) {
                    onLoadMore();
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Asks the presenter for the next page. Results come back through onLoadMoreDataSuccess or
        // onLoadMoreDataFailed.
        if (mPresenter != null) {
            mPresenter.loadMore();
        }
    }

    private void hideSkeletonView() {
        // Has no null check, so it must run after initSkeletonView has created the screen.
        mSkeletonScreen.hide();
    }

    private void showSkeletonView() {
        // Null-checked because the retry listeners can call it at any time.
        if (mSkeletonScreen != null) {
            mSkeletonScreen.show();
        }
    }

    /**
     * Copies the view's params into margins with left x, top y, right width + x and bottom height
     * + y, then wraps them in FrameLayout.LayoutParams. For example, width 100 and x 10 give a
     * right margin of 110. This fits only a view whose parent is a FrameLayout.
     */
    public static void setLayout(View view, int x, int y) {
        //设置控件位置
        // distance to left screen edge,distance to top screen edge, distance to right edge, distance to bottom
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, margin.width + x, margin.height + y);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

}
