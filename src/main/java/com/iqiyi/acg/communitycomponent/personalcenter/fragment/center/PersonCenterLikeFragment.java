/*
 * Lists posts a user has liked, loaded page by page through the presenter's loadLikes into
 * onLikeDataLoaded. onLikeDataLoaded replaces or appends baseAdapter data and sets the end and
 * empty states. Follow results, delete events and like-state changes then update matching adapter
 * entries by id. Exposure tracking for each shown post is sent at once while the fragment is
 * visible, or queued in pendingTrackers otherwise.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment.center;

import follow.FeedSourceType;

import analytics.AnalyticsTracker;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import skeleton.SkeletonSettings;

import events.ActionPayload;
import events.TextPayload;

public class PersonCenterLikeFragment extends AbsPersonCenterFragment {
    public static PersonCenterLikeFragment newInstance() {
        PersonCenterLikeFragment fragment = new PersonCenterLikeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The base request logic runs first, then likes are requested for the userId set in onCreate.
     */
    @Override
    public void requestData(boolean isRefresh) {
        super.requestData(isRefresh);
        mPresenter.loadLikes(userId, isRefresh);
    }

    @Override
    protected void setupSkeleton() {
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(baseAdapter)
                .load(R.layout.skeleton_personalcenter_like)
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
    public void onPinResult(FeedModel model, boolean isPin, boolean success) {

    }

    /**
     * This differs from the post list in two ways: it reports getBindingAdapterPosition, and it
     * retypes the view's own builder with getLikePingbackType. That way both events carry the same
     * like type, chosen by whether the post has video.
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

        AnalyticsTracker.Builder trackBuilder = buildPingback(getLikePingbackType(
                feedModel.hasVideo()),
                holder.getBindingAdapterPosition(),
                "0",
                "" + feedModel.feedId,
                "36",
                true);
        AnalyticsTracker.Builder viewTrackBuilder = feedItemView.getPingbackBuilder();
        if(viewTrackBuilder != null) {
            viewTrackBuilder.setType(getLikePingbackType(feedModel.hasVideo()));
        }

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
     * isLoading is cleared before the lifecycle check, so a dropped response does not block later
     * loads. The base handler runs last, after the adapter is updated.
     */
    @Override
    public void onLikeDataLoaded(boolean isRefresh, PersonalLikeBean likeBean) {
        isLoading = false;

        if (baseAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isRefresh) {
            resetLoadState();
        }

        // A null bean on refresh clears the list and marks the end; on load-more it leaves the
        // list and isEnd unchanged.
        if (likeBean == null) {
            if (isRefresh) {
                baseAdapter.setData(null);
                isEnd = true;
            }
        } else {
            if (isRefresh) {
                baseAdapter.setData(likeBean.contentList);
                // Posting onListLaidOut defers it until after the current data update; the
                // override here does nothing.
                recyclerView.post(PersonCenterLikeFragment.this::onListLaidOut);
            } else {
                baseAdapter.appendData(likeBean.contentList);
            }
            isEnd = likeBean.isEnd;
        }

        // The adapter always gets the latest end state, and an empty result after any load shows
        // the empty state.
        baseAdapter.setEndState(isEnd);
        if (baseAdapter.getItemCount() == 0) {
            setEmptyState(true);
        }
        super.onLikeDataLoaded(isRefresh, likeBean);
    }

    @Override
    protected int getTabType() {
        return 2;
    }

    @Override
    public String getTitle() {
        return "赞过";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These set the tab type and the tracking page and seat ids for this page.
        tabType = 1;
        rpage = "hdzg0101";
        rseat = "hdzg0102";

        if (getActivity() instanceof PersonalCenterActivity) {
            userId = ((PersonalCenterActivity) getActivity()).getUserId();
        }
    }

    @Override
    protected String getPageType() {
        return "like";
    }

    @Override
    public String getOriginRpage() {
        return "";
    }

    /**
     * After the base handling, every entry whose author matches uid is marked as a failed follow
     * in the adapter.
     */
    @Override
    public void onFollowFailed(String uid, Throwable e) {
        super.onFollowFailed(uid, e);
        baseAdapter.updateFollowState(uid, FeedSourceType.FAILED);
    }

    /**
     * After the base handling, entries by uid are marked as followed in the adapter.
     */
    @Override
    public void onFollowSuccess(String uid) {
        super.onFollowSuccess(uid);
        baseAdapter.updateFollowState(uid, FeedSourceType.SUCCESS);
    }

    /**
     * Events with no target id are ignored; otherwise the matching liked post is removed by its
     * string id.
     */
    @Override
    protected void onDeleteEvent(ActionPayload event) {
        if (event == null || TextUtils.isEmpty(event.getTargetId())) {
            return;
        }

        baseAdapter.removeFeed(event.getTargetId());
    }

    /**
     * Like changes are applied only on the owner's page, and only for events with a target id; on
     * other users' pages the list is left as it is.
     */
    @Override
    protected void onLikeStateChanged(TextPayload event, boolean isLiked) {
        if (event == null || TextUtils.isEmpty(event.getTargetId())) {
            return;
        }

        if (!isSelfPage()) {
            return;
        }

        baseAdapter.updateLikeState(event.getTargetId(), isLiked);
    }

}
