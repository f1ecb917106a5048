/*
 * Drives a scrolling recommended-feed list: onViewCreated wires the views and asks the presenter
 * for the first page, and the presenter reports back through the IRecommendFeedView callbacks
 * (onRecommendDataLoaded, onFeedListLoaded, the error and like/follow/delete results). User
 * actions on feed items, banners, topic and user cards go to the presenter, usually after a login
 * check and a tracking call. Like and follow taps update the adapter first, and the presenter
 * callbacks later confirm or correct that state. A main-looper idle handler shows a loading state
 * only if no first result has arrived shortly after the UI goes idle. When the list ends up empty,
 * the loading view gets a retry listener that refreshes the feeds.
 */
package com.iqiyi.acg.communitycomponent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.presenter.RecommendFeedPresenter;
import com.iqiyi.acg.communitycomponent.adapter.FeedAdapter;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.task.controller.TaskController;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.feed.FeedConstants;
import com.iqiyi.commonwidget.ptr.FootWrapperPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.CommunityDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendPageData;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * 推荐Feedlist
 */
public class RecommendFeedFragment extends AcgBaseCompatMvpFragment<RecommendFeedPresenter> implements IRecommendFeedView {

    private FootWrapperPtrRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FeedAdapter feedAdapter;

    private FeedPublishButton publishButton;
    /**
     * Holds the stored "first time in publish" preference as read in initPublishButton; only a
     * true value is passed on to the button.
     */
    private boolean isFirstInPublish;

    private LoadingView loadingView;

    /**
     * Starts true and stays true until the idle handler's delayed task runs or a first load result
     * arrives; it both gates showing the loading state and decides whether the idle handler stays
     * registered.
     */
    private AtomicBoolean pendingIdleLoad = new AtomicBoolean(true);

