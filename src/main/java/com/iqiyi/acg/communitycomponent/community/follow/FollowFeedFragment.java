/*
 * Runs the tab that shows content from followed users. It builds a pull-to-refresh RecyclerView, a
 * skeleton placeholder and a loading view that can switch to an empty or error state.
 * FollowFeedPresenter reports results through this fragment's view callbacks, which hide the
 * placeholders, show a refresh tip and add or append items to a BaseFeedListAdapter. The fragment
 * moves the presenter between state numbers: 1 when logged out, 2 when logged in, 3 for the
 * no-followed-content state, and 0 when the view is destroyed. Adapter clicks become pingbacks
 * plus presenter navigation or requests, and EventBus ValueHolder messages keep the list in step
 * with publishing, deletion and follow changes.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.MoodListViewHolder;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListAdapter;
import com.iqiyi.acg.communitycomponent.community.basefeed.BaseCommunityFeedFragment;
import com.iqiyi.acg.communitycomponent.community.recommend.RecommendFeedFragment;
import com.iqiyi.acg.communitycomponent.widget.FollowFeedTopTipsView;
import com.iqiyi.acg.componentmodel.event.Progress;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.event.DetailedItem;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.StateItem;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.feed.FeedConstants;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * The fragment is its own listener for the adapter's feed, login-tip, interested-user and mood
 * callbacks. It also handles the refresh and load-more callbacks of the list, so every user action
 * on a list item comes back through a method here.
 */
