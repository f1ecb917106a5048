/*
 * Runs the follow tab of a community feed: a pull-to-refresh list whose data comes from a
 * CommunityFeedPresenter, which reports back through the FollowFeedView callbacks with follow
 * data, feed pages or recommended users. Clicks from FollowFeedAdapter come back here, usually
 * send a click pingback, and hand off to the presenter for navigation, liking, following, deleting
 * or reporting. Likes and follows update the adapter at once, before the request. An integer
 * feed-list state kept by the presenter is set from login status in initState, changed by EventBus
 * feed events and removals, and picks the pingback block sent on user and follow clicks. Listeners
 * are registered in onAttach and onViewCreated and removed in onDetach and onDestroyView.
 */
package com.iqiyi.acg.communitycomponent.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.iqiyi.acg.communitycomponent.presenter.CommunityFeedPresenter;
import com.iqiyi.acg.communitycomponent.adapter.FollowFeedAdapter;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoChangeListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.commonwidget.event.FeedEvent;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.feed.FeedConstants;
import com.iqiyi.commonwidget.ptr.FootWrapperPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FollowDataBean;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * The same instance is passed as the list's refresh listener and as the adapter's feed, login-tip
 * and interested-user listener, so all of those callbacks arrive in the methods below.
 */
public class FollowFeedFragment extends AcgBaseCompatMvpFragment<CommunityFeedPresenter> implements
        View.OnClickListener, FollowFeedView {

    /**
     * Assigned in onViewCreated; stopRefresh, finishRefresh and checkLoadMore check it for null so
     * that calls made before then do nothing.
     */
    private FootWrapperPtrRecyclerView recyclerView;
    private LoadingView loadingView;
    private FeedPublishButton publishButton;

    /**
     * Kept from onAttach and used by showNetworkError, onDeleteError and deleteCacheFeed instead
     * of getActivity().
     */
    private Context mContext;
    private FollowFeedAdapter feedAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Re-runs initState when the login state flips or the logged-in user id changes; a callback
     * whose isLogin argument is false returns before anything is compared.
     */
    private UserInfoChangeListener mUserInfoChangedListener = new UserInfoChangeListener() {
        @Override
        public void onUserInfoChanged(boolean isLogin, AcgUserInfo old, AcgUserInfo curr) {
            if (!isLogin) {
                return;
            }
            // XOR is true when exactly one of old and current is logged in, e.g. false then true
            // after a login; with both logged in, a different userId counts as an account switch.
            if (old.isLogin ^ curr.isLogin) {
                //登录状态变化
                initState();
            } else if (old.isLogin && !old.userId.equals(curr.userId)) {
                //切换账号
                initState();
            }
        }
    };
    public static Boolean sFeedEnabled = true;

    public FollowFeedFragment() {
    }

    /**
     * Builds a fresh CommunityFeedPresenter on each call through createPresenter instead of
     * returning a stored one.
     */
    @Override
    public CommunityFeedPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * EventBus registration here lets onFeedCallback receive feed events for as long as the
     * fragment is attached; onDetach undoes it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mContext = context;
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.follow_feed_fragment_layout, container, false);
    }

    /**
     * Order matters: the presenter is attached and the three views are looked up first, because
     * every init helper and initState dereferences those fields.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPresenter.attachView(this);

        recyclerView = view.findViewById(R.id.follow_feed_recycle_view);
        loadingView = view.findViewById(R.id.follow_feed_loading_view);
        publishButton = view.findViewById(R.id.publish_btn);

        initPublishButton();
        initRecyclerView();
        initLoadingView();

        // Type 0 is also the value each retry listener in setupLoadingListeners sets just before
        // calling refreshData.
        loadingView.setLoadType(0);
        initState();

        // Keyed by the class's simple name; onDestroyView unregisters with the same key.
        UserManager.registerUserInfoChangedListener(FollowFeedFragment.class.getSimpleName(), mUserInfoChangedListener);
    }

    /**
     * Wires the publish button and, on the first run only, marks it as first-in through a
     * shared-preference flag that is then written false, so later view creations skip that
     * marking.
     */
    private void initPublishButton() {
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPublishClick();
            }
        });


        // A default of true means a missing key counts as the first entry.
        boolean isFirstIn = (boolean) getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        if (isFirstIn) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            publishButton.setIsFirstInPublish(isFirstIn);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the refresh and load views, a vertical linear layout, a scroll listener and the
     * adapter. The scroll listener uses publishButton, so initPublishButton must run before this,
     * as it does in onViewCreated.
     */
    private void initRecyclerView() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setRefreshView(new CommonHeadView(getContext()));
        recyclerView.setLoadView(new CommonLoadingWeakView(getContext()));

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        // Idle tells the publish button that scrolling stopped and dragging that it started;
        // settling is ignored. Every scroll step also checks whether to preload the next page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        publishButton.onScrollStopped();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        publishButton.onScrollStarted();
                        break;
                    default:
                        break;
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                checkLoadMore();
            }
        });
        feedAdapter = new FollowFeedAdapter(getActivity());
        feedAdapter.setOnFeedItemListener(this);
        feedAdapter.setOnLoginTipClickListener(this);
        feedAdapter.setOnInterestedItemUserListener(this);
        recyclerView.setAdapter(feedAdapter);

        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Calls onLoadMore once the last visible position is within 5 of the end, e.g. with 20 items
     * any last-visible position from 15 up triggers it. Loading is also held back while the
     * fragment is not resumed or while finishRefresh has turned load-more off.
     */
    private void checkLoadMore() {
        if (recyclerView == null) {
            return;
        }

        // 距离底部5项以内时预加载
        int totalCount = RecyclerViewUtils.getTotalItemCount(recyclerView.getContentView());
        // Lists of 5 items or fewer never preload; this also keeps the threshold above zero, where
        // any visible position would match.
        if (totalCount - 5 <= 0) {
            return;
        }
        int lastVisible = recyclerView.getLastVisiblePosition();

        if (lastVisible >= (totalCount - 5) && isResumed() && recyclerView.isLoadMoreEnabled()) {
            onLoadMore();
        }
    }

    /**
     * Positive button dismisses and asks the presenter to unfollow userId; the negative button
     * only dismisses.
     */
    private void showUnfollowDialog(final String userId) {
        CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        dialog.setPositiveButton(R.string.dialog_un_follow_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mPresenter.unfollowUser(userId);
            }
        });

        dialog.setNegativeButton(R.string.dialog_un_follow_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Logged in: moves the state to 2 unless it is already 3, so a 3 survives a repeat check.
     * Logged out: always sets 1.
     */
    private void initState() {
        if (mPresenter.isLogin()) {
            if (mPresenter.getFeedListState().intValue() != 3) {
                mPresenter.setFeedListState(2);
            }
        } else {
            mPresenter.setFeedListState(1);
        }
    }

    private void initLoadingView() {
        //内容无加载页面背景
        loadingView.setBackground(R.color.white);
    }

    /**
     * Logs the cache manager's uploading and failed counts while online. The March call returns a
     * list whose entries at indexes 1 and 2 are read as those counts, so it must hold at least
     * three entries.
     */
    void reportFeedCacheCount() {
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            LogUtils.e("FeedCacheManager",
                    getClass().getName() + "    click public feed\n网络未连接");
        } else {
            List list = (List) March.create("ACG_FEED_CACHE_MANAGER", getActivity(),
                    "ACTION_GET_ALL_CACHE_COUNT").build().call();
            LogUtils.e("FeedCacheManager",
                    getClass().getName() + "    click public feed   uploadingCount:" + list.get(1)
                            + "    failCount:" + list.get(2));
        }
    }

    /**
     * Logged-in users with 3 or more feeds still uploading get a toast instead of the publisher,
     * e.g. 2 uploading goes ahead and 3 is blocked; logged-out users are sent to login. Cache
     * counts are logged first in every case.
     */
    private void onPublishClick() {
        reportFeedCacheCount();
        if (mPresenter.isLogin()) {
            if (mPresenter.getUploadingFeedCount() >= 3) {
                ToastUtils2.defaultToast(getActivity(), "还有动态在等待处理哦");
            } else {
                mPresenter.sendClickPingback("hd0104", "feedlist_mkfeed");
                mPresenter.toPublishFeed();
            }
        } else {
            mPresenter.toLogin();
        }
    }

    /**
     * Chooses the loading-view page for a list with nothing to show: type 3 with an empty listener
     * when online, type 2 with an error listener when offline. Both retry listeners behave the
     * same way: with network they switch back to type 0 and refresh, otherwise they toast.
     * getContext() is checked because it returns null once the fragment is detached.
     */
    private void setupLoadingListeners() {
        if (NetUtils.isNetworkAvailable(getActivity())) {
            loadingView.setLoadType(3);
            loadingView.setEmptyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && NetworkUtil.isNetAvailable(getContext())) {
                        loadingView.setLoadType(0);
                        mPresenter.refreshData();
                    } else if (getContext() != null) {
                        ToastUtils2.defaultToast(getContext(),
                                R.string.loadingview_network_failed_try_later);
                    }
                }
            });
        } else {
            loadingView.setLoadType(2);
            loadingView.setErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && NetworkUtil.isNetAvailable(getContext())) {
                        loadingView.setLoadType(0);
                        mPresenter.refreshData();
                    } else if (getContext() != null) {
                        ToastUtils2.defaultToast(getContext(),
                                R.string.loadingview_network_failed_try_later);
                    }
                }
            });
        }
    }

    /**
     * Stops the refresh or load animation without touching load-more, unlike finishRefresh.
     */
    private void stopRefresh() {
        if (recyclerView != null) {
            recyclerView.stop();
        }
    }

    /**
     * Stops the refresh and enables load-more only when hasMore is true; error callbacks pass
     * false, which keeps checkLoadMore from firing until a later success passes true.
     */
    @Override
    public void finishRefresh(boolean hasMore) {
        if (recyclerView != null) {
            recyclerView.stop();
            recyclerView.setLoadMoreEnabled(hasMore);
        }
    }

    /**
     * Only the follow behavior produces feedback here; any other string is ignored.
     */
    @Override
    public void onBehaviorEvent(String behavior) {
        if ("BEHAVIOR_FOLLOW_USER".equals(behavior)) {
            ToastUtils2.defaultToast(getActivity(), R.string.community_feed_follow_success);
        }
    }

    /**
     * Jumps to the first row without animation, and only when the adapter has at least one item.
     */
    @Override
    public void scrollToTop() {
        if (recyclerView != null && feedAdapter != null && feedAdapter.getItemCount() > 0) {
            recyclerView.getContentView().scrollToPosition(0);
        }
    }

    /**
     * Pairs with the register call in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    public CommunityFeedPresenter createPresenter() {
        return new CommunityFeedPresenter(getContext());
    }

    /**
     * Only scrolls to the top; the loading view itself is not changed here.
     */
    @Override
    public void showLoadingView() {
        scrollToTop();
    }

    /**
     * Unlike the other helpers, this does not check recyclerView for null, so onViewCreated must
     * have run first.
     */
    public void autoRefresh() {
        scrollToTop();
        recyclerView.doAutoRefresh();
    }

    /**
     * A null or empty list leaves the adapter's existing follow data in place.
     */
    @Override
    public void showFollowList(List<FollowDataBean> list) {
        loadingView.hideLoading();
        stopRefresh();

        if (list != null && list.size() > 0) {
            feedAdapter.setFollowData(list);
        }
    }

    /**
     * An ApiException with code followFeedEmpty only sets state 3. Any other error shows the
     * presenter's cached feeds, falls back to the empty or error page if the adapter is still
     * empty, and toasts. Load-more is disabled in both cases.
     */
    @Override
    public void showFollowError(Throwable t) {
        loadingView.hideLoading();
        stopRefresh();
        finishRefresh(false);

        if (t instanceof ApiException && ((ApiException) t).getErrorCode().equals(
                "followFeedEmpty")) {
            mPresenter.setFeedListState(3);
        } else {
            feedAdapter.addOrUpdateFeeds(mPresenter.getCachedFeeds());

            if (feedAdapter.getItemCount() <= 0) {
                //暂无数据展示
                setupLoadingListeners();
            }
            showNetworkError();
        }
    }

    /**
     * Tells apart a failed request while online from having no network at all.
     */
    private void showNetworkError() {
        if (NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils2.defaultToast(mContext, R.string.api_network_error);
        } else {
            ToastUtils2.defaultToast(mContext, R.string.network_invalid_error);
        }
    }

    /**
     * Appends rather than replaces, so it handles later pages; load-more stays on only while
     * hasMore is true.
     */
    @Override
    public void showFeedList(List<FeedModel> list, boolean hasMore) {
        finishRefresh(hasMore);

        if (list != null && list.size() > 0) {
            feedAdapter.appendFeeds(list);
        }
    }

    @Override
    public void showFeedError(Throwable t) {
        finishRefresh(false);
    }

    /**
     * The second argument to setRecommendData tells the adapter whether the user is logged out.
     * With hasMore false and, e.g., 2 users, loadMoreRecommendUsers is called at once. An empty
     * result leaves the adapter as it is and, if the adapter holds no items, sets up the empty or
     * error page.
     */
    @Override
    public void showRecommendUsers(List<RecommendUserInfo> list, boolean hasMore) {
        loadingView.hideLoading();
        stopRefresh();
        finishRefresh(hasMore);

        if (list != null && list.size() > 0) {
            feedAdapter.setRecommendData(list, !mPresenter.isLogin());
            if (!hasMore && list.size() <= 3) {
                // 全部推荐少于3个时，直接加载更多
                mPresenter.loadMoreRecommendUsers();
            }
        } else if (feedAdapter.getItemCount() <= 0) {
            setupLoadingListeners();
        }
    }

    /**
     * Same cleanup as showFollowError's fallback path: stop loading, disable load-more, show the
     * empty or error page if nothing is listed, then toast.
     */
    @Override
    public void showRecommendError(Throwable t) {
        loadingView.hideLoading();
        stopRefresh();
        finishRefresh(false);

        if (feedAdapter.getItemCount() <= 0) {
            setupLoadingListeners();
        }

        showNetworkError();
    }

    /**
     * Appends a further page of recommended users; load-more follows hasMore.
     */
    @Override
    public void showMoreRecommendUsers(List<RecommendUserInfo> list, boolean hasMore) {
        finishRefresh(hasMore);

        if (list != null && list.size() > 0) {
            feedAdapter.appendRecommendUsers(list);
        }
    }

    @Override
    public void showMoreRecommendError(Throwable t) {
        finishRefresh(false);
    }

    /**
     * When removeFeedById returns true the state becomes 3, the same rule onFeedCallback applies
     * to type-3 events.
     */
    @Override
    public void onDeleteSuccess(String feedId) {
        ToastUtils2.defaultToast(getActivity(), R.string.community_feed_delete_mine_success);

        if (feedAdapter.removeFeedById(feedId)) {
            mPresenter.setFeedListState(3);
        }
    }

    /**
     * No network gets one message; any failure while online gets the API-exception message.
     */
    @Override
    public void onDeleteError(Throwable e) {
        if(!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils2.defaultToast(mContext, R.string.network_error_tip);
        } else {
            ToastUtils2.defaultToast(mContext, R.string.network_api_exception);
        }
    }

    /**
     * Replaces the adapter's liked state with the count from the like request.
     */
    @Override
    public void updateLikeCount(String feedId, long likeCount) {
        feedAdapter.setLikedWithCount(feedId, likeCount);
    }

    /**
     * For error code B00004 the adapter still marks the feed liked, using the extra JSON field
     * total, or 1 if the extra data or field is missing. Any other error leaves the state that
     * onLikeClick set in place.
     */
    @Override
    public void onLikeError(String feedId, Throwable t) {
        if (t instanceof ApiException) {
            ApiException exception = (ApiException) t;
            if (exception.getErrorCode().equals("B00004")) {
                long likedCount = 1;
                if (exception.getExtraJsonData() != null) {
                    likedCount = JsonUtils.getLong(exception.getExtraJsonData(), "total", 1L);
                }

                feedAdapter.setLikedWithCount(feedId, likedCount);
            }
        }
    }

    @Override
    public void updateCommentCount(String feedId, long commentCount) {
        feedAdapter.setUnlikedWithCount(feedId, commentCount);
    }

    @Override
    public void onCommentError(String feedId, Throwable t) {
        if (t instanceof ApiException) {
            ApiException exception = (ApiException) t;
            if (exception.getErrorCode().equals("B00004")) {
                long commentCount = 1;
                if (exception.getExtraJsonData() != null) {
                    commentCount = JsonUtils.getLong(exception.getExtraJsonData(), "total", 1L);
                }

                feedAdapter.setUnlikedWithCount(feedId, commentCount);
            }
        }
    }

    /**
     * Tells the presenter first, then replaces the following state that onFollowClick or
     * onFollowToggle set with followed.
     */
    @Override
    public void onFollowSuccess(String uid) {
        mPresenter.notifyFollowSuccess();
        feedAdapter.updateFollowState(uid, FeedConstants.STATE_FOLLOWED);
    }

    /**
     * Rolls the adapter back to unfollowed after the early following state.
     */
    @Override
    public void onFollowError(String uid, Throwable e) {
        ToastUtils2.defaultToast(getActivity(), R.string.community_feed_follow_failed);
        feedAdapter.updateFollowState(uid, FeedConstants.STATE_UNFOLLOWED);
    }

    /**
     * Resets the follow button of that user in the interested-user cards.
     */
    @Override
    public void onUnfollowSuccess(String uid) {
        feedAdapter.resetInterestedUserFollow(uid);
    }

    @Override
    public void onUnfollowError(String uid, Throwable e) {
        ToastUtils2.defaultToast(getActivity(), R.string.community_feed_unfollow_failed);
    }

    /**
     * Clears the red dot stored under this class's name before refreshing; the refresh is skipped
     * if no presenter exists yet.
     */
    @Override
    public void onRefresh() {
        RedDotManager.getInstance().updateRedDot("FollowFeedFragment", false);
        if (mPresenter != null) {
            mPresenter.refreshData();
        }
    }

    /**
     * Pages the recommended users while the adapter holds a recommend item, otherwise pages the
     * followed feeds.
     */
    @Override
    public void onLoadMore() {
        if (feedAdapter.hasRecommendItem()) {
            mPresenter.loadMoreRecommendUsers();
        } else {
            mPresenter.loadMoreFeeds();
        }
    }

    /**
     * Sends the picture pingback, then opens the viewer at pos within the feed's contents.
     */
    @Override
    public void onPicClick(@NonNull List<FeedContentsBean> contentsBeans, int pos,
                           String feedid) {
        mPresenter.sendClickPingback("hd0104", "pic_click");
        mPresenter.toPictureViewer(contentsBeans, pos, feedid);
    }

    /**
     * State 2 sends the hd0104 pingback and any other state sends hd0105; onFollowClick uses the
     * same split.
     */
    @Override
    public void onUserClick(@NonNull String uid) {
        if (mPresenter.getFeedListState().intValue() == 2) {
            mPresenter.sendClickPingback("hd0104", "feedlist_user");
        } else {
            mPresenter.sendClickPingback("hd0105", "nofeedlist_user");
        }

        mPresenter.toUserDetail(uid);
    }

    /**
     * Logged-out users go to login with no pingback. Otherwise the adapter shows following before
     * the request, and onFollowSuccess or onFollowError settles it.
     */
    @Override
    public void onFollowClick(@NonNull String uid) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        if (mPresenter.getFeedListState().intValue() == 2) {
            mPresenter.sendClickPingback("hd0104", "feedlist_follow");
        } else {
            mPresenter.sendClickPingback("hd0105", "nofeedlist_follow");
        }

        feedAdapter.updateFollowState(uid, FeedConstants.STATE_FOLLOWING);
        mPresenter.followUser(uid);
    }

    /**
     * Opens the detail page with both flags false; onCommentClick passes true for the first flag.
     */
    @Override
    public void onFeedClick(@NonNull String feedId, long userId) {
        mPresenter.sendClickPingback("hd0104", "feedlist_detail");
        mPresenter.toFeedDetail(feedId, false, false);
    }

    /**
     * Offers delete when the current user id is non-empty and equals uid, otherwise report; the
     * emptiness check stops an empty current id from matching an empty uid.
     */
    @Override
    public void onMoreClick(@NonNull String feedid, @NonNull String uid,
                            @NonNull String authorUid, @NonNull String authorNick) {
        if (!TextUtils.isEmpty(mPresenter.getCurrentUserId())
                && mPresenter.getCurrentUserId().equals(uid)) {
            showDeleteDialog(feedid, authorNick);
        } else {
            showReportDialog(feedid, uid, authorUid, authorNick);
        }
    }

    /**
     * The call in onMoreClick passes its uid as reportUid and authorUid as uid, and they are
     * handed to reportFeed in that order. Login is checked inside the item handler, after the
     * pingback and dismissal.
     */
    private void showReportDialog(String feedid, String reportUid, String uid, String authorNick) {
        AcgCommonDialog.with(getActivity())
                .setTitle(authorNick)
                .addItem(R.string.acg_common_dialog_report, (dialog) -> {
                    mPresenter.sendClickPingback("hd0104", "feedlist_rep");
                    dialog.dismiss();

                    if (!mPresenter.isLogin()) {
                        mPresenter.toLogin();
                    } else {
                        mPresenter.reportFeed(feedid, reportUid, uid);
                    }
                })
                .show();
    }

    /**
     * Two steps: an action sheet with a delete item, then a confirm dialog. On confirm it builds a
     * PrePublishBean with upload status 3 and the parsed feed id, removes the cached copy, then
     * asks the presenter to delete. A non-numeric feedid is swallowed, leaving the bean's default
     * feedId.
     */
    private void showDeleteDialog(final String feedid, String authorNick) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else {
            AcgCommonDialog.with(getActivity())
                    .setTitle(authorNick)
                    .addItem(R.string.acg_common_dialog_delete, (dialog) -> {
                        mPresenter.sendClickPingback("hd0104", "feedlist_del");
                        dialog.dismiss();

                        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrePublishBean bean = new PrePublishBean();
                                bean.setUploadStatu(3);

                                try {
                                    bean.feedId = Long.parseLong(feedid);
                                } catch (Exception e){}

                                deleteCacheFeed(bean);

                                mPresenter.deleteFeed(feedid);
                            }
                        });
                    })
                    .show();
        }
    }

    /**
     * Positive button dismisses first and then runs confirmListener with the clicked view; the
     * negative button only dismisses.
     */
    public void showConfirmDialog(final Activity activity, final int contentRes,
                                  final View.OnClickListener confirmListener) {
        CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setMessage(contentRes);
        dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmListener.onClick(v);
            }
        });

        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The last flag is true only with no replies, e.g. replyCount 0 gives true and 4 gives false.
     */
    @Override
    public void onCommentClick(@NonNull String feedId, long replyCount) {
        mPresenter.sendClickPingback("hd0104", "feedlist_comment");
        mPresenter.toFeedDetail(feedId, true, replyCount == 0);
    }

    /**
     * Here hadLiked is the state before the click, so true leads to unlike. The adapter is flipped
     * before the request goes out.
     */
    @Override
    public void onLikeClick(@NonNull String feedId, @NonNull String uid, boolean hadLiked) {

        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        if (hadLiked) {
            mPresenter.sendClickPingback("hd0104", "feedlist_unlike");
            updateLikeState(false, feedId);
            mPresenter.unlikeFeed(feedId, uid);
        } else {
            mPresenter.sendClickPingback("hd0104", "feedlist_like");
            updateLikeState(true, feedId);
            mPresenter.likeFeed(feedId, uid);
        }
    }

    /**
     * Here the flag is the state to apply, not the previous one: true likes and false unlikes.
     */
    private void updateLikeState(boolean hadLiked, String feedId) {
        if (hadLiked) {
            feedAdapter.likeFeed(feedId);
        } else {
            feedAdapter.unlikeFeed(feedId);
        }
    }

    @Override
    public void onTopicClick(long topicId) {
        mPresenter.sendClickPingback("hd0104", "feedlist_topic");
        mPresenter.toTopicDetail(topicId);
    }

    /**
     * Confirms before deleting a failed upload's cached copy; with a null bean, confirming does
     * nothing.
     */
    @Override
    public void onFailFeedDelete(final PrePublishBean bean) {
        mPresenter.sendClickPingback("hd0104", "failfeed_del");

        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean != null) {
                    deleteCacheFeed(bean);
                }
            }
        });
    }

    /**
     * Posts a type-3 FeedEvent, which this fragment's own onFeedCallback also receives and uses to
     * drop the feed from the adapter, then asks the cache manager to delete by FEED_ID and
     * FEED_STATU.
     */
    void deleteCacheFeed(PrePublishBean bean) {
        EventBus.getDefault().post(new FeedEvent(3, bean));

        March.create("ACG_FEED_CACHE_MANAGER", mContext,
                "ACTION_DELETE_CACHE_FEED").putLong("FEED_ID", bean.feedId).putInt(
                "FEED_STATU", bean.getFeedStatu()).build().call();
    }

    /**
     * Only sends the pingback; path is not used here.
     */
    @Override
    public void onFailFeedRetry(String path) {
        mPresenter.sendClickPingback("hd0104", "failfeed_try");
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }

    /**
     * Releases the adapter and unregisters the user-info listener with the key used in
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != feedAdapter) {
            feedAdapter.release();
        }
        UserManager.unregisterUserInfoChangedListener(FollowFeedFragment.class.getSimpleName());
    }

    /**
     * From the recommended-user cards: followed users get the unfollow dialog, others are followed
     * right away with the adapter set to following. The long uid is converted to a string for the
     * presenter and the adapter.
     */
    @Override
    public void onFollowToggle(long uid, boolean followed) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        if (followed) {
            mPresenter.sendClickPingback("hd0106", "fuc_unfollow");
            showUnfollowDialog(String.valueOf(uid));
        } else {
            mPresenter.sendClickPingback("hd0106", "fuc_follow");
            mPresenter.followUser(String.valueOf(uid));
            feedAdapter.updateFollowState(String.valueOf(uid), FeedConstants.STATE_FOLLOWING);
        }
    }

    /**
     * The card index is appended to the pingback name, e.g. index 2 gives fuser_card2.
     */
    @Override
    public void onUserCardClick(long uid, int index) {
        mPresenter.sendClickPingback("hd0106", "fuser_card" + index);
        mPresenter.toUserDetail(String.valueOf(uid));
    }

    @Override
    public void onNotLoginClick() {
        mPresenter.sendClickPingback("hd0105", "nofeedlist_login");
        mPresenter.toLogin();
    }

    /**
     * Runs on the main thread and ignores events while logged out, with no bean, or before the
     * adapter exists. Type 0 scrolls up, then turns state 3 into 2, or adds or updates the bean as
     * a FeedModel. Type 1 turns state 3 into 2, or updates the matching item. Type 3 removes by
     * feed id and sets state 3 when removal succeeds. Any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedCallback(FeedEvent event) {
        if (!mPresenter.isLogin() || event == null || event.prePublishBean == null || feedAdapter == null) {
            return;
        }

        int eventType = event.eventType;
        if (eventType == 0) {
            //发布动态
            scrollToTop();

            if (mPresenter.getFeedListState().intValue() == 3) {
                mPresenter.setFeedListState(2);
            } else {
                FeedModel feedModel = event.prePublishBean.transform();
                feedAdapter.addOrUpdateFeed(feedModel);
            }
        } else if (eventType == 1) {
            if (mPresenter.getFeedListState().intValue() == 3) {
                mPresenter.setFeedListState(2);
            } else {
                // A negative position means the bean has no matching item in the list, and the
                // event is dropped.
                int position = feedAdapter.findPositionOfPrePublish(event.prePublishBean);

                if (position >= 0) {
                    FeedModel feedModel = feedAdapter.getFeedModelAt(position);
                    if (feedModel != null) {

                        // Only with status 3, the same value showDeleteDialog puts on its bean, is
                        // the bean's feed id copied onto the model; the status itself is always
                        // copied and the row refreshed.
                        if (event.prePublishBean.getFeedStatu() == 3) {
                            feedModel.setFeedid(event.prePublishBean.feedId);
                        }

                        feedModel.feedStatu = event.prePublishBean.getFeedStatu();
                        feedAdapter.refreshCommentCount(position);
                    }
                }
            }
        } else if (event.eventType == 3) {
            if (feedAdapter.removeFeedById(String.valueOf(event.prePublishBean.feedId))) {
                mPresenter.setFeedListState(3);
            }
        }
    }
}
