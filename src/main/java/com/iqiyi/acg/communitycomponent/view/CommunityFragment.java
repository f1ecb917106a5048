/*
 * Shows a community feed as a paged list with pull-to-refresh, and hands loading, pingbacks,
 * navigation and write actions to a CommunityPresenter, which reports back through the
 * CommunityView callbacks. onViewCreated attaches the fragment to the presenter, finds the views,
 * wires up refresh, status bar, list and loading overlay, and then starts the first load through
 * loadData2. Refresh, load-more and update callbacks hide the spinner, set paging state through
 * updateLoadStatus and push models into feedAdapter. Item taps come back from the adapter through
 * the listener methods. Most write actions check login first and mark the item (liked, follow
 * loading) before the request finishes.
 */
package com.iqiyi.acg.communitycomponent.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.OptionDialog;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.basewidget.feed.FeedItemView;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.biz.cartoon.view.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.CommunityPageWrapper;
import com.iqiyi.acg.communitycomponent.adapter.FeedAdapter;
import com.iqiyi.acg.communitycomponent.presenter.CommunityPresenter;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import com.iqiyi.acg.mvp.AcgPresenter;
import com.iqiyi.acg.runtime.basefragment.BaseFragment;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

import java.util.List;

/**
 * Implements CommunityView so presenter results arrive here, and passes itself as the click
 * listener of the send button and the item listener of the adapter.
 */
public class CommunityFragment extends BaseFragment implements CommunityView, SwipeRefreshOverScrollLayout.OnRefreshListener {

    private RelativeLayout frameLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private RecyclerView feedRecyclerView;
    private FeedAdapter feedAdapter;
    private TextView sendFeedView;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private CommunityPageWrapper pageWrapper;
    private LoadingView loadingView;
    private SwipeRefreshVPLayout refreshLayout;
    private LinearLayoutManager layoutManager;

