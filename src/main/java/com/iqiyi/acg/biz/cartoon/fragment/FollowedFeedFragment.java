/*
 * Lists feeds from followed users in a pull-to-refresh, load-more list and passes every user
 * action to a FollowedFeedPresenter, which answers through the FollowedFeedContract.IView
 * callbacks. After the view is built, it asks the presenter for cached feeds first and a network
 * refresh second. The results arrive in onCacheLoaded, the refresh callbacks and the load-more
 * callbacks, which update the adapter, the empty layout and the load-more state. Like, delete and
 * report actions also go through the presenter and come back as success or failure callbacks that
 * patch single items. Visible time is summed between onResume and onPause and sent in seconds when
 * the fragment is destroyed.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.biz.cartoon.community.utils.BaseFeedAdapter;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.communitycomponent.adapter.CommunityPageWrapper;
import com.iqiyi.acg.componentmodel.feed.FeedContentsBean;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.task.utils.TaskType;

import java.util.ArrayList;
import java.util.List;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

public class FollowedFeedFragment extends AcgBaseCompatMvpFragment<FollowedFeedPresenter> implements SwipeRefreshOverScrollLayout.OnRefreshListener, FollowedFeedContract.IView {

    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private BaseFeedAdapter feedAdapter;
    private LinearLayout emptyLayout;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private CommunityPageWrapper pageWrapper;
    private SwipeRefreshVPLayout refreshLayout;

    /**
     * Time of the latest onResume; onPause adds the span since then to viewDuration.
     */
    private long startTime;
    /**
     * Total visible milliseconds summed over every resume and pause pair, sent as whole seconds in
     * onDestroy.
     */
    private long viewDuration;

    public FollowedFeedFragment() {

    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Returns a new instance from createPresenter on each call.
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the host activity's title as a side effect of creating the view.
        getActivity().setTitle(R.string.mine_followed_feed);
        return inflater.inflate(R.layout.fragment_followed_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.followed_feed_recycle_view);
        loadingView = view.findViewById(R.id.followed_feed_loading_view);
        emptyLayout = view.findViewById(R.id.ll_empty_followed_feed);
        refreshLayout = view.findViewById(R.id.followed_feed_ptr_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));

        // The adapter and the load-more listener must exist before loadData runs, because the
        // presenter callbacks write to both.
        setupRecyclerView();
        setupLoadingView();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The listener calls presenter.loadMore when its base class asks for more items.
        // onScrollStateChanged is overridden with an empty body, so the base handling of
        // scroll-state changes is not run.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);

        feedAdapter = new BaseFeedAdapter(getContext());
        // Item events from the feed list, such as taps on images, users, likes, comments and
        // topics, come back to this fragment.
        feedAdapter.setOnFeedItemListener(this);
        // The list shows the page wrapper, not the feed adapter directly, and updateLoadState sets
        // hasMore on the wrapper.
        pageWrapper = new CommunityPageWrapper(feedAdapter);
        recyclerView.setAdapter(pageWrapper);
        feedAdapter.notifyDataSetChanged();
    }

    private void setupLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setCartoonErrorTextNotice(getString(R.string.loadingView_error));
        loadingView.setLoadType(0);
    }

    private void loadData() {
        // Cached feeds are requested before the network refresh so stored items can be shown while
        // the refresh is pending.
        presenter.loadCachedFeeds();
        presenter.refreshFeeds();
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void updateLoadState(boolean hasNoMore) {
        // Both branches pass true as the first load-status flag. They differ only in hasMore and
        // the second flag, which are false when the server reports no more items.
        if (hasNoMore) {
            pageWrapper.setHasMore(false);
            loadMoreListener.setLoadStatus(true, false);
        } else {
            pageWrapper.setHasMore(true);
            loadMoreListener.setLoadStatus(true, true);
        }
    }

    @Override
    public void onFeedImageClick(@NonNull List<FeedContentsBean> contents, int position, String feedId) {
        presenter.sendClickStatistics("pic_click");

        Bundle bundle = new Bundle();
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", feedId);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        // The contents are copied into a new ArrayList because putParcelableArrayList takes that
        // type.
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(contents));

        March.obtain("COMIC_PHOTO_BROWSER_COMPONENT")
                .setContext(getActivity())
                .setParams(bundle)
                .build()
                .run();
    }

    @Override
    public void onUserClick(@NonNull String userId) {
        presenter.sendClickStatistics("feedlist_user");
        presenter.openUserPage(userId);
    }

    @Override
    public void onImageUrlClick(@NonNull String imageUrl) {

    }

    @Override
    public void onFeedClick(@NonNull String feedId, long commentCount) {
        presenter.sendClickStatistics("feedlist_detail");

        presenter.openFeedDetail(feedId, false, false);
    }

    @Override
    public void onFeedMoreClick(@NonNull String feedId, @NonNull String feedFrom, @NonNull String feedTitle) {
        // Compares the logged-in user id with the feed's author: the user's own feeds get the
        // delete dialog, and all other feeds get the report dialog, including when nobody is
        // logged in.
        if (!TextUtils.isEmpty(UserUtils.getUserId()) && UserUtils.getUserId().equals(feedFrom)) {
            showDeleteDialog(feedId);
        } else {
            showReportDialog(feedId, feedFrom, feedTitle);
        }
    }

    private void showDeleteDialog(String feedId) {
        CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
        // Deleting takes two steps: this button closes the first dialog and opens a confirmation,
        // and only the confirm button there calls deleteFeed.
        dialog.setPositiveButton("删除", view -> {
            presenter.sendClickStatistics("feedlist_del");
            dialog.dismiss();
            showConfirmDialog(getActivity(), R.string.community_feed_delete_confirm, clickedView -> {
                presenter.deleteFeed(feedId);
            });
        });
    }

    public void showConfirmDialog(Activity activity, int message,
                                  View.OnClickListener listener) {
        CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setMessage(message);
        // The confirm button closes the dialog and then runs the caller's action; the cancel
        // button only closes it.
        dialog.setPositiveButton("确定", (view) -> {
            dialog.dismiss();
            listener.onClick(view);
        });
        dialog.setNegativeButton("取消", (view) -> {
            dialog.dismiss();
        });
    }

    private void showReportDialog(String feedId, String from, String feedTitle) {
        CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
        dialog.setPositiveButton("举报", view -> {
            presenter.sendClickStatistics("feedlist_rep");
            dialog.dismiss();
            // The report is sent at once, without the confirmation step that delete has.
            presenter.reportFeed(feedId, from, feedTitle);
        });
    }

    private void markFeedLiked(String feedId) {
        feedAdapter.setFeedLiked(feedId);
    }

    private void showErrorState() {
        // Picks one of two error displays by network state. Both retry handlers reset the load
        // type to 0 and rerun loadData, which reloads the cache and refreshes again.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            loadingView.setLoadType(3);
            loadingView.setCartoonErrorListener((v) -> {
                loadingView.setLoadType(0);
                loadData();
            });
        } else {
            //无网络状态提示
            loadingView.setLoadType(2);
            loadingView.setNetErrorListener(v -> {
                loadingView.setLoadType(0);
                loadData();
            });
        }
        showLoadingView();
    }

    @Override
    public void onFeedCommentClick(@NonNull String feedId, long commentCount) {
        presenter.sendClickStatistics("feedlist_comment");

        // Opens the detail with the second flag true, and with the third flag true only when the
        // feed has no comments yet.
        presenter.openFeedDetail(feedId, true, commentCount == 0);
    }

    @Override
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String feedFrom, boolean isLiked) {
        // isLiked is the state before the tap. A liked feed is unliked through the presenter. An
        // unliked feed is first marked liked in the adapter, and the server count arrives later in
        // onLikeSuccess.
        if (isLiked) {
            presenter.unlikeFeed(feedId, feedFrom);
            presenter.sendClickStatistics("feedlist_unlike");
        } else {
            markFeedLiked(feedId);
            presenter.sendClickStatistics("feedlist_like");

            presenter.likeFeed(feedId, feedFrom);
        }
    }

    @Override
    public void onTopicClick(long topicId) {
        presenter.sendClickStatistics("feeddetail_topic");
        presenter.openTopicPage(topicId);
    }

    @Override
    public void onCacheLoaded(List<com.iqiyi.dataloader.beans.community.FeedModel> models) {
        // A null or empty cache keeps the loading view up while the network refresh is still
        // pending.
        if (models == null || models.size() <= 0) {
            showLoadingView();
            return;
        }
        loadingView.hide();
        feedAdapter.addData(models, true);
    }

    @Override
    public void onRefreshSuccess(List<com.iqiyi.dataloader.beans.community.FeedModel> models, boolean hasNoMore) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        updateLoadState(hasNoMore);
        // A non-empty result hides the empty layout and loads with the addData flag false, while
        // the cache path passes true. An empty result shows the empty layout and clears the
        // adapter, which drops any cached items.
        if (models != null && models.size() > 0) {
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
            feedAdapter.addData(models, false);
            loadingView.hide();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            loadingView.hide();
            feedAdapter.clearData();
        }
    }

    @Override
    public void onRefreshFailed(String errorCode, String msg) {
        ToastUtils2.defaultToast(getActivity(), msg);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // A failure leaves load-more enabled, and the error screen appears only when the list has
        // no items at all, cached or fresh.
        updateLoadState(false);
        if (feedAdapter.getItemCount() <= 0) {
            showErrorState();
        }
    }

    @Override
    public void onLoadMoreSuccess(List<com.iqiyi.dataloader.beans.community.FeedModel> models, boolean hasNoMore) {
        updateLoadState(hasNoMore);
        // An empty page only updates the load state; nothing is appended.
        if (models != null && models.size() > 0) {
            feedAdapter.addMoreData(models);
        }
    }

    @Override
    public void onLoadMoreFailed(String errorCode, String msg) {
        updateLoadState(false);
        ToastUtils2.defaultToast(getActivity(), msg);
    }

    @Override
    public void onLikeSuccess(String feedId, long likeCount) {
        // Each successful like reports progress on the like-feeds task before the item's like
        // count is updated.
        com.iqiyi.acg.task.controller.TaskController.getInstance().completeTask(getContext(), TaskType.TASK_LIKE_5_FEEDS);
        feedAdapter.updateLiked(feedId, likeCount);
    }

    @Override
    public void onUnlikeSuccess(String feedId, long likeCount) {
        feedAdapter.updateUnliked(feedId, likeCount);
    }

    @Override
    public void onLikeFailed(String errorCode, String msg, String feedId) {
        ToastUtils2.defaultToast(getActivity(), msg);
    }

    @Override
    public void onUnlikeFailed(String errorCode, String msg, String feedId) {
        ToastUtils2.defaultToast(getActivity(), msg);
    }

    @Override
    public void onDeleteSuccess(String feedId) {
        ToastUtils2.defaultToast(getActivity(), R.string.community_feed_delete_mine_success);
        feedAdapter.removeFeed(feedId);
    }

    @Override
    public void onDeleteFailed(String errorCode, String msg, String feedId) {
        ToastUtils2.defaultToast(getActivity(), msg);
    }

    @Override
    public void onFeedReported() {

    }

    public FollowedFeedPresenter createPresenter() {
        return new FollowedFeedPresenter(getContext());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only runs the network refresh; the cache is not reloaded here.
        refreshLayout.setRefreshing(true);
        presenter.refreshFeeds();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the time since the last onResume, so repeated visits add up.
        viewDuration += (System.currentTimeMillis() - startTime);
    }

    @Override
    public void onDestroy() {
        // Integer division truncates, so 2999 ms are sent as 2 seconds.
        presenter.sendDurationStatistics(viewDuration / 1000);
        super.onDestroy();
    }
}