    /**
     * While the flag is set, every main-looper idle posts a task 70 ms later on the loading view,
     * so several tasks may be queued. The first one to run shows load type 0 (unless a result
     * cleared the flag meanwhile) and then clears the flag.
     */
    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if(pendingIdleLoad.get()){
                if(loadingView != null){
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked here because onRecommendDataLoaded or onRecommendLoadError
                            // may have cleared the flag during the 70 ms delay; in that case load
                            // type 0 is not shown over the result.
                            if(pendingIdleLoad.get()){
                                setLoadType(0);
                            }
                            pendingIdleLoad.set(false);
                        }
                    }, 70);
                }
            }
            // Returning true keeps the handler registered for the next idle; once the flag is
            // false the looper drops it.
            return pendingIdleLoad.get();
        }
    };

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // The presenter is attached before any view work so callbacks arriving during setup find
        // this view. The lookups must come before the init methods, which dereference these fields
        // without null checks.
        presenter.attachView(this);
        recyclerView = (FootWrapperPtrRecyclerView) rootView.findViewById(R.id.feed_recycle_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.feed_list_loading_view);
        publishButton = rootView.findViewById(R.id.publish_btn);
        initRefreshViews();
        initFeedList();
        initPublishButton();
        initLoadingView();

        // Registered before the first request, so a result that arrives later finds the handler
        // still installed and can remove it.
        registerIdleHandler();

        presenter.loadData();
    }

    private void initPublishButton() {
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick();
            }
        });
        // The flag is cleared in storage as soon as it is read as true, so only the first fragment
        // instance ever passes true to the button.
        isFirstInPublish = getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        if (isFirstInPublish) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            publishButton.setIsFirstInPublish(isFirstInPublish);
        }
    }

    private void initRefreshViews() {
        // The fragment is its own refresh listener; pull-to-refresh lands in onRefresh and paging
        // in onLoadMore.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setRefreshView(new CommonHeadView(getContext()));
        recyclerView.setLoadView(new CommonLoadingWeakView(getContext()));
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
    }

    /**
     * Only called when the adapter holds no items. The network state at call time picks type 3
     * with an empty-state listener or type 2 with an error listener. Both retries recheck the
     * network when tapped, then show type 0 and refresh, or else toast; with no context the tap
     * does nothing.
     */
    private void setupLoadingViewListeners() {
        if (NetUtils.isNetworkAvailable(getActivity())) {
            setLoadType(3);
            loadingView.setEmptyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && NetworkUtil.isNetAvailable(getContext())) {
                        setLoadType(0);
                        presenter.refreshFeeds();
                    } else {
                        if (getContext() != null) {
                            ToastUtils2.defaultToast(getContext(),
                                    R.string.loadingview_network_failed_try_later);
                        }
                    }
                }
            });
        } else {
            setLoadType(2);
            loadingView.setErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && NetworkUtil.isNetAvailable(getContext())) {
                        setLoadType(0);
                        presenter.refreshFeeds();
                    } else {
                        if (getContext() != null) {
                            ToastUtils2.defaultToast(getContext(),
                                    R.string.loadingview_network_failed_try_later);
                        }
                    }
                }
            });
        }
    }

    /**
     * Registers only while a first result is still pending, so a later call after a load result
     * adds nothing.
     */
    private void registerIdleHandler(){
        if(pendingIdleLoad.get()){
            Looper.myQueue().addIdleHandler(idleHandler);
        }
    }

    /**
     * Clears the flag before removing the handler, so any delayed task already posted by the
     * handler skips showing load type 0.
     */
    private void unregisterIdleHandler(){
        if(pendingIdleLoad.get()){
            pendingIdleLoad.set(false);
            Looper.myQueue().removeIdleHandler(idleHandler);
        }
    }

    /**
     * Safe to call before onViewCreated or when the view has no loading view; it is a no-op while
     * loadingView is null.
     */
    public void setLoadType(int type) {
        if (loadingView != null) {
            loadingView.setLoadType(type);
        }
    }

    private void initFeedList() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Idle shows the publish button and reports the visible feeds; dragging hides it; settling
        // leaves it as it is. Every scroll step also checks whether to page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        publishButton.showButton();
                        reportVisibleFeeds();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        publishButton.hideButton();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore();
            }
        });
        // The fragment registers itself as the adapter's feed, topic, banner and interested-user
        // listener, so item taps arrive in the onXxx methods below.
        feedAdapter = new FeedAdapter(getActivity());
        feedAdapter.setOnFeedItemListener(this);
        feedAdapter.setOnTopicItemListener(this);
        feedAdapter.setOnCommunityBannerClickListener(this);
        feedAdapter.setOnInterestedItemUserListener(this);
        recyclerView.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * leftCount holds the content view's total item count. Paging starts once the last visible
     * position is within five items of the end: with 20 items, position 15 or later (20 - 1 - 4)
     * triggers. It fires only while the fragment is resumed and load-more is enabled, and may run
     * on several consecutive scroll events.
     */
    private void checkLoadMore(){
        if(recyclerView != null){
            int leftCount = RecyclerViewUtils.getTotalItemCount(recyclerView.getContentView());
            if(leftCount > 0){
                int position = recyclerView.getLastVisiblePosition();
                if(position >= (leftCount - 1 - 4)){
                    if(isResumed() && recyclerView.isLoadMoreEnabled()){
                        onLoadMore();
                    }
                }
            }
        }
    }

    /**
     * banner类型跳转
     */
    private void dispatchBannerClick(@NonNull String type, @Nullable String param) {
        // Unknown types fall through without any action. For "topic_detail" the param must parse
        // as a long, or Long.parseLong throws NumberFormatException. "topic_list" is the only case
        // that needs no param.
        switch (type) {
            case "community_detail":
                if (!TextUtils.isEmpty(param)) {
                    presenter.openFeedDetail(param, false, false);
                }
                break;
            case "topic_detail":
                if (!TextUtils.isEmpty(param)) {
                    presenter.openTopicDetail(Long.parseLong(param));
                }
                break;
            case "topic_list":
                presenter.openTopicList();
                break;
            case "h5":
                if (!TextUtils.isEmpty(param)) {
                    presenter.openH5(param);
                }
                break;
            case "personal_center":
                if (!TextUtils.isEmpty(param)) {
                    presenter.openUserCenter(param);
                }
                break;
        }
    }

    /**
     * Runs whenever scrolling comes to rest, so a feed still on screen is reported again each time
     * the list stops. Each visible feed sends one "recommendfeed" event, plus a "feedfollowshow"
     * event when its author is not followed.
     */
    private void reportVisibleFeeds() {
        if (feedAdapter != null) {
            int firstRow = layoutManager.findFirstVisibleItemPosition();
            int lastRow = layoutManager.findLastVisibleItemPosition();
            for (int i = firstRow; i <= lastRow; i++) {
                FeedModel item = feedAdapter.getFeedModel2(i);
                // Positions with no feed model or a zero feedId are skipped.
                if (item == null || item.feedId == 0) {
                    continue;
                }
                presenter.trackEvent("2200101", "", "recommendfeed", String.valueOf(item.feedId));
                if (!item.isFollowed()) {
                    presenter.trackEvent("2200101", "feedlist_follow", "feedfollowshow", String.valueOf(item.feedId));
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Needs a login, and blocks a new post while the presenter reports three or more posts still
     * publishing. Otherwise the click is tracked and the publish screen opens with no preset data.
     */
    private void onPublishClick() {
        if (presenter.isLogin()) {
            if (presenter.getPublishingCount() >= 3) {
                ToastUtils2.defaultToast(getActivity(), "还有动态在等待处理哦");
            } else {
                presenter.trackClick("feedlist_mkfeed");
                presenter.openPublish(null);
            }
        } else {
            presenter.goToLogin();
        }
    }

    @Override
    public void scrollToTop() {
        // Skipped when the adapter is empty, so there is nothing to scroll to.
        if(recyclerView != null && feedAdapter != null && feedAdapter.getItemCount() > 0){
            recyclerView.scrollToFirstItem(false);
        }
    }

    public RecommendFeedPresenter createPresenter() {
        return new RecommendFeedPresenter(getActivity());
    }

    /**
     * 图片点击
     */
    @Override
    public void onFeedPicClick(@NonNull List<FeedContentsBean> picList, int positionInList, String itemAreaBlock) {
        presenter.trackClick("pic_click");
        presenter.showPicPreview(picList, positionInList, itemAreaBlock);
    }

    /**
     * 点赞状态更新
     */
    private void updateLikeState(boolean like, String feedId) {
        if (like) {
            feedAdapter.likeFeedLocally(feedId);
        } else {
            feedAdapter.unlikeFeedLocally(feedId);
        }
    }

    /**
     * 强制停止刷新
     *
     * @param hasMore 是否没有更多数据了
     */
    public void setRefreshEnd(boolean hasMore) {
        // Stops both header and footer animations, then passes the flag straight to setNoMoreData.
        if (recyclerView != null) {
            recyclerView.stop();
            recyclerView.setNoMoreData(hasMore);
        }
    }

    @Override
    public void onRecommendDataLoaded(RecommendPageData data) {
        // The first result, even a cached one, ends the pending idle load, so the loading state is
        // not shown afterwards.
        unregisterIdleHandler();
        loadingView.hideLoading();
        recyclerView.stop();
        // cached data is ignored once the list already has items
        if(feedAdapter.getItemCount() > 0 && data.isFromCache()){
            return;
        }
        List<CommunityDataBean> list = data.getDataList();
        // An empty or null list adds nothing and leaves the end flag unchanged. If the adapter is
        // still empty afterwards, paging is closed and the retry view set up. Example: a network
        // page with no rows on a fresh list leads to setRefreshEnd(true) and type 2 or 3.
        if (list != null && list.size() > 0) {
            feedAdapter.addData(list);
            setRefreshEnd(data.isEnd());
        }
        if (feedAdapter.getItemCount() <= 0) {
            setRefreshEnd(true);
            setupLoadingViewListeners();
        }
    }

    @Override
    public void onRecommendLoadError(Throwable throwable) {
        unregisterIdleHandler();
        loadingView.hideLoading();
        recyclerView.stop();
        // Error code "A00003" only closes paging, with no toast and no retry view. Any other error
        // shows the retry view when the list is empty and always toasts.
        if(throwable instanceof ApiException && "A00003".equals(((ApiException) throwable).getErrorCode())){
            setRefreshEnd(true);
        }else{
            if(feedAdapter.getItemCount() <= 0){
                setupLoadingViewListeners();
            }
            showNetworkErrorToast();
        }
    }

    private void showNetworkErrorToast() {
        // The message depends on the network state when the error is shown, not when the request
        // was made.
        if (NetUtils.isNetworkAvailable(getContext())) {
            ToastUtils2.defaultToast(getContext(), R.string.api_network_error);
        } else {
            ToastUtils2.defaultToast(getContext(), R.string.network_invalid_error);
        }
    }


    /**
     * 推荐feed列表加载
     */
    @Override
    public void onFeedListLoaded(List<FeedModel> feeds, boolean hasMore) {
        // The end state is applied even when the page is empty, so a null or empty list still
        // stops the footer.
        setRefreshEnd(hasMore);
        if (feeds != null && feeds.size() > 0) {
            feedAdapter.appendFeeds(feeds);
        }
    }

    /**
     * 获取feed列表失败
     *
     * @param errorMsg  错误信息
     * @param errorCode 错误码
     */
    @Override
    public void onFeedError(String errorMsg, String errorCode) {
        // Only "A00003" passes true; any other code passes false, so the footer stays usable for
        // another try.
        if ("A00003".equals(errorCode)) {
            setRefreshEnd(true);
        } else {
            setRefreshEnd(false);
        }
    }

    @Override
    public void onFollowSuccess(String uids) {
        presenter.trackEvent("2200101", "feedlist_follow", "followdone", "");
        // 更新关注人数统计
        presenter.updateFollowCount();
        // Settles the U_FOLLOWING state that onFollowClick or onFollowToggle set before the
        // request.
        feedAdapter.updateFollowState(uids, FeedConstants.U_FOLLOWED);
    }

    @Override
    public void onFollowFailed(String uids, String code, String msg) {
        // Rolls the optimistic U_FOLLOWING state back to U_NONE before telling the user.
        feedAdapter.updateFollowState(uids, FeedConstants.U_NONE);
        ToastUtils2.defaultToast(getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onUnfollowSuccess(String ids) {
        feedAdapter.unfollowUser(ids);
    }

    @Override
    public void onUnfollowFailed(String ids, Throwable throwable) {
        ToastUtils2.defaultToast(getActivity(), R.string.community_feed_unfollow_failed);
    }

    @Override
    public void onFollowCountUpdated(String feedId, long status) {
        feedAdapter.setFeedUnliked(feedId, status);
    }

    @Override
    public void onCountRequestFailed(String feedId, Throwable throwable) {
        // Only error code "B00004" changes the adapter: it sets the feed's count from "total" in
        // the error's extra JSON, or 1 when that JSON or key is missing. Other failures leave the
        // optimistic local state from onLikeClick in place.
        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            if (e.getErrorCode().equals("B00004")) {
                long likeCount;
                if (e.getExtraJsonData() != null) {
                    likeCount = JsonUtils.getLong(e.getExtraJsonData(), "total", 1);
                } else {
                    likeCount = 1;
                }
                feedAdapter.setFeedUnliked(feedId, likeCount);
            }
        }
    }

    /**
     * 点赞成功
     */
    @Override
    public void onLikeSuccess(String feedId, long status) {
        presenter.trackEvent("2200101", "", "feedlikedone", feedId);
        // Each successful like also runs the TASK_LIKE_5_FEEDS task before the adapter is updated
        // with the server status.
        TaskController.getInstance().executeTask(getContext(), TaskType.TASK_LIKE_5_FEEDS);
        feedAdapter.setFeedLiked(feedId, status);
    }

    /**
     * 点赞请求失败
     */
    @Override
    public void onLikeRequestFailed(String feedId, Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            // Same recovery as onCountRequestFailed, but marks the feed liked: with "B00004" and
            // extra JSON {"total": 8} the feed is set liked with count 8.
            if (e.getErrorCode().equals("B00004")) {
                long likeCount;
                if (e.getExtraJsonData() != null) {
                    likeCount = JsonUtils.getLong(e.getExtraJsonData(), "total", 1);
                } else {
                    likeCount = 1;
                }
                feedAdapter.setFeedLiked(feedId, likeCount);
            }
        }
    }

    /**
     * 删除feed成功
     */
    @Override
    public void onDeleteSuccess(String feedId) {
        ToastUtils2.defaultToast(getActivity(), R.string.community_feed_delete_mine_success);
        // The feed is removed from the adapter only after the presenter confirms the delete, not
        // when the dialog is confirmed.
        feedAdapter.removeFeed(feedId);
    }

    /**
     * 操作出错
     */
    @Override
    public void onOperationFailed(String type, String errorCode, String errorMsg) {
        ToastUtils2.defaultToast(getActivity(), errorCode);
    }

    /**
     * 操作完成
     */
    @Override
    public void onBehaviorDone(String behavior) {
        // Only the follow-user behavior produces a toast; every other behavior string is ignored.
        if ("BEHAVIOR_FOLLOW_USER".equals(behavior)) {
            ToastUtils2.defaultToast(getActivity(), R.string.community_feed_follow_success);
        }
    }

    /**
     * 点击头像
     */
    @Override
    public void onUserClick(@NonNull String id) {
        presenter.trackClick("feedlist_user");
        presenter.openUserCenter(id);
    }

    /**
     * 点击关注
     */
    @Override
    public void onFollowClick(@NonNull String id) {
        // The adapter shows U_FOLLOWING before the request goes out; onFollowSuccess or
        // onFollowFailed later sets the final state.
        if (presenter.isLogin()) {
            presenter.trackClick("feedlist_follow");
            feedAdapter.updateFollowState(id, FeedConstants.U_FOLLOWING);
            presenter.followUser(id);
        } else {
            presenter.goToLogin();
        }
    }

    /**
     * 点击整条Feed
     */
    @Override
    public void onFeedClick(@NonNull String id, long time) {
        presenter.trackClick("feedlist_detail");
        presenter.openFeedDetail(id, false, false);
    }

    /**
     * 点击更多操作
     */
    @Override
    public void onMoreAction(@NonNull String id, @NonNull String uid, @NonNull String nickname, @NonNull String action) {
        // A feed counts as the user's own only when the current uid is non-empty and equal to the
        // author uid; a logged-out user with an empty uid always gets the report flow.
        if (!TextUtils.isEmpty(presenter.getCurrentUid()) && presenter.getCurrentUid().equals(uid)) {   // 用户本人Feed
            confirmDeleteFeed(id, action);
        } else {
            confirmReportFeed(id, uid, nickname, action);
        }
    }

    /**
     * 点击评论
     */
    @Override
    public void onCommentClick(@NonNull String id, long time) {
        presenter.trackClick("feedlist_comment");

        // The third argument is true only when time is 0.
        presenter.openFeedDetail(id, true, time == 0);
    }

    /**
     * 点击点赞
     */
    @Override
    public void onLikeClick(@NonNull String id, @NonNull String uid, boolean isLike) {
        // isLike is the state before the tap, so true means unlike. The adapter changes first and
        // the request follows; the like callbacks then adjust the count.
        if (presenter.isLogin()) {
            if (isLike) {    // 已点赞，取消点赞
                presenter.trackClick("feedlist_unlike");
                updateLikeState(false, id);
                presenter.unlikeFeed(id, uid);
            } else {    // 点赞
                presenter.trackClick("feedlist_like");
                updateLikeState(true, id);
                presenter.likeFeed(id, uid);
            }
        } else {
            presenter.goToLogin();
        }
    }

    @Override
    public void onPrePublish(PrePublishBean prePublishBean) {

    }

    @Override
    public void onOtherAction(String id) {

    }

    /**
     * 点击话题
     */
    @Override
    public void onTopicClick(long topicId) {
        presenter.trackClick("feedlist_topic");
        presenter.openTopicDetail(topicId);//话题详情页
    }

    /**
     * 删除前确认
     */
    private void confirmDeleteFeed(String id, String action) {
        // Login is checked before the option dialog opens. Choosing delete dismisses it and opens
        // a second confirmation, and only that confirmation calls deleteFeed.
        if (presenter.isLogin()) {
            AcgCommonDialog.with(getActivity())
                    .setTitle(action)
                    .addOption(R.string.acg_common_dialog_delete, (dialog -> {
                        presenter.trackClick("feedlist_del");
                        dialog.dismiss();
                        showConfirmDialog(
                                getActivity(),
                                R.string.confirm_delete_tip,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presenter.deleteFeed(id);
                                    }
                                }
                        );
                    }))
                    .show();
        } else {
            presenter.goToLogin();
        }
    }

    /**
     * 删除确认框
     */
    public void showConfirmDialog(Activity context, int message, final View.OnClickListener onConfirmListener) {
        CartoonDialogDefault alertDialog = new CartoonDialogDefault(context);
        alertDialog.setMessage(message);
        // The dialog is dismissed before the caller's listener runs, so that listener receives the
        // positive button's view.
        alertDialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onConfirmListener.onClick(v);
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 举报前确认
     */
    private void confirmReportFeed(String id, String uid, String name, String action) {
        // Unlike the delete flow, the option dialog opens for anyone, and login is checked only
        // after the report option is picked.
        AcgCommonDialog.with(getActivity())
                .setTitle(action)
                .addOption(R.string.acg_common_dialog_report, (dialog -> {
                    presenter.trackClick("feedlist_rep");
                    dialog.dismiss();
                    if (presenter.isLogin()) {
                        presenter.reportFeed(id, uid, name);
                    } else {
                        presenter.goToLogin();
                    }
                }))
                .show();
    }

    /**
     * 取消关注dialog
     */
    private void showUnfollowDialog(String ids) {
        CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(R.string.un_follow_confirm_dialog_tip);

        // The unfollow request is sent only from this positive button; onUnfollowSuccess then
        // updates the adapter.
        dialog.setPositiveButton(R.string.dialog_un_follow_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.unfollowUser(ids);
            }
        });
        dialog.setNegativeButton(R.string.dialog_un_follow_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.refreshFeeds();
    }

    @Override
    public void onLoadMore() {
        // Guarded because checkLoadMore can call this from scroll callbacks.
        if(presenter != null){
            presenter.loadMore();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter's resources when the view goes away; the fields keep their
        // references until the next onViewCreated.
        if (feedAdapter != null) {
            feedAdapter.release();
        }
    }

    @Override
    protected void onSelectedChanged(boolean isSelect) {
        super.onSelectedChanged(isSelect);
    }

    @Override
    public void onFollowToggle(long userId, boolean isFollow) {
        if (presenter.isLogin()) {
            // isFollow is the current state, so true leads to the unfollow confirmation. Here the
            // follow request is sent before the adapter shows U_FOLLOWING, the reverse of
            // onFollowClick's order.
            if (isFollow) {
                presenter.reportAction("2200103", "uc_unfollow");
                showUnfollowDialog(String.valueOf(userId));
            } else {
                presenter.reportAction("2200103", "uc_follow");
                presenter.followUser(String.valueOf(userId));
                feedAdapter.updateFollowState(String.valueOf(userId), FeedConstants.U_FOLLOWING);
            }
        } else {
            presenter.goToLogin();
        }
    }

    @Override
    public void onUserCardClick(long userId, int position) {
        // The position is appended to the event name, so a card at position 2 reports
        // "user_card2".
        presenter.reportAction("2200103", "user_card" + position);
        presenter.openUserCenter(String.valueOf(userId));
    }

    @Override
    public void onBannerClick(@NonNull String type, @Nullable String param, int position) {
        // The event name carries the banner position, for example "community_banner0". Navigation
        // then depends only on type and param.
        presenter.reportAction("hd0101", "community_banner" + position);
        dispatchBannerClick(type, param);
    }

    @Override
    public void onTopicCardClick(TopicBean bean, int position) {
        presenter.reportAction("2200102", "topic_card" + position);
        // The topic id comes straight from the bean, so a null bean throws here.
        presenter.openTopicDetail(bean.topicId);
    }

    @Override
    public void onTopicMoreClick() {
        presenter.reportAction("2200102", "topic_more");
        presenter.openTopicList();
    }
}