    /**
     * Builds a new CommunityPresenter on each call rather than returning the existing presenter
     * field.
     */
    @Override
    public AcgPresenter getPresenter() {
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_fragment_layout, container, false);
    }

    /**
     * The view is attached to the presenter before any request is sent, so callbacks have a
     * target. Every presenter cast below assumes presenter is a CommunityPresenter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((CommunityPresenter) presenter).attachView(this);

        frameLayout = (RelativeLayout) view.findViewById(R.id.community_frame_layout);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The scrolling list is the content view inside the CommonPtrRecyclerView wrapper, not the
        // wrapper itself.
        feedRecyclerView = ((CommonPtrRecyclerView) view.findViewById(R.id.feed_recycle_view)).getContentView();
        loadingView = (LoadingView) view.findViewById(R.id.feed_list_loading_view);
        refreshLayout = (SwipeRefreshVPLayout) view.findViewById(R.id.community_refresh_layout);
        // Inflating with the toolbar as root attaches the layout to the toolbar and returns the
        // toolbar, so the lookup finds the send button inside it.
        sendFeedView = (TextView) getLayoutInflater().inflate(R.layout.feed_list_toolbar_layout, toolbar)
                .findViewById(R.id.title_send_feed);
        sendFeedView.setOnClickListener(this);

        // setupRecyclerView must run before loadData2, because the result callbacks use
        // feedAdapter, pageWrapper and loadMoreListener.
        setupRefresh();
        setupStatusBar();
        setupRecyclerView();
        setupLoadingView();
        loadData2();
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));
    }

    private void setupLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setCartoonErrorTextNotice(getString(R.string.loadingView_error));
        // Type 0 is also what both retry listeners in showLoadError set before reloading. Types 2
        // and 3 are the error states chosen there.
        loadingView.setLoadType(0);
    }

    /**
     * Picks the error state from network availability. With a network it uses type 3 and the
     * cartoon-error listener; without one it uses type 2 and the net-error listener. Either retry
     * resets the type to 0 and reloads through loadData2.
     */
    private void showLoadError() {
        if (NetUtils.isNetworkAvailable(getActivity())) {
            loadingView.setLoadType(3);
            loadingView.setCartoonErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingView.setLoadType(0);
                    loadData2();
                }
            });
        } else {
            loadingView.setLoadType(2);
            loadingView.setNetErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingView.setLoadType(0);
                    loadData2();
                }
            });
        }

        loadingView.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the overlay and the spinner, then calls initLoad followed by refresh. The spinner is
     * cleared only by hideRefreshing in the success and error callbacks.
     */
    private void loadData2() {
        showLoadingView();
        refreshLayout.setRefreshing(true);
        ((CommunityPresenter) presenter).initLoad();
        ((CommunityPresenter) presenter).refresh();
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        feedRecyclerView.setLayoutManager(layoutManager);
        // onLoadMore asks the presenter for the next page. When scrolling stops (state idle), the
        // visible feeds are reported.
        loadMoreListener = (new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                ((CommunityPresenter) presenter).loadMore();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleFeeds();
                }
            }
        });

        feedRecyclerView.addOnScrollListener(loadMoreListener);
        feedAdapter = new FeedAdapter(getActivity());
        feedAdapter.setOnFeedItemListener(this);
        // The wrapper, not feedAdapter, is the adapter the list uses. Its no-more footer state is
        // driven by updateLoadStatus.
        pageWrapper = new CommunityPageWrapper(feedAdapter);
        feedRecyclerView.setAdapter(pageWrapper);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Sends exposure pingbacks for positions from the first visible one up to and including the
     * last visible one. With an empty list both positions are RecyclerView.NO_POSITION (-1), so
     * the loop does not run. A null model or a model with feedId 0 is skipped.
     */
    private void reportVisibleFeeds() {
        if (feedAdapter != null) {
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();

            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                com.iqiyi.dataloader.beans.community.FeedModel feedModel = feedAdapter.getFeedModel(i);
                if (feedModel == null || feedModel.feedId == 0) {
                    continue;
                }
                ((CommunityPresenter) presenter).sendPingback("2200101", "", "recommendfeed", String.valueOf(feedModel.feedId));

                // A visible feed whose author is not followed sends a second pingback, so such a
                // feed yields two events per idle scroll.
                if (feedModel != null && !feedModel.isFollowed()) {
                    ((CommunityPresenter) presenter).sendPingback("2200101", "feedlist_follow", "feedfollowshow", String.valueOf(feedModel.feedId));
                }
            }
        }

    }

    /**
     * On devices with immersive support, the window lays out under the status bar, so the frame is
     * padded by the status bar height to keep the toolbar below it. LIGHT_STATUS_BAR asks for dark
     * status icons.
     */
    private void setupStatusBar() {
        // add for status bar
        if (ScreenUtils.isImmersiveSupported()) {
            frameLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Only the send button is handled here. Logged-in users get a click pingback and the publish
     * screen; others are sent to login.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sendFeedView) {
            if (((CommunityPresenter) presenter).isLogin()) {
                ((CommunityPresenter) presenter).sendClickPingback("feedlist_mkfeed");
                ((CommunityPresenter) presenter).openPublishFeed();
            } else {
                ((CommunityPresenter) presenter).toLogin();
            }
        }
    }

    /**
     * Fetches nothing. It expands the app bar by resetting the AppBarLayout.Behavior offset to 0
     * and scrolls the list to the first item when there are items. Each step is null-guarded, so
     * the call does nothing harmful when views, layout params or the adapter are not set yet.
     */
    @Override
    public void loadData() {
        CoordinatorLayout.LayoutParams layoutParams = null;
        if (appBarLayout != null && appBarLayout.getLayoutParams() != null) {
            layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        }
        CoordinatorLayout.Behavior behavior = null;
        if (layoutParams != null) {
            behavior = layoutParams.getBehavior();
        }
        if (behavior != null && behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (appBarLayoutBehavior != null && topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
        if (feedRecyclerView != null && feedAdapter != null && feedAdapter.getItemCount() > 0) {
            feedRecyclerView.scrollToPosition(0);
        }
    }

    public CommunityPresenter createPresenter() {
        return new CommunityPresenter(getActivity());
    }

    @Override
    public void onPicClick(@NonNull List<FeedContentsBean> images, int index) {
        ((CommunityPresenter) presenter).sendClickPingback("pic_click");
        ((CommunityPresenter) presenter).openImagePreview(images, index);
    }

    /**
     * Sets the liked flag in the adapter before the request returns. onLikeSuccess or onLikeError
     * later sets the real count.
     */
    private void markFeedLiked(String feedId) {
        feedAdapter.setFeedLiked(feedId);
    }

    @Override
    public void onFeedLike(@NonNull String feedId, @NonNull String eventId, boolean liked) {
        if (!((CommunityPresenter) presenter).isLogin()) {
            ((CommunityPresenter) presenter).toLogin();
        } else {
            feedAdapter.notifyLikeClicked(feedId);
            ((CommunityPresenter) presenter).sendClickPingback("pic_like");
            if (!liked) {
                markFeedLiked(feedId);
                ((CommunityPresenter) presenter).likeFeed(feedId, eventId);
            }
        }
    }

    @Override
    public void onPicSlide(int position) {
        ((CommunityPresenter) presenter).sendClickPingback("pic_slip");
    }

    /**
     * A refresh always reopens paging (hasMore true). Models go to the adapter with flag true,
     * whereas load-more passes false. An empty or null result leaves the current items in place.
     */
    @Override
    public void onRefreshSuccess(List<com.iqiyi.dataloader.beans.community.FeedModel> models) {
        loadingView.showContent();
        hideRefreshing();
        updateLoadStatus(true);
        if (models != null && models.size() > 0) {
            feedAdapter.addData(models, true);
        }
    }

    @Override
    public void onLoadMoreSuccess(List<com.iqiyi.dataloader.beans.community.FeedModel> models, boolean hasMore) {
        loadingView.showContent();
        hideRefreshing();
        updateLoadStatus(hasMore);

        if (models != null && models.size() > 0) {
            feedAdapter.addData(models, false);
        }
    }

    /**
     * Error code A00003 keeps paging open with no toast. Any other code closes paging and toasts
     * the message. If the adapter is still empty afterwards, the error overlay is shown over the
     * content that showContent just revealed.
     */
    @Override
    public void onRefreshError(String error, String errorCode) {
        loadingView.showContent();
        hideRefreshing();
        if ("A00003".equals(errorCode)) {
            updateLoadStatus(true);
        } else {
            updateLoadStatus(false);
            ToastUtils.defaultToast(getActivity(), error);
        }
        if (feedAdapter.getItemCount() <= 0) {
            showLoadError();
        }
    }

    /**
     * Keeps the footer and the scroll listener in step. For example, hasMore false gives
     * setNoMore(true) and setLoadStatus(true, true), so the second argument is always the negation
     * of hasMore.
     */
    private void updateLoadStatus(boolean hasMore) {
        if (hasMore) {
            pageWrapper.setNoMore(false);
            loadMoreListener.setLoadStatus(true, false);
        } else {
            pageWrapper.setNoMore(true);
            loadMoreListener.setLoadStatus(true, true);
        }
    }

    @Override
    public void onFeedsUpdated(List<com.iqiyi.dataloader.beans.community.FeedModel> models, boolean hasMore) {
        updateLoadStatus(hasMore);
        if (models != null && models.size() > 0) {
            feedAdapter.updateData(models);
        }
    }

    @Override
    public void onLoadMoreError(String error, String errorCode) {
        if ("A00003".equals(errorCode)) {
            updateLoadStatus(true);
        } else {
            updateLoadStatus(false);
        }
    }

    @Override
    public void onFollowSuccess(String targetId) {
        ((CommunityPresenter) presenter).sendPingback("2200101", "feedlist_follow", "followdone", "");
        ToastUtils.defaultToast(getActivity(), R.string.community_feed_follow_success);
        feedAdapter.setFollowState(targetId, FeedItemView.FOLLOW_STATE_FOLLOWED);
    }

    @Override
    public void onFollowFailed(String targetId, String errorCode, String message) {
        feedAdapter.setFollowState(targetId, FeedItemView.FOLLOW_STATE_UNFOLLOWED);
        ToastUtils.defaultToast(getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onCommentSuccess(String targetId, long count) {
        feedAdapter.updateCommentCount(targetId, count);
    }

    @Override
    public void onCommentError(String targetId, Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            if (apiException.getErrorCode().equals("B00004")) {
                long num = 1;
                if (apiException.getExtraJsonData() != null) {
                    num = JsonUtils.getLong(apiException.getExtraJsonData(), "total", 1L);
                }
                feedAdapter.updateCommentCount(targetId, num);
            } else {
                ToastUtils.defaultToast(getActivity(), throwable.getMessage());
            }
        } else {
            ToastUtils.defaultToast(getActivity(), R.string.api_network_error);
        }
    }

    @Override
    public void onLikeSuccess(String targetId, long count) {
        ((CommunityPresenter) presenter).sendPingback("2200101", "", "feedlikedone", targetId);
        feedAdapter.updateLikeCount(targetId, count);
    }

    @Override
    public void onLikeError(String targetId, Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            if (apiException.getErrorCode().equals("B00004")) {
                long num = 1;
                if (apiException.getExtraJsonData() != null) {
                    num = JsonUtils.getLong(apiException.getExtraJsonData(), "total", 1L);
                }
                feedAdapter.updateLikeCount(targetId, num);
            } else {
                ToastUtils.defaultToast(getActivity(), throwable.getMessage());
            }
        } else {
            ToastUtils.defaultToast(getActivity(), R.string.api_network_error);
        }
    }

    @Override
    public void onDeleteSuccess(String targetId) {
        ToastUtils.defaultToast(getActivity(), R.string.community_feed_delete_mine_success);
        feedAdapter.removeFeed(targetId);
    }

    @Override
    public void onErrorToast(String errorCode, String message, String rPage) {
        ToastUtils.defaultToast(getActivity(), message);
    }

    @Override
    public void onUserClick(@NonNull String targetId) {
        ((CommunityPresenter) presenter).sendClickPingback("feedlist_user");
        ((CommunityPresenter) presenter).openUserPage(targetId);
    }

    @Override
    public void onFollowClick(@NonNull String targetId) {
        if (!((CommunityPresenter) presenter).isLogin()) {
            ((CommunityPresenter) presenter).toLogin();
        } else {
            ((CommunityPresenter) presenter).sendClickPingback("feedlist_follow");
            feedAdapter.setFollowState(targetId, FeedItemView.FOLLOW_STATE_LOADING);
            ((CommunityPresenter) presenter).followUser(targetId);
        }
    }

    @Override
    public void onDetailClick(@NonNull String targetId, long commentCount) {
        ((CommunityPresenter) presenter).sendClickPingback("feedlist_detail");
        ((CommunityPresenter) presenter).openFeedDetail(targetId, false, false);
    }

    @Override
    public void onReportClick(@NonNull String targetId, @NonNull String authorId, @NonNull String reportData) {
        if (!((CommunityPresenter) presenter).isLogin()) {
            ((CommunityPresenter) presenter).toLogin();
        } else {
            // the current user's own feed can be deleted, others' can be reported
            if (!TextUtils.isEmpty(((CommunityPresenter) presenter).getUserId()) &&
                    ((CommunityPresenter) presenter).getUserId().equals(authorId)) {
                showDeleteDialog(targetId);
            } else {
                showReportDialog(targetId, authorId, reportData);
            }
        }
    }

    @Override
    public void onCommentClick(@NonNull String targetId, long commentCount) {
        if (!((CommunityPresenter) presenter).isLogin()) {
            ((CommunityPresenter) presenter).toLogin();
        } else {
            ((CommunityPresenter) presenter).sendClickPingback("feedlist_comment");
            ((CommunityPresenter) presenter).openFeedDetail(targetId, true, commentCount == 0);
        }
    }

    @Override
    public void onLikeClick(@NonNull String targetId, @NonNull String eventId, boolean liked) {
        if (!((CommunityPresenter) presenter).isLogin()) {
            ((CommunityPresenter) presenter).toLogin();
        } else {
            if (liked) {
                ((CommunityPresenter) presenter).sendClickPingback("feedlist_unlike");
                ((CommunityPresenter) presenter).unlikeFeed(targetId, eventId);
            } else {
                ((CommunityPresenter) presenter).sendClickPingback("feedlist_like");
                markFeedLiked(targetId);
                ((CommunityPresenter) presenter).likeFeed(targetId, eventId);
            }
        }
    }

    /**
     * Deleting takes two steps. The option dialog's delete button sends a pingback and dismisses
     * itself, and only the confirm dialog's positive button calls deleteFeed.
     */
    private void showDeleteDialog(final String feedId) {
        final OptionDialog dialog = new OptionDialog(getActivity());
        dialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommunityPresenter) presenter).sendClickPingback("feedlist_del");

                dialog.dismiss();
                showConfirmDialog(getActivity(), R.string.community_feed_delete_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CommunityPresenter) presenter).deleteFeed(feedId);
                    }
                });
            }
        });
    }

    /**
     * Unlike delete, reporting has no confirm step: the option dialog's button sends the report
     * directly.
     */
    private void showReportDialog(final String targetId, final String authorId, final String reportData) {
        final OptionDialog dialog = new OptionDialog(getActivity());
        dialog.setPositiveButton("举报", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CommunityPresenter) presenter).sendClickPingback("feedlist_rep");
                dialog.dismiss();
                ((CommunityPresenter) presenter).reportFeed(targetId, authorId, reportData);
            }
        });
    }

    /**
     * Both buttons dismiss the dialog. The positive one dismisses before running the listener, so
     * the listener acts after the dialog is closed.
     */
    public void showConfirmDialog(Activity activity, int content, final View.OnClickListener listener) {
        final CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setMessage(content);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                listener.onClick(view);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Guarded because refreshLayout is null until onViewCreated has run.
     */
    private void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        ((CommunityPresenter) presenter).refresh();
    }

    /**
     * Releases the adapter's resources once the view is gone. The guard covers a view that was
     * destroyed before setupRecyclerView ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feedAdapter != null) {
            feedAdapter.release();
        }
    }

    /**
     * Shared between the two branches of onVisibilityChanged: set when the page shows and read
     * when it hides.
     */
    private long startTime, endTime;

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            startTime = System.currentTimeMillis();
            ((CommunityPresenter) presenter).sendPageShowPingback();
        } else {
            endTime = System.currentTimeMillis();
            // A negative span is clamped to 0. Integer division then truncates to seconds, for
            // example 12,345 ms gives 12.
            long time = (endTime - startTime);
            if (time < 0) {
                time = 0;
            }
            // stay time on the page in seconds
            ((CommunityPresenter) presenter).sendTimePingback("", "", "communitytm", "", time / 1000);
        }
    }
}
