/*
 * Shows one topic's feeds as a vertical list with pull-to-refresh, paging and a loading, empty or
 * error view, and turns item gestures into presenter calls. onCreate reads the topic id from the
 * arguments. onViewCreated then gives the subclass's feed type to the presenter, builds the views
 * and requests the first page. The TopicFeedView callbacks, such as onFeedsLoaded, fill, append to
 * or patch the adapter. Likes and follows change the adapter first and send the request
 * afterwards; the follow error callback puts the state back. The host activity must implement
 * FeedCallback.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.biz.cartoon.community.topic.presenter.TopicDataHolder;
import com.iqiyi.acg.biz.cartoon.community.utils.BaseFeedAdapter;
import com.iqiyi.acg.communitycomponent.adapter.CommunityPageWrapper;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.task.controller.TaskController;
import com.iqiyi.commonwidget.event.FeedEvent;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.feed.FeedConstants;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.qualafen.crashreporter.utils.NetworkUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

/**
 * Subclasses supply getFeedType and may override createPresenter; all list, paging and click
 * handling is shared here.
 */
public abstract class BaseTopicFeedFragment extends AcgBaseCompatMvpFragment<TopicDataHolder>
        implements SwipeRefreshOverScrollLayout.OnRefreshListener, TopicFeedView {

    /**
     * Holds the list data. It is wrapped by pageWrapper, and only pageWrapper is set on the
     * RecyclerView.
     */
    public BaseFeedAdapter feedAdapter;

    /**
     * Read from the topic_id argument in onCreate, 0 when absent, and passed to every load
     * request.
     */
    public long topicId;

    /**
     * Wraps feedAdapter and is told through setNoMore whether paging has ended.
     */
    private CommunityPageWrapper pageWrapper;
    private RecyclerView recyclerView;
    private SwipeRefreshVPLayout refreshLayout;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private int defaultLoadType = 2;

    /**
     * The host activity, cast in onAttach. Attaching to an activity that does not implement
     * FeedCallback throws ClassCastException there.
     */
    private FeedCallback callback;

    /**
     * Builds a new TopicDataHolder through createPresenter on every call, so a subclass override
     * of createPresenter changes the presenter used.
     */
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (FeedCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, as set by factories like HotFeedFragment.newInstance;
        // otherwise this line throws.
        topicId = getArguments().getLong("topic_id", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_new_feed_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.feed_recycle_view);
        refreshLayout = view.findViewById(R.id.community_refresh_layout);
        loadingView = view.findViewById(R.id.feed_list_loading_view);

        // The feed type must reach the presenter before loadFirstPage sends the first request
        // below.
        mPresenter.setFeedType(getFeedType());

        // Order matters: the setup calls need the views found above. setupRecyclerView also
        // creates loadMoreListener and pageWrapper, which the load callbacks use through
        // updateLoadMoreStatus.
        setupRefreshLayout();
        setupLoadingView();
        setupRecyclerView();

        loadFirstPage();
    }

    /**
     * Shared by the first load and by the retry taps of the empty and error views. It always
     * requests the first page, never the next one.
     */
    private void loadFirstPage() {
        loadingView.setLoadType(0);
        mPresenter.loadFeeds(topicId);
    }

    private void setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#1CDD74"));
    }

    /**
     * The null check lets load callbacks and showLoadComplete run even if the view was never
     * built.
     */
    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void setupLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // This listener drives paging by calling onLoadMore. Its load status is reset by
        // updateLoadMoreStatus after each response.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreFeeds(topicId);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The super call keeps the listener's own paging logic. Only idle and dragging are
                // forwarded to the host; settling is ignored.
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://停止滑动状态
                        callback.onScrollIdle();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://正在拖动状态
                        callback.onScrollDragging();
                        break;
                    default:
                        break;
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        // The fragment registers itself as the item listener, so item taps come back to
        // onLikeClick, onFollowClick and the other click methods here.
        feedAdapter = new BaseFeedAdapter(getActivity());
        feedAdapter.setOnFeedItemListener(this);
        pageWrapper = new CommunityPageWrapper(feedAdapter);
        recyclerView.setAdapter(pageWrapper);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * A tap on the empty view retries from the first page only when a context exists and the
     * network is up. With no network it shows a toast, and with no context it does nothing.
     */
    public void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() != null && NetworkUtils2.isNetAvailable(getContext())) {
                    loadingView.setLoadType(0);
                    loadFirstPage();
                } else if (getContext() != null) {
                    ToastUtils2.defaultToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Uses the same retry rule as showEmptyView. onLoadError calls it only when the adapter holds
     * no items.
     */
    private void showGetDataError() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() != null && NetworkUtils2.isNetAvailable(getContext())) {
                    loadingView.setLoadType(0);
                    loadFirstPage();
                } else if (getContext() != null) {
                    ToastUtils2.defaultToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Serves both the first page and every refresh. The data is cleared before adding, so the new
     * page replaces the list; a null or empty result shows the empty view instead.
     */
    @Override
    public void onFeedsLoaded(List<FeedModel> feeds, boolean hasMore) {
        loadingView.hide();
        stopRefreshing();

        updateLoadMoreStatus(hasMore);

        feedAdapter.clearData();

        if (feeds != null && feeds.size() > 0) {
            feedAdapter.addData(feeds, false);
        } else {
            showEmptyView();
        }
    }

    /**
     * A null or empty page changes only the paging status, never the list.
     */
    @Override
    public void onMoreFeedsLoaded(List<FeedModel> feeds, boolean hasMore) {
        updateLoadMoreStatus(hasMore);
        if (feeds != null && feeds.size() > 0) {
            feedAdapter.appendData(feeds);
        }
    }

    /**
     * When hasMore is false, both the wrapper and the scroll listener are marked finished. The
     * first argument to setLoadStatus is true in both branches.
     */
    private void updateLoadMoreStatus(boolean hasMore) {
        if (hasMore) {
            pageWrapper.setNoMore(false);
            loadMoreListener.setLoadStatus(true, false);
        } else {
            pageWrapper.setNoMore(true);
            loadMoreListener.setLoadStatus(true, true);
        }
    }

    /**
     * For error code A00003, paging stays open and no toast appears. Any other code closes paging
     * and shows the message as a toast.
     */
    @Override
    public void onLoadError(String errorMessage, String errorCode) {
        loadingView.hide();
        stopRefreshing();

        if ("A00003".equals(errorCode)) {
            updateLoadMoreStatus(true);
        } else {
            updateLoadMoreStatus(false);
            ToastUtils2.defaultToast(getActivity(), errorMessage);
        }

        // The error view appears only when the list is empty, so a failed refresh keeps the old
        // feeds on screen.
        if (feedAdapter.getItemCount() <= 0) {
            showGetDataError();
        }
    }

    /**
     * Clears the loading and refresh indicators and reopens paging without touching the list.
     */
    public void showLoadComplete(){
        loadingView.hide();
        stopRefreshing();
        updateLoadMoreStatus(true);
    }

    /**
     * Unlike onLoadError, this shows no toast and no error view. Only the paging status changes,
     * by the same A00003 rule.
     */
    @Override
    public void onLoadMoreError(String errorMessage, String errorCode) {
        if ("A00003".equals(errorCode)) {
            updateLoadMoreStatus(true);
        } else {
            updateLoadMoreStatus(false);
        }
    }


    @Override
    public void onFollowUser(String userId) {
        // The trigger is keyed by this class's simple name, the same key onDestroy releases.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(BaseTopicFeedFragment.class.getSimpleName(),
                "BEHAVIOR_FOLLOW_USER", new AcgRouterUtils.TaskTriggerCallback() {
            @Override
            public void onResult(String taskName, String behaviour, boolean isSuccess) {
                if ("BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behaviour)
                        && !isSuccess) {
                    ToastUtils2.defaultToast(getActivity(), R.string.community_feed_follow_success);
                }
            }
        });
        // Runs right after the trigger call, not from its callback. It moves the user from the
        // FOLLOWING state set in onFollowClick to FOLLOWED.
        feedAdapter.updateFollowState(userId, FeedConstants.FOLLOW_STATE_FOLLOWED);
    }

    @Override
    public void onFollowUserError(String userId, String errorCode, String message) {
        // Puts the optimistic follow state back to unfollowed.
        feedAdapter.updateFollowState(userId, FeedConstants.FOLLOW_STATE_UNFOLLOWED);
        ToastUtils2.defaultToast(getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onCommentCountUpdated(String feedId, long totalComments) {
        feedAdapter.unlikeFeed(feedId, totalComments);
    }

    /**
     * Only an ApiException with code B00004 touches the adapter. It passes the total from the
     * exception's extra JSON, or 1 when there is no extra JSON or getLong falls back to its
     * default; any other error leaves the list alone. Example: extra JSON with total 7 gives
     * unlikeFeed(feedId, 7).
     */
    @Override
    public void onCommentCountFailed(String feedId, Throwable e) {
        long total = 1;
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            if (ex.getErrorCode().equals("B00004")) {
                if (ex.getExtraJsonData() != null) {
                    total = JsonUtils.getLong(ex.getExtraJsonData(), "total", 1L);
                }
                feedAdapter.unlikeFeed(feedId, total);
            }
        }
    }

    @Override
    public void onLikeCountUpdated(String feedId, long totalLikes) {
        feedAdapter.likeFeed(feedId, totalLikes);
    }

    /**
     * Asks for confirmation, then removes only the cached copy through deleteCachedFeed; no server
     * delete is requested here.
     */
    @Override
    public void confirmDeleteFeed(PrePublishBean bean) {
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCachedFeed(bean);
            }
        });
    }

    /**
     * Works in two steps. First it posts a FeedEvent of type 3 with the bean on the default
     * EventBus for other subscribers. Then it runs the ACTION_DELETE_CACHE_FEED action of the
     * ACG_FEED_CACHE_MANAGER component with the bean's id and status.
     */
    void deleteCachedFeed(PrePublishBean bean) {
        EventBus.getDefault().post(new FeedEvent(3, bean));
        March.builder("ACG_FEED_CACHE_MANAGER", getActivity(), "ACTION_DELETE_CACHE_FEED")
                .extraLong("FEED_ID", bean.feedId)
                .extraInt("FEED_STATU", bean.getFeedStatu())
                .build()
                .run();
    }

    /**
     * Mirrors onCommentCountFailed for likes, with the same B00004 rule and the same default of 1.
     */
    @Override
    public void onLikeCountFailed(String feedId, Throwable e) {
        long total = 1;
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            if (ex.getErrorCode().equals("B00004")) {
                if (ex.getExtraJsonData() != null) {
                    total = JsonUtils.getLong(ex.getExtraJsonData(), "total", 1L);
                }
                feedAdapter.likeFeed(feedId, total);
            }
        }
    }

    @Override
    public void onDeleteMineSuccess(String feedId) {
        ToastUtils2.defaultToast(getActivity(), R.string.community_feed_delete_mine_success);
        feedAdapter.removeFeed(feedId);
    }

    @Override
    public void onFeedOperationError(String feedId, String message, String errorCode) {
        ToastUtils2.defaultToast(getActivity(), message);
    }

    /**
     * Does nothing before the view is built or while the list is empty.
     */
    @Override
    public void scrollToTop() {
        if (recyclerView != null && feedAdapter != null && feedAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Scrolls up and shows the spinner at once, then requests the first page 1000 ms later on a
     * Handler bound to the calling thread's Looper. mPresenter is checked again when the delayed
     * task runs. Unlike onRefresh, this path never calls the host's onPullRefresh.
     */
    public void refreshFeeds() {
        scrollToTop();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (mPresenter != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        mPresenter.loadFeeds(topicId);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onPicClick(@NonNull List<FeedContentsBean> allPicsData, int selectIndex, String feedId) {
        mPresenter.reportClick("pic_click");
        mPresenter.openPictureViewer(allPicsData, selectIndex, feedId);
    }

    /**
     * Changes only the displayed count; onLikeClick sends the request separately.
     */
    private void updateLikeState(boolean like, String feedId) {
        if (like) {
            feedAdapter.incrementLikeCount(feedId);
        } else {
            feedAdapter.decrementLikeCount(feedId);
        }
    }

    @Override
    public void onUserClick(@NonNull String userId) {
        mPresenter.reportClick("feedlist_user");
        mPresenter.openUserPage(userId);
    }

    /**
     * A user who is not logged in is sent to login with no state change. Otherwise the button
     * shows FOLLOWING before the request, and onFollowUser or onFollowUserError settles it.
     */
    @Override
    public void onFollowClick(@NonNull String userId) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else {
            mPresenter.reportClick("feedlist_follow");
            feedAdapter.updateFollowState(userId, FeedConstants.FOLLOW_STATE_FOLLOWING);
            mPresenter.followUser(userId);
        }
    }

    /**
     * The topicId argument is not used, and the detail opens with both flags false.
     */
    @Override
    public void onFeedClick(@NonNull String feedId, long topicId) {
        mPresenter.reportClick("feedlist_detail");
        mPresenter.openFeedDetail(feedId, false, false);
    }

    /**
     * The owner check needs a non-empty current user id equal to the feed's userId. Owners get the
     * delete menu; everyone else gets the report menu.
     */
    @Override
    public void onFeedMenuClick(@NonNull final String feedId, @NonNull final String userId, @NonNull final String iqId, @NonNull final String itemString) {
        if (!TextUtils.isEmpty(mPresenter.getUserId()) && mPresenter.getUserId().equals(userId)) {
            showDeleteDialog(feedId, itemString);
        } else {
            showReportDialog(feedId, userId, iqId, itemString);
        }
    }

    /**
     * Login is checked here before the menu shows. showReportDialog instead shows its menu first
     * and checks login after the report item is tapped.
     */
    private void showDeleteDialog(final String feedId, final String itemString) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else {
            AcgCommonDialog.with(getActivity())
                    .setTitle(itemString)
                    .addItem(R.string.acg_common_dialog_delete, dialog -> {
                        mPresenter.reportClick("feedlist_del");
                        dialog.dismiss();
                        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bean carries upload status 3 and the numeric id. A feedId
                                // that does not parse as a long leaves the id unset by this code,
                                // and both deletions still run.
                                PrePublishBean bean = new PrePublishBean();
                                bean.setUploadStatu(3);
                                try {
                                    bean.feedId = Long.parseLong(feedId);
                                } catch (Exception e) {

                                }
                                // Cache removal runs first, then the server delete with the
                                // original string id.
                                deleteCachedFeed(bean);
                                mPresenter.deleteFeed(feedId);
                            }
                        });
                    })
                    .show();
        }
    }

    private void showReportDialog(final String feedId, final String userId, final String iqId, final String itemString) {
        AcgCommonDialog.with(getActivity())
                .setTitle(itemString)
                .addItem(R.string.acg_common_dialog_report,
                        dialog -> {
                            mPresenter.reportClick("feedlist_rep");
                            dialog.dismiss();
                            if (!mPresenter.isLogin()) {
                                mPresenter.toLogin();
                            } else {
                                mPresenter.reportFeed(feedId, userId, iqId);
                            }
                        })
                .show();
    }

    /**
     * Builds the dialog and wires its buttons: the positive button dismisses before running
     * onConfirm, and the negative button only dismisses.
     */
    public void showConfirmDialog(Activity activity, int resId, final View.OnClickListener onConfirm) {
        final CartoonDialogDefault alertDialog = new CartoonDialogDefault(activity);
        alertDialog.setMessage(resId);
        alertDialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onCommentClick(@NonNull String feedId, long totalComments) {
        mPresenter.reportClick("feedlist_comment");
        // The third flag is true only when the feed has no comments yet.
        mPresenter.openFeedDetail(feedId, true, totalComments == 0);
    }

    /**
     * isLiked is the state before the tap, so true means unlike. The shown count is adjusted
     * through updateLikeState before the request goes out. Only the like path records a
     * TASK_LIKE_5_FEEDS task.
     */
    @Override
    public void onLikeClick(@NonNull String feedId, @NonNull String userId, boolean isLiked) {
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
        } else {
            //如果没有点赞则是点赞，否则是取消点赞
            if (isLiked) {
                mPresenter.reportClick("feedlist_unlike");
                updateLikeState(false, feedId);
                mPresenter.unlikeFeed(feedId, userId);
            } else {
                mPresenter.reportClick("feedlist_like");
                updateLikeState(true, feedId);
                mPresenter.likeFeed(feedId, userId);
                TaskController.getInstance().recordTask(getContext(), TaskType.TASK_LIKE_5_FEEDS);
            }
        }
    }

    @Override
    public void onTopicClick(long topicId) {
        mPresenter.reportClick("feedlist_topic");
        mPresenter.openTopicDetail(topicId);
    }

    /**
     * Passed to the presenter in onViewCreated before the first load.
     */
    public abstract int getFeedType();

    /**
     * Override to supply another presenter; getPresenter calls this each time.
     */
    public TopicDataHolder createPresenter() {
        return new TopicDataHolder(getActivity());
    }

    /**
     * The pull gesture path: the host hears onPullRefresh before the first page is requested
     * again. onFeedsLoaded or onLoadError then stops the spinner.
     */
    @Override
    public void onRefresh() {
        callback.onPullRefresh();
        mPresenter.loadFeeds(topicId);
    }

    /**
     * Releases the follow-task trigger that onFollowUser registered under this class's simple
     * name.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(BaseTopicFeedFragment.class.getSimpleName());
    }

    /**
     * Must be implemented by the host activity, as the cast in onAttach requires.
     */
    public interface FeedCallback {
        void onPullRefresh();

        void onScrollIdle();

        void onScrollDragging();
    }
}
