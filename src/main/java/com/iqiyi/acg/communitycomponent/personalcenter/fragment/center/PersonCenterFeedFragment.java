/*
 * Lists a user's posts. On the owner's page it also supports pinning and a dismissible guide.
 * Pages come from loadFeeds into onFeedDataLoaded, which replaces or appends baseAdapter data.
 * Publish, delete, status and upload-progress events then patch single adapter items in place. Pin
 * and unpin requests send a clone of the model to the presenter's updatePin; onPinResult updates
 * the adapter and then reloads the first page. showTrendGuide is computed in onCreate and read in
 * onViewCreated, so the guide view is found only if the flag was true at creation.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonalCenterPresenter;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import skeleton.SkeletonSettings;

import user.UserInfoUtils;

import events.ActionPayload;
import events.PublishPayload;

public class PersonCenterFeedFragment extends AbsPersonCenterFragment {
    private View trendGuideView;
    /**
     * True only while the guide should be visible; hideTrendGuide sets it false for good on this
     * instance.
     */
    private boolean showTrendGuide = false;

    /**
     * The preference is keyed by the current user id followed by "ShowTrendGuide". Storing false
     * there makes the check in onCreate fail on later visits. When the guide is already hidden,
     * the call does nothing.
     */
    private void hideTrendGuide() {
        if (showTrendGuide) {
            SharedPreferencesHelper.getInstance(AppContextHolder.context).putBoolean(UserInfoUtils.getUserId()+ "ShowTrendGuide", false);
            showTrendGuide = false;
            if (trendGuideView != null) {
                trendGuideView.setVisibility(View.GONE);
            }
        }
    }

    private void onTrendGuideCloseClick(View view) {
        hideTrendGuide();
    }

    /**
     * Callers pass a clone, so the presenter never works on the instance the adapter holds.
     */
    private void updateFeedPin(FeedModel feedModel, boolean isPin) {
        if (mPresenter != null) {
            ((PersonalCenterPresenter) mPresenter).updatePin(feedModel, isPin);
        }
    }

    /**
     * A refresh replaces the list with getFeeds(true, true), and a load-more appends
     * getFeeds(false, true). The base handler runs last, after the adapter is updated.
     */
    @Override
    public void onFeedDataLoaded(boolean isRefresh, PersonalFeedBean feedBean) {
        isLoading = false;

        if (baseAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isRefresh) {
            resetLoadState();
        }

        // A null bean on refresh clears the list and sets isEnd; this is the path onFeedRemoved
        // uses when the last post is removed.
        if (feedBean == null) {
            if (isRefresh) {
                baseAdapter.setData(null);
                isEnd = true;
            }
        } else {
            if (isRefresh) {
                baseAdapter.setData(feedBean.getFeeds(true, true));
                recyclerView.post(PersonCenterFeedFragment.this::onListLaidOut);
            } else {
                baseAdapter.appendData(feedBean.getFeeds(false, true));
            }
            isEnd = feedBean.isEnd;
        }

        baseAdapter.setEndState(isEnd);
        if (baseAdapter.getItemCount() == 0) {
            setEmptyState(true);
        }
        super.onFeedDataLoaded(isRefresh, feedBean);
    }

    @Override
    public void requestData(boolean isRefresh) {
        super.requestData(isRefresh);

        mPresenter.loadFeeds(userId, isRefresh);
    }

    /**
     * The exposure event is built from the feed id and the adapter position, and the view's own
     * tracking builder is sent with it. When the fragment is hidden, both are queued in
     * pendingTrackers instead of being sent.
     */
    @Override
    public void onItemShown(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FeedItemViewHolder)) {
            return;
        }
        FeedItemView feedItemView = ((FeedItemViewHolder) holder).getFeedItemView();
        if(feedItemView == null) return;
        FeedModel feedModel = feedItemView.getFeedModel();
        if(feedModel == null) return;

        AnalyticsTracker.Builder trackBuilder = buildPingback(getPingbackType(
                feedModel.hasVideo()),
                holder.getAdapterPosition(),
                "0",
                "" + feedModel.feedId,
                "36",
                true);

        AnalyticsTracker.Builder viewTrackBuilder = feedItemView.getPingbackBuilder();

        if (isFragmentVisibled()) {
            trackBuilder.send();
            if(viewTrackBuilder != null) {
                viewTrackBuilder.send();
            }
        } else {
            pendingTrackers.add(trackBuilder);
            if(viewTrackBuilder != null) {
                pendingTrackers.add(viewTrackBuilder);
            }
        }
    }

    /**
     * New posts are added only on the owner's page. When publishing is enabled, the post is
     * inserted at the top and the list scrolls to position 0. Otherwise a toast is shown and the
     * list is unchanged.
     */
    @Override
    protected void onFeedPublished(FeedModel newFeedModel) {
        if (baseAdapter == null || recyclerView == null || newFeedModel == null || !isSelfPage()) {
            return;
        }

        if (isPublishEnabled()) {
            baseAdapter.addFeed(newFeedModel, true);
            recyclerView.scrollToPosition(0);
        } else {
            ToastUtils2.showResToast(getActivity(), R.string.feed_publish_fake_disabled_toast);
        }
    }

    /**
     * Removing the last post calls onFeedDataLoaded(true, null), which clears the adapter, sets
     * isEnd and shows the empty state.
     */
    @Override
    protected void onFeedRemoved(PublishPayload event) {
        baseAdapter.removeFeed(String.valueOf(event.feed.feedId));
        if (baseAdapter.getItemCount() <= 0) {
            onFeedDataLoaded(true, null);
        }
    }

    /**
     * On success, pinning hides the guide and marks the model pinned, while unpinning removes the
     * item by id. Either way the first page is reloaded so the order comes from the server. On
     * failure, the toast text depends on whether a network is available.
     */
    @Override
    public void onPinResult(FeedModel feedModel, boolean isPin, boolean success) {
        if (success) {
            ToastUtils2.showToast(AppContextHolder.context, isPin ? "置顶成功" : "已取消置顶");
            if (isPin) {
                hideTrendGuide();

                baseAdapter.setPinned(feedModel, true);
            } else {
                baseAdapter.removeFeedById(feedModel.feedId);
            }

            if (mPresenter != null) {
                ((PersonalCenterPresenter)mPresenter).loadFeeds(userId,true);
            }
        } else {
            ToastUtils2.showToast(AppContextHolder.context, NetUtils.isNetworkAvailable() ? "服务器异常，请稍后重试" :"网络异常，请稍后重试");
        }
    }

    @Override
    protected void setupSkeleton() {
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(baseAdapter)
                .load(R.layout.skeleton_personalcenter_feed)
                .q(SkeletonSettings.get())
                .k(30)
                .color(R.color.community_personalcenter_skeleton_shimmer_color)
                .n(1200)
                .show();
    }

    @Override
    public void onListLaidOut() {
    }

    @Override
    public String getTitle() {
        return "发帖";
    }

    /**
     * Events without video info, or for posts not in the adapter, are ignored. Otherwise only the
     * upload progress is copied into the local model before that row is redrawn.
     */
    @Override
    protected void onVideoProgressChanged(PublishPayload event) {
        if(event.feed.getVideoInfo() == null) return;

        int index = baseAdapter.indexOf(event.feed);
        if (index >= 0) {
            FeedModel localModel = baseAdapter.getItem(index);
            if (localModel != null && localModel.getVideoInfo() != null) {
                localModel.getVideoInfo().setVideoUploadProgress(event.feed.getVideoInfo().getVideoUploadProgress());
                baseAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These set the tab type and the tracking page and seat ids for this page.
        tabType = 2;
        rpage = "2100103";
        rseat = "2100104";

        if (getActivity() instanceof PersonalCenterActivity) {
            userId = ((PersonalCenterActivity) getActivity()).getUserId();
        }

        // The guide shows only for a logged-in user viewing their own page whose stored flag is
        // still true; the flag defaults to true when never written.
        showTrendGuide = UserInfoUtils.isLogin()
                && TextUtils.equals(UserInfoUtils.getUserId(), userId)
                && SharedPreferencesHelper.getInstance(AppContextHolder.context).getBoolean(UserInfoUtils.getUserId() + "ShowTrendGuide", true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (showTrendGuide) {
            trendGuideView = view.findViewById(R.id.sns_trend_guide);
            trendGuideView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.sns_trend_guide_close).setOnClickListener(this::onTrendGuideCloseClick);
        }
    }

    @Override
    protected String getPageType() {
        return "feed";
    }

    @Override
    public String getOriginRpage() {
        return "";
    }

    @Override
    protected int getTabType() {
        return 0;
    }

    /**
     * Only feedStatus is copied into the adapter's model, plus the feedId when the new status is
     * 4. The row is redrawn only if the adapter returns a model.
     */
    @Override
    protected void onFeedStatusChanged(PublishPayload event) {
        int index = baseAdapter.indexOf(event.feed);

        FeedModel localModel = baseAdapter.getItem(index);
        if (localModel == null) {
            return;
        }

        localModel.feedStatus = event.feed.feedStatus;
        if(event.feed.feedStatus == 4) {
            localModel.setFeedid(event.feed.feedId);
        }

        baseAdapter.notifyItemChanged(index);
    }

    /**
     * The base handler runs first; the pin change then goes to the presenter on a copy of the
     * model.
     */
    @Override
    protected void onFeedUnpinRequested(FeedModel feedModel) {
        super.onFeedUnpinRequested(feedModel);
        updateFeedPin(feedModel.clone(), false);
    }

    /**
     * Events with no target id are ignored; otherwise the matching post is removed by its string
     * id.
     */
    @Override
    protected void onDeleteEvent(ActionPayload event) {
        if (event == null || TextUtils.isEmpty(event.getTargetId())) {
            return;
        }

        baseAdapter.removeFeed(event.getTargetId());
    }

    @Override
    protected void onFeedPinRequested(FeedModel feedModel) {
        super.onFeedPinRequested(feedModel);
        updateFeedPin(feedModel.clone(), true);
    }

    /**
     * The id is parsed with Long.valueOf, which throws NumberFormatException for a non-numeric
     * string.
     */
    @Override
    public void onFeedDeleteById(String feedId) {
        super.onFeedDeleteById(feedId);
        baseAdapter.removeFeedById(Long.valueOf(feedId));
    }
}