public class FollowFeedFragment extends BaseCommunityFeedFragment<FollowFeedPresenter> implements IFollowFeedFragmentView,
        View.OnClickListener, MoodListViewHolder.MoodClickListener {
    /**
     * Pre-loading begins when the last visible position reaches the total item count minus this
     * offset. For example, with 30 items the next page is requested once position 25 is visible.
     */
    public static final int PRE_LOAD_OFFSET = 5;

    /**
     * Set in onAttach and used for toasts and the delete-cache March request, so those paths
     * expect the fragment to be attached.
     */
    private Context mContext;

    //加载失败 空数据视图
    private LoadingView loadingView;

    /**
     * Container that the skeleton library binds its placeholder layout into. mSkeletonScreen
     * controls showing and hiding it.
     */
    private FrameLayout mSkeletonParent;
    private SkeletonScreen mSkeletonScreen;
    /**
     * Bubble at the top of the list that shows the count of new followed posts. Tapping it scrolls
     * to the top and marks the next refresh for the simple tip.
     */
    private FollowFeedTopTipsView mFollowFeedTopTipsView;

    //加载更多时显示
    private CommonLoadingWeakView mLoadingMoreView;

    //用来标识应该显示 XX 条关注feed动画还是 刷新成功动画
    private boolean isNeedShowSimpleTip = false;
    public static Boolean IS_FIRST_TIME_INTO_FOLLOW_FEED_FRAGMENT = true;

    /**
     * Runs initState only after a successful user-info change where the login status flipped or
     * the logged-in account changed. Example: logged in as user A, then logged in as user B, gives
     * true and the state is re-initialised. Logged out on both sides gives false and nothing
     * happens.
     */
    private IUserInfoChangedListener mUserInfoChangedListener = (isSuccess, oldUserInfo, newUserInfo) -> {
        if (!isSuccess) {
            return;
        }

        boolean oldLoginStatus = oldUserInfo.isLogin;
        boolean newLoginStatus = newUserInfo.isLogin;

        // 登陆状态不相同 || 两个不是同一个账号
        if (newLoginStatus ^ oldLoginStatus || (oldLoginStatus && !oldUserInfo.userId.equals(newUserInfo.userId))) {
            initState();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.follow_feed_fragment_layout, container, false);
    }

    /**
     * Wires the refresh header, the load-more footer, the layout manager, the scroll listener and
     * the adapter onto feedRecycleView. onViewCreated must have found feedRecycleView before this
     * runs. super.initRecycleView is called last, after the adapter is in place.
     */
    @Override
    public void initRecycleView() {
        feedRecycleView.setOnRefreshListener(this);
        CommonHeadView headView = new CommonHeadView(getContext());
        headView.setOnRefreshStatusChangeLister(new CommonHeadView.RefreshStatusListener() {
            @Override
            public void onPullProgress(float percent) {

            }

            // When a pull-to-refresh starts, this marks the fragment as refreshing, stops any
            // playing video so it does not keep running while the list reloads, and reports the
            // page refresh for the page name.
            @Override
            public void onPrepareRefresh() {
                FollowFeedFragment.this.isRefresh = true;
                FollowFeedFragment.this.stopPlay();

                PingbackManager2.getInstance().refreshPage(getOriginRpage());
            }

            // When the header resets, this clears the refresh flag and the remembered play
            // position, then looks again for an item that can autoplay in the settled list.
            @Override
            public void onRefreshReset() {
                FollowFeedFragment.this.isRefresh = false;
                FollowFeedFragment.this.resetPrePosition();
                checkCanPlay(feedRecycleView.getContentView());
            }
        });
        feedRecycleView.setRefreshView(headView);

        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        feedRecycleView.setLoadView(mLoadingMoreView);

        linearLayoutManager = new LinearLayoutManagerWorkaround(getActivity(), RecyclerView.VERTICAL, false);
        feedRecycleView.setLayoutManager(linearLayoutManager);
        feedRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is checked only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkCanPlay(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event checks whether to pre-load. The guards in preLoadData filter
                // out repeated triggers.
                preLoadData();
            }
        });
        mFeedListAdapter = new BaseFeedListAdapter(getActivity());
        mFeedListAdapter.setOnFeedItemListener(this);
        mFeedListAdapter.setOnLoginTipListener(this);
        mFeedListAdapter.setOnInterestedItemUserListener(this);
        mFeedListAdapter.setOnMoodFeedClickListener(this);
        // getPresenter() builds a new FollowFeedPresenter on each call, so the adapter's pingback
        // sink is the object returned here.
        mFeedListAdapter.setIFeedPingback(getPresenter());
        mFeedListAdapter.setFeedFlags(516);
        feedRecycleView.setAdapter(mFeedListAdapter);
        super.initRecycleView();
    }

    /**
     * The follow-status query, which feeds onGetFollowFeedStatus, is started when the tab becomes
     * visible and removed when it is hidden. A visit pingback is also sent on each show.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean visibility) {
        super.onFragmentVisibilityChanged(visibility);
        if (visibility) {
            mPresenter.sendClickPingBack("hdch0103", "community_follow");
            mPresenter.queryFollowFeedsStatus();
        } else {
            mPresenter.removeQueryFollowFeedsStatus();
        }
    }

    /**
     * Computes target = total items - PRE_LOAD_OFFSET. With 12 items, target is 7, and a last
     * visible position of 7 or more calls onLoadMore, but only while the fragment is resumed and
     * the footer reports it can load more. With 5 or fewer items the target is 0 or below, so no
     * pre-load happens.
     */
    private void preLoadData() {
        if (feedRecycleView == null) {
            return;
        }
        int targetPosition = RecyclerViewUtils.getTotalItemCount((RecyclerView) feedRecycleView.getContentView()) - PRE_LOAD_OFFSET;
        if (targetPosition <= 0) {
            return;
        }
        int lastVisiblePosition = feedRecycleView.getLastVisiblePosition();
        if (lastVisiblePosition >= targetPosition && isResumed() && mLoadingMoreView.canLoadMore()) {
            onLoadMore();
        }
    }

    /**
     * The order matters. Views are looked up first, because initRecycleView and initLoadingView
     * use them. The loading view is then hidden so the skeleton is the only placeholder, and
     * initState sets the presenter state for the current login. Finally the user-info listener is
     * registered under the class's simple name, the same key that onDestroyView removes.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedRecycleView = view.findViewById(R.id.follow_feed_recycle_view);
        loadingView = view.findViewById(R.id.follow_feed_loading_view);
        mSkeletonParent = view.findViewById(R.id.skeleton_parent);
        mFollowFeedTopTipsView = view.findViewById(R.id.follow_feed_top_tip);
        initRecycleView();
        initLoadingView();
        initSkeletonScreen();
        loadingView.hideLoading();
        showSkeletonView();
        initState();
        initTopTips();

        //用户登陆状态改变时重新初始化状态
        UserInfoModule.addUserInfoListener(FollowFeedFragment.class.getSimpleName(), mUserInfoChangedListener);
    }

    //初始化顶部气泡提示
    private void initTopTips() {
        // Setting isNeedShowSimpleTip makes the next successful first-page result show the simple
        // tip instead of the count tip. The Complete callbacks clear it again.
        mFollowFeedTopTipsView.setOnClickListener(v -> {
            isNeedShowSimpleTip = true;
            if (mPresenter != null) {
                mPresenter.sendClickPingBack("hd0107", "update_feed");
            }
            moveTop();
        });
    }

    /**
     * A logged-in user in state 3 keeps that state, any other logged-in state becomes 2, and a
     * logged-out user gets 1. The method runs on view creation and from mUserInfoChangedListener
     * after account changes.
     */
    private void initState() {
        if (mPresenter.isLogin()) {
            // 已登录且处于无关注内容状态(3)时保持不变
            if (mPresenter.getCurrentState() == 3) {
                return;
            }
            mPresenter.notifyStateChanges(2);
        } else {
            mPresenter.notifyStateChanges(1);
        }
    }

    //初始化加载视图
    private void initLoadingView() {
        // A white background and the weak loading style.
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
    }

    //初始化骨架屏
    private void initSkeletonScreen() {
        // Shimmer is enabled only on devices that DeviceCompat allows. The sweep runs at a 30
        // degree angle for 1200 ms. show() here makes the skeleton visible as soon as it is bound.
        mSkeletonScreen = Skeleton.bind(mSkeletonParent)
                .load(R.layout.skeleton_follow_feed)
                .shimmer(DeviceCompat.isAllowedDevice())
                .angle(30)
                .color(R.color.community_personalcenter_skeleton_shimmer_color)
                .duration(1200)
                .show();
    }

    /**
     * The null check lets show and hide calls run safely if the skeleton has not been bound yet.
     */
    protected void showSkeletonView() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.show();
        }
    }

    private void hideSkeletonView() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.hide();
        }
    }

    /**
     * Switches the loading view to load type 2 and installs a retry handler. A retry happens only
     * when a Context exists and the network is available: the handler swaps the loading view back
     * for the skeleton and calls getDataFromNet again. Offline, it only shows a toast.
     */
    private void showGetDataError() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(v -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.hideLoading();
                showSkeletonView();
                mPresenter.getDataFromNet();
            } else {
                if (getContext() != null) {
                    ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Same retry behaviour as the error view, but for load type 3 with the common empty image.
     */
    private void showGetDataEmpty() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(v -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.hideLoading();
                showSkeletonView();
                mPresenter.getDataFromNet();
            } else {
                if (getContext() != null) {
                    ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });

    }

    /**
     * 获取用户最近关注内容成功
     */
    @Override
    public void onGetFollowFeedFirstFromNetSuccess(List<BaseFeedDataBean> feedModels) {
        // Handles the first page of followed content. It hides both placeholders and chooses the
        // tip, then adds the items only if the list is non-empty. It stops playback and clears the
        // remembered position, then posts the autoplay check 100 ms later, giving the RecyclerView
        // time to lay out the new items before visible ones are checked.
        loadingView.hideLoading();
        hideSkeletonView();
        //刷新成功后，显示成功提示，或者用户新动态简洁提示
        if (isNeedShowSimpleTip) {
            showSuccessSimpleTipsAnim();
        } else {
            // The number shown in the tip comes from the adapter's getRefreshCount for the new
            // list.
            showSuccessTipsAnim(mFeedListAdapter.getRefreshCount(feedModels));
        }
        if (!CollectionUtils.isEmpty(feedModels)) {
            mFeedListAdapter.addData(feedModels);
        }
        stopPlay();
        resetPrePosition();
        Runnable checkAutoPlay = () -> checkCanPlay(feedRecycleView.getContentView());
        MainThreadHandler.getInstance().postDelayed(checkAutoPlay, 100);
    }

    /**
     * 获取用户推荐列表成功
     */
    @Override
    public void onGetRecommendUserFromNetSuccess(List<BaseFeedDataBean> recommendUserInfos) {
        // Recommended users arrive when there is no followed content to show. If 3 or fewer are
        // returned, another batch is requested at once; for example, 2 users trigger
        // loadMoreRecommendUser. An empty result shows the empty view only when the adapter holds
        // no items at all.
        loadingView.hideLoading();
        hideSkeletonView();
        if (isNeedShowSimpleTip) {
            showSuccessSimpleTipsAnim();
        } else {
            showSuccessTipsAnim(mFeedListAdapter.getRefreshCount(recommendUserInfos));
        }
        if (recommendUserInfos != null && recommendUserInfos.size() > 0) {//当数据不为空时处理数据
            mFeedListAdapter.addData(recommendUserInfos);

            //如果数据不超过3条, 加载更多的数据
            if (recommendUserInfos.size() <= 3) {
                mPresenter.loadMoreRecommendUser();
            }
        } else {//Feed不存在时
            if (mFeedListAdapter.getItemCount() <= 0) {
                showGetDataEmpty();
            }
        }
    }

    /**
     * The error view appears only when the adapter is empty, so content already shown stays
     * visible after a failed refresh.
     */
    @Override
    public void onGetRecommendUserFromNetFailed(Throwable e) {
        loadingView.hideLoading();
        hideSkeletonView();
        showFailedTipsAnim();
        setFooterStatus(false);
        if (mFeedListAdapter.getItemCount() <= 0) {//没有数据时显示点击重试
            showGetDataError();
        }
    }

    /**
     * Clears the simple-tip flag once the recommended-user request has finished, whatever the
     * outcome.
     */
    @Override
    public void onGetRecommendUserFromNetComplete() {
        isNeedShowSimpleTip = false;
    }

    /**
     * 获取用户最近关注的内容失败
     */
    @Override
    public void onGetFollowFeedFirstFromNetFailed(Throwable e) {
        // The ApiException error code "followFeedEmpty" is not treated as a failure. It moves the
        // presenter to state 3 and returns before the failure tip or the cache fallback run. Any
        // other error shows the failure tip, appends the presenter's cached feeds, and shows the
        // retry view only if the list is still empty.
        loadingView.hideLoading();
        hideSkeletonView();
        setFooterStatus(false);
        //关注内容为空时切换到无关注内容状态
        if (e instanceof ApiException && ((ApiException) e).getErrorCode().equals("followFeedEmpty")) {
            mPresenter.notifyStateChanges(3);
            return;
        }
        showFailedTipsAnim();
        mFeedListAdapter.appendFeedListFromCache(mPresenter.getCacheFeeds());
        if (mFeedListAdapter.getItemCount() <= 0) {//没有数据时显示点击重试
            showGetDataError();
        }
    }

    @Override
    public void onGetFollowFeedFirstFromNetComplete() {
        // Registers the child layout listener once the first follow-feed request finishes, and
        // clears the simple-tip flag for the next refresh.
        registerChildLayoutListener();
        isNeedShowSimpleTip = false;
    }

    @Override
    public void onGetFollowFeedStatus(Integer newCount) {
        if (mFollowFeedTopTipsView != null) {
            mFollowFeedTopTipsView.showNewCount(newCount);
        }
        if (mPresenter != null) {
            mPresenter.sendBlockVPingBack("hd0107", "update_feed");
        }
    }

    @Override
    public void onLoginClick() {
        mPresenter.sendFollowedClickPingback("hd0105", "nofeedlist_login");
        mPresenter.toLogin();
    }

    /**
     * Logged-out users are sent to login instead. The pingback block depends on whether state is
     * 2. The adapter is switched to the following state before the presenter request is made, so
     * the button changes immediately.
     */
    @Override
    public void onFeedFollowClick(@NonNull String userId, String create_time) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        if (mPresenter.getCurrentState() == 2) {
            mPresenter.sendFollowedClickPingback("hd0104", "feedlist_follow");
        } else {
            mPresenter.sendFollowedClickPingback("hd0105", "nofeedlist_follow");
        }
        mFeedListAdapter.followAuthor(userId, FeedConstants.FOLLOW_STATE_FOLLOWING);
        mPresenter.followAuthor(userId);

    }

    /**
     * Broadcasts code 59 with a DetailedItem built from the feed's fatherId, episodeId and the
     * product id. The last argument is 0 here and 1 in onLikeProductSuccess.
     */
    @Override
    public void onDisLikeProductSuccess(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel, long productId) {
        EventBus.getDefault().post(new com.iqiyi.acg.runtime.event.ValueHolder(59,
                new DetailedItem(String.valueOf(feedModel.fatherId), String.valueOf(feedModel.episodeId), productId, 0)));
    }

    @Override
    public void onDisLikeProductFailed(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel, Throwable throwable) {
    }

    @Override
    public void onLikeProductSuccess(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel, long productId) {
        // Besides the code 59 broadcast, a successful like notifies the task component twice: once
        // through AcgRouterUtils with one behavior key, and once through a March request with
        // another. The March response is ignored.
        EventBus.getDefault().post(new com.iqiyi.acg.runtime.event.ValueHolder(59,
                new DetailedItem(String.valueOf(feedModel.fatherId), String.valueOf(feedModel.episodeId), productId, 1)));
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity(), RecommendFeedFragment.class.getSimpleName(),
                "BEHAVIOR_COMMUNITY_5_LIKES", null);

        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        params.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
        com.iqiyi.acg.march.March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(getActivity())
                .setParams(params)
                .build()
                .enqueue(response -> {});
    }

    @Override
    public void onLikeProductFailed(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel, Throwable throwable) {
    }

    /**
     * Broadcasts code 58 with an active StateItem for the product's fatherId, then marks the
     * product as followed in the adapter.
     */
    @Override
    public void onFollowProductSuccess(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        EventBus.getDefault().post(new com.iqiyi.acg.runtime.event.ValueHolder(58,
                new StateItem(String.valueOf(feedModel.fatherId), 1)));
        mFeedListAdapter.followProduct(feedModel, FeedConstants.FOLLOW_STATE_FOLLOWED);
    }

    /**
     * Checks run in this order: network, then login, then the account's prohibited status. The
     * first failing check stops the like with a toast or a login prompt.
     */
    @Override
    public void onProductLikeClick(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel, boolean isLiked) {
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            ToastHelper.showToast(AppGlobals.appContext, "网络未连接");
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
        mPresenter.likeProduct(feedModel, isLiked);
    }

    /**
     * Only the network is checked. The adapter shows the following state before the presenter
     * request is sent.
     */
    @Override
    public void onProductCollectClick(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel, boolean isCollected) {
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            ToastHelper.showToast(AppGlobals.appContext, "网络未连接");
            return;
        }
        mFeedListAdapter.followProduct(feedModel, FeedConstants.FOLLOW_STATE_FOLLOWING);
        mPresenter.followProduct(feedModel);
    }

    @Override
    public void onForwardClick(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        shareFeed(feedModel);

        // Records the share as a click pingback: rpage is the page name, block comes from the
        // presenter for this feed, position is "0", rseat is the feed id, and type is "20".
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setBlock(mPresenter.getBlock(feedModel));
        builder.setPosition("0");
        builder.setRseat(feedModel.feedId + "");
        builder.send("20");
    }

    /**
     * Comic feeds open the reader directly, without a pingback. Other feeds send a pingback that
     * tells original-author clicks from list clicks, then open the feed detail.
     */
    @Override
    public void onFeedContentClick(@NonNull String feedId, @NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel, boolean fromOriginalAuthor) {
        if (feedModel.isTypeComic()) {
            mPresenter.toComicReader(feedModel);
            return;
        }

        mPresenter.sendFollowedClickPingback("hd0104", fromOriginalAuthor ? "original_detail" : "feedlist_detail");
        mPresenter.toFeedDetail(feedId, false, false);

    }

    @Override
    public void onFeedContentLongClick(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        onForwardClick(feedModel);
    }

    /**
     * Comic feeds open the reader. Otherwise the GIF check is bounds-checked against the content
     * list, and the pingback is sent before the image list is validated. It is therefore sent even
     * when the tapped index has no matching ImageView. The tapped view gets the shared-element
     * transition name and passes its size to the photo browser.
     */
    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> list, int index, List<SimpleDraweeView> imageViewList, @NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        if (feedModel.isTypeComic()) {
            mPresenter.toComicReader(feedModel);
            return;
        }

        boolean isGif = (index >= 0 && index < list.size()) ? list.get(index).isGif() : false;
        mPresenter.sendFollowedClickPingback("hd0104", isGif ? "gif_click" : "pic_click");

        if (index < 0 || CollectionUtils.isEmpty(imageViewList) || index >= imageViewList.size()) {
            return;
        }
        String transitionName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
        ImageView iv = imageViewList.get(index);
        iv.setTransitionName(transitionName);
        mPresenter.toPhotoBrowser(list, index, iv.getWidth(), iv.getHeight(), feedModel);
    }

    public void onFeedTopicClick(long topicId) {
        mPresenter.sendFollowedClickPingback("hd0104", "feedlist_topic");
        mPresenter.toTopicDetailPage(topicId);
    }

    @Override
    public void onFeedAlbumClick(String albumId) {
        mPresenter.sendFollowedClickPingback("hd0104", "feedlist_album");
        mPresenter.toAlbumDetailPage(albumId);
    }

    public void onFeedTagClick(@NonNull String tag, int label_channel) {
        mPresenter.sendFollowedClickPingback("hd0104", "feedlist_label");
        mPresenter.toFeedTagDetailPage(tag, label_channel);
    }

    @Override
    public void onFeedCircleClick(long circleId, com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        mPresenter.toCircleDetailPage(circleId);
    }

    /**
     * The pingback is sent before the user id is checked. An empty id shows a toast; otherwise the
     * personal_center route is opened with the id under "user_id".
     */
    @Override
    public void onAtUserClick(String userId, com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        mPresenter.sendClickPingback(getRPage(), "hd0104", "feedlist_cueuser");
        if (TextUtils.isEmpty(userId)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("user_id", userId);
        Router.route(getContext(), "personal_center", extra);
    }

    /**
     * isLiked is the current state, so true sends an unlike through disLikeFeed and false sends a
     * like. The like pingback also carries the feed id. Login and prohibited status are checked
     * first.
     */
    @Override
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String userId, boolean isLiked, int likeCnt) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(mContext, R.string.prohibit_status_like_feed);
            return;
        }
        if (isLiked) {
            mPresenter.sendFollowedClickPingback("hd0104", "feedlist_unlike");
            mPresenter.disLikeFeed(feedId, userId);
        } else {
            mPresenter.sendClickPingbackWithItemId("hd0104", "feedlist_like", feedId);
            mPresenter.likeFeed(feedId, userId);
        }
    }

    /**
     * This overload and the next hand off to FeedListenerDefaultImpls, with this fragment as the
     * listener.
     */
    @Override
    public void onFeedLikeClick(@NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel, @NonNull String feedId, boolean isLike, int likeCnt) {
        FeedListenerDefaultImpls.onFeedLikeClick(this, feedModel, feedId, isLike, likeCnt);
    }

    @Override
    public void onFeedFollowClick(String userId, com.iqiyi.dataloader.beans.community.FeedModel feedModel, @NonNull String create_time) {
        FeedListenerDefaultImpls.onFeedFollowClick(this, userId, feedModel, create_time);
    }

    /**
     * The comment pingback is sent for every type. Anime feeds open the video page and comic feeds
     * open the reader. Other feeds open the detail page, and the third argument tells it whether
     * the feed has zero comments.
     */
    @Override
    public void onFeedCommentClick(@NonNull String feedId, @NonNull com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        mPresenter.sendFollowedClickPingback("hd0104", "feedlist_comment");
        if (feedModel.isTypeAnime()) {
            mPresenter.toAnimeVideoPage(feedModel);
            return;
        }
        if (feedModel.isTypeComic()) {
            mPresenter.toComicReader(feedModel);
            return;
        }
        mPresenter.toFeedDetail(feedId, true, feedModel.getCommentCount() == 0);
    }

    /**
     * An empty or null rSeat sends a block pingback; otherwise a click pingback is sent.
     */
    @Override
    public void onFeedClickPingBack(String block, String rSeat) {
        if (mPresenter == null) {
            return;
        }
        if (!TextUtils.isEmpty(rSeat)) {
            mPresenter.sendClickPingback(getOriginRpage(), block, rSeat);
        } else {
            mPresenter.sendBlockPingback(getOriginRpage(), block);
        }
    }

    /**
     * Dispatches EventBus ValueHolder messages by code. Code 34 replaces the interested-user list,
     * 9 carries pre-publish changes, 15 removes a feed by id, 58 updates a product's follow state,
     * and 20 and 21 mark an author as followed or unfollowed.
     */
    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        int code = valueHolder.code;
        switch (code) {
            case 34:
                Object payload = valueHolder.payload;
                if (payload instanceof InterestedUserListBean) {
                    InterestedUserListBean userListBean = (InterestedUserListBean) payload;
                    mFeedListAdapter.updateInterestedUserList(userListBean.getUserInfos());
                }
                break;
            case 9:
                // 0: 发布, 1: 发布状态变化, 3: 删除, 5: 视频上传进度
                Object rawData = valueHolder.payload;
                if (rawData instanceof PrePublishState) {
                    PrePublishState liveData = (PrePublishState) rawData;
                    // Pre-publish events are ignored when logged out, when the bean is missing, or
                    // before the adapter exists.
                    if (!mPresenter.isLogin()) {
                        return;
                    }
                    PrePublishBean waitPublishBean = liveData.publishBean;
                    if (waitPublishBean == null) {
                        return;
                    }
                    if (mFeedListAdapter == null) {
                        return;
                    }
                    switch (liveData.code) {
                        // After a publish, the list scrolls to the top. In state 3 the presenter
                        // moves to state 2; otherwise the transformed bean is added through
                        // appendDataFromCache.
                        case 0:
                            stopPlay();
                            moveTop();
                            if (mPresenter.getCurrentState() == 3) {
                                mPresenter.notifyStateChanges(2);
                            } else {
                                mFeedListAdapter.appendDataFromCache(liveData.publishBean.transform());
                            }
                            break;
                        case 1:
                            if (mPresenter.getCurrentState() == 3) {
                                mPresenter.notifyStateChanges(2);
                            } else {

                                // The local preFeedId is tried first, then the server feedId. For
                                // statuses 4 and 3 the server feedId is copied onto the item, so
                                // later lookups by feedId find it.
                                int pos = mFeedListAdapter.getPositionByFeedId(liveData.publishBean.preFeedId + "");
                                if (pos < 0) {
                                    pos = mFeedListAdapter.getPositionByFeedId(liveData.publishBean.feedId + "");
                                }
                                if (pos >= 0) {
                                    com.iqiyi.dataloader.beans.community.FeedModel data = mFeedListAdapter.getFeedModelByPosition(pos);
                                    if (data != null) {
                                        if (liveData.publishBean.getFeedStatus() == 4 || liveData.publishBean.getFeedStatus() == 3)
                                            data.setFeedid(liveData.publishBean.feedId);
                                        data.feedStatu = liveData.publishBean.getFeedStatus();
                                        mFeedListAdapter.notifyCacheFeedStatueChange(pos);
                                    }
                                }
                            }
                            break;
                        case 3:
                            stopPlay();
                            // The second delete runs only when nothing matched the preFeedId. If
                            // either call removes an item, the presenter is moved to state 3.
                            // sendDeleteMsg posts this same event.
                            if (mFeedListAdapter.deleteFeedByFeedId(String.valueOf(liveData.publishBean.preFeedId))
                                    || mFeedListAdapter.deleteFeedByFeedId(String.valueOf(liveData.publishBean.feedId))) {
                                mPresenter.notifyStateChanges(3);
                            }
                            break;
                        case 5:
                            // Progress updates need video info on the bean. The item is found by
                            // preFeedId only, and only its upload progress is copied before that
                            // row is refreshed.
                            if (waitPublishBean.mVideoInfoBean == null) {
                                return;
                            }
                            int progressPos = mFeedListAdapter.getPositionByFeedId(liveData.publishBean.preFeedId + "");
                            if (progressPos >= 0) {
                                com.iqiyi.dataloader.beans.community.FeedModel progressData = mFeedListAdapter.getFeedModelByPosition(progressPos);
                                if (progressData != null && progressData.getVideoInfo() != null) {
                                    progressData.getVideoInfo().setVideoUploadProgress(liveData.publishBean.mVideoInfoBean.getVideoUploadProgress());
                                    mFeedListAdapter.notifyVideoUploadProgress(progressPos);
                                }
                            }
                            break;
                    }
                }
                break;
            case 16:
                Progress progress = (Progress) valueHolder.payload;
                if (progress == null || !progress.isFinished()) {
                    return;
                }
                break;
            case 15:
                stopPlay();
                LabeledItem deleteLabeledItem = (LabeledItem) valueHolder.payload;
                if (deleteLabeledItem != null && !TextUtils.isEmpty(deleteLabeledItem.getText())) {
                    mFeedListAdapter.deleteFeedByFeedId(deleteLabeledItem.getText());
                }
                break;
            case 58:
                Object payloadObj = valueHolder.payload;
                if (payloadObj instanceof StateItem) {
                    StateItem stateItem = (StateItem) payloadObj;
                    // A blank FeedModel carries the parsed fatherId into followProduct. If the
                    // text is not a number, the exception is swallowed and fatherId keeps its
                    // default of 0.
                    com.iqiyi.dataloader.beans.community.FeedModel mockedFeed = new com.iqiyi.dataloader.beans.community.FeedModel();
                    try {
                        mockedFeed.fatherId = Long.parseLong(stateItem.getText());
                    } catch (Throwable t) {}
                    mFeedListAdapter.followProduct(mockedFeed, stateItem.isActive()
                            ? FeedConstants.FOLLOW_STATE_FOLLOWED : FeedConstants.FOLLOW_STATE_UNFOLLOWED);
                }
                break;
            case 20:
                // The name held in the payload is passed to followAuthor as the user id. Events 20
                // and 21 differ only in the follow state they set.
                NameHolder followedNameHolder = (NameHolder) valueHolder.payload;
                if (followedNameHolder != null && !TextUtils.isEmpty(followedNameHolder.getName())) {
                    mFeedListAdapter.followAuthor(followedNameHolder.getName(), FeedConstants.FOLLOW_STATE_FOLLOWED);
                }
                break;
            case 21:
                NameHolder unFollowedNameHolder = (NameHolder) valueHolder.payload;
                if (unFollowedNameHolder != null && !TextUtils.isEmpty(unFollowedNameHolder.getName())) {
                    mFeedListAdapter.followAuthor(unFollowedNameHolder.getName(), FeedConstants.FOLLOW_STATE_UNFOLLOWED);
                }
                break;
        }
    }

    /**
     * Anime feeds open the anime page. Other feeds pass the current playback position for this
     * feed id, so the video page can continue from the same point.
     */
    @Override
    public void onVideoClick(int position, com.iqiyi.dataloader.beans.community.FeedModel feedModel, boolean fromOriginalAuthor, boolean directlyPlaying) {
        if (feedModel.isTypeAnime()) {
            mPresenter.toAnimeVideoPage(feedModel);
        } else {
            int seek = getCurrentSeek(feedModel.getFeedid() + "");
            mPresenter.toVideoPage(position, feedModel, seek, directlyPlaying);
        }
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView relationInfoView, com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        if (feedModel == null) {
            return;
        }
        mPresenter.sendClickPingback2(getOriginRpage(), mPresenter.getBlock(feedModel), feedModel.getAssociateWorkReset2());
    }

    /**
     * The next page comes from whichever content the adapter currently holds: recommended users if
     * it contains any, otherwise followed feeds.
     */
    @Override
    public void onLoadMore() {
        if (mFeedListAdapter.containsRecommendUser()) {
            mPresenter.loadMoreRecommendUser();
        } else {
            mPresenter.loadMoreDataFromNet();
        }
    }

    /**
     * The pingback block is chosen by state 2 versus other states. Product feeds open the anime
     * page or the comic reader, and a product of neither type goes nowhere. Non-product feeds open
     * the author page.
     */
    @Override
    public void onFeedAuthorClick(@NonNull String userId, com.iqiyi.dataloader.beans.community.FeedModel feedModel, boolean fromOriginalAuthor) {
        if (mPresenter.getCurrentState() == 2) {
            mPresenter.sendFollowedClickPingback("hd0104", fromOriginalAuthor ? "original_user" : "feedlist_user");
        } else {
            mPresenter.sendFollowedClickPingback("hd0105", fromOriginalAuthor ? "original_user" : "nofeedlist_user");
        }
        if (feedModel != null && feedModel.isTypeProduct()) {
            if (feedModel.isTypeAnime()) {
                mPresenter.toAnimeVideoPage(feedModel);
            } else if (feedModel.isTypeComic()) {
                mPresenter.toComicReader(feedModel);
            }
        } else {
            mPresenter.toAuthorPage(userId);
        }
    }

    /**
     * Updates the footer, stops the list's loading indicator, then wraps each non-null model in a
     * BaseFeedDataBean and appends the batch. For example, 10 models with one null append 9 items.
     * An empty or null list appends nothing.
     */
    @Override
    public void onLoadMoreFollowFeedSuccess(List<com.iqiyi.dataloader.beans.community.FeedModel> feedModels, boolean hasMore) {
        setFooterStatus(hasMore);
        feedRecycleView.stop();
        if (feedModels != null && feedModels.size() > 0) {
            List<BaseFeedDataBean> baseFeedDataBeanList = new ArrayList<>();
            for (int i = 0; i < feedModels.size(); i++) {
                com.iqiyi.dataloader.beans.community.FeedModel feedModel = feedModels.get(i);
                if (feedModel != null) {
                    baseFeedDataBeanList.add(new BaseFeedDataBean(feedModel));
                }
            }
            mFeedListAdapter.appendData(baseFeedDataBeanList);
        }
    }

    @Override
    public void onLoadMoreFollowFeedFailed(Throwable throwable) {
        setFooterStatus(false);
        feedRecycleView.stop();
    }

    /**
     * Same flow as onLoadMoreFollowFeedSuccess, but each non-null RecommendUserInfo is wrapped
     * instead.
     */
    @Override
    public void onLoadMoreRecommendUserSuccess(List<RecommendUserInfo> recommendUserInfos, boolean hasMore) {
        setFooterStatus(hasMore);
        feedRecycleView.stop();
        if (recommendUserInfos != null && recommendUserInfos.size() > 0) {
            List<BaseFeedDataBean> baseFeedDataBeanList = new ArrayList<>();
            for (int i = 0; i < recommendUserInfos.size(); i++) {
                RecommendUserInfo recommendUserInfo = recommendUserInfos.get(i);
                if (recommendUserInfo != null) {
                    baseFeedDataBeanList.add(new BaseFeedDataBean(recommendUserInfo));
                }
            }
            mFeedListAdapter.appendData(baseFeedDataBeanList);
        }
    }

    @Override
    public void onLoadMoreRecommendUserFailed(Throwable throwable) {
        setFooterStatus(false);
        feedRecycleView.stop();
    }

    @Override
    public void setFooterStatus(boolean canLoadMore) {
        // The null check covers calls made before initRecycleView has created the footer.
        if (mLoadingMoreView != null)
            mLoadingMoreView.setNoMore(canLoadMore);
    }

    @Override
    public void deleteCacheFeed(PrePublishBean feed) {
        mPresenter.sendFollowedClickPingback("hd0104", "failfeed_del");
        // Deletion happens only after the user confirms the dialog, and a null feed is skipped.
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, view -> {
            if (feed != null) {
                sendDeleteMsg(feed);
            }
        });
    }

    @Override
    public void retryCacheFeed(String uuid) {
        mPresenter.sendFollowedClickPingback("hd0104", "failfeed_try");
    }

    /**
     * Posts the same code 9 delete event that onMessageEvent's case 3 handles, so the item leaves
     * this list. It then asks FeedPublishComponent to delete the cached feed by id and status
     * through a synchronous execute.
     */
    void sendDeleteMsg(PrePublishBean feed) {
        EventBus.getDefault().post(new ValueHolder(9, new PrePublishState(3, feed)));
        March.newRequest("FeedPublishComponent", mContext, "ACTION_DELETE_CACHE_FEED").extra("FEED_ID", feed.feedId).extra("FEED_STATU", feed.getFeedStatus()).build().execute();
    }

    //记录缓存动态数量日志
    void saveCacheFeedLog() {
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            AcgLog2.warn("FeedCacheManager", FollowFeedFragment.class.getName() + "    click public feed\n网络未连接");
        } else {
            List allCount = (List) March.newRequest("FeedPublishComponent", getActivity(), "ACTION_GET_ALL_CACHE_COUNT").build().executeAndGet();
            AcgLog2.warn("FeedCacheManager", FollowFeedFragment.class.getName() + "    click public feed   uploadingCount:" + allCount.get(1) + "    failCount:" + allCount.get(2));
        }
    }

    //取关显示提示框
    private void showUnFollowDialog(String userId) {
        // Builds a centered confirmation dialog. The positive button dismisses it and asks the
        // presenter to unfollow the user; the negative button only dismisses it.
        CartoonDialogDefault submitDialog = new CartoonDialogDefault(getActivity());
        submitDialog.setGravity(android.view.Gravity.CENTER);
        submitDialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        submitDialog.setPositiveButton(R.string.dialog_un_follow_sure, view -> {
            submitDialog.dismiss();
            mPresenter.unFollowAuthor(userId);
        });
        submitDialog.setNegativeButton(R.string.dialog_un_follow_cancel, view -> {
            submitDialog.dismiss();
        });
    }

    @Override
    public void onInterestedUserPageClick(long userId, int toPosition) {
        // The card position is appended to the rseat; for example, position 2 gives "fuser_card2".
        mPresenter.sendFollowedClickPingback("hd0106", "fuser_card" + toPosition);
        mPresenter.toAuthorPage(String.valueOf(userId));
    }

    @Override
    public void onInterestedUserFollowClick(long userId, boolean followed, int position) {
        // Login is required first. Unfollowing goes through the confirmation dialog, while
        // following sends the request and sets the adapter to the following state right away.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        if (followed) {
            //action is unfollow
            mPresenter.sendFollowedClickPingback("hd0106", "fuc_unfollow");
            showUnFollowDialog(String.valueOf(userId));

        } else {
            //action is follow
            mPresenter.sendFollowedClickPingback("hd0106", "fuc_follow");
            mPresenter.followAuthor(String.valueOf(userId));
            mFeedListAdapter.followAuthor(String.valueOf(userId), FeedConstants.FOLLOW_STATE_FOLLOWING);
        }
    }

    @Override
    public void onInterestedUserChangeClick() {
        mPresenter.sendFollowedClickPingback("hd0106", "fuc_change");
        // Posts code 33 with no payload.
        EventBus.getDefault().post(new ValueHolder(33));
    }

    @Override
    public void showLoadingView() {
        //移动到顶部
        moveTop();
    }

    /**
     * Sends the mood-entry pingback, then opens the mood list page.
     */
    @Override
    public void onMoodClick() {
        mPresenter.sendFollowedClickPingback("hd0108", "enters_feedslist");
        mPresenter.toMoodListPage();
    }

    @Override
    public void onDeleteMineFeedSuccess(String feedId) {
        // Broadcasts code 15 with the deleted feed id and shows a toast. If the adapter removed
        // the item, the presenter moves to state 3.
        EventBus.getDefault().post(new ValueHolder(15, new LabeledItem(null, feedId)));
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_delete_mine_success);
        if (mFeedListAdapter.deleteFeedByFeedId(feedId)) {
            mPresenter.notifyStateChanges(3);
        }
    }

    @Override
    public void onDeleteMineFeedFailed(Throwable error) {
        // The toast reports a network problem when offline and an API error otherwise.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastHelper.showToastRes(mContext, R.string.network_error_tip);
        } else {
            ToastHelper.showToastRes(mContext, R.string.network_api_exception);
        }
    }

    @Override
    public FollowFeedPresenter getPresenter() {
        // Returns a new presenter on each call, bound to the current activity.
        return new FollowFeedPresenter(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        // Resets the presenter to state 0 and removes the user-info listener by the key used in
        // onViewCreated. Both happen before the base class tears the view down.
        mPresenter.notifyStateChanges(0);
        UserInfoModule.removeUserInfoListener(FollowFeedFragment.class.getSimpleName());
        super.onDestroyView();
    }

    /**
     * A pull-to-refresh clears the new-count bubble and the "FollowFeedFragment" red dot, then
     * reloads through the presenter.
     */
    @Override
    public void onRefresh() {
        if (mFollowFeedTopTipsView != null) {
            mFollowFeedTopTipsView.reset();
        }
        RedDotManager.getInstance().setRedDot("FollowFeedFragment", false);
        if (mPresenter != null) {
            mPresenter.getDataFromNet();
        }
    }

    @Override
    public boolean needsLogin() {
        return FeedListenerDefaultImpls.isLoginRequired(this);
    }

    @Override
    public String getOriginRpage() {
        // The page name used as rpage in this fragment's pingbacks.
        return "community_follow";
    }

    /**
     * Builds a click pingback with this page's rpage, position "0", and the given block and rseat,
     * sent with type "20" like onForwardClick.
     */
    private void sendClickPingback(String block, String rSeat) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setBlock(block);
        builder.setPosition("0");
        builder.setRseat(rSeat);
        builder.send("20");
    }
}
