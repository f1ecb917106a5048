/*
 * Lists the comments a user has posted, loaded page by page through the presenter's loadComments
 * and shown by the shared baseAdapter. requestData starts a load for the userId taken from
 * PersonalCenterActivity in onCreate. onCommentDataLoaded replaces or appends comment data, passes
 * the end state to the adapter, and shows the empty state when no items remain.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment.center;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import skeleton.SkeletonSettings;

public class PersonCenterCommentFragment extends AbsPersonCenterFragment {
    public static PersonCenterCommentFragment newInstance() {
        PersonCenterCommentFragment fragment = new PersonCenterCommentFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void requestData(boolean isRefresh) {
        super.requestData(isRefresh);

        mPresenter.loadComments(userId, isRefresh);
    }

    @Override
    protected void setupSkeleton() {
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(baseAdapter)
                .load(R.layout.skeleton_personalcenter_comment)
                .q(SkeletonSettings.get())
                .k(30)
                .color(R.color.community_personalcenter_skeleton_shimmer_color)
                .n(1200)
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These set the tab type and the tracking page and seat ids this page reports.
        tabType = 3;
        rpage = "hdpg0101";
        rseat = "hdpg0102";

        if (getActivity() instanceof PersonalCenterActivity) {
            userId = ((PersonalCenterActivity) getActivity()).getUserId();
        }
    }

    /**
     * The base handler runs first, before isLoading is cleared and before the lifecycle check.
     */
    @Override
    public void onCommentDataLoaded(boolean isRefresh, PersonalCommentBean commentBean) {
        super.onCommentDataLoaded(isRefresh, commentBean);
        isLoading = false;

        if (baseAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isRefresh) {
            resetLoadState();
        }

        // A null bean on refresh clears the list and marks the end; on load-more it changes
        // nothing before the end state is pushed to the adapter.
        if (commentBean == null) {
            if (isRefresh) {
                baseAdapter.setCommentData(null);
                isEnd = true;
            }
        } else {
            if (isRefresh) {
                baseAdapter.setCommentData(commentBean.contentList);
                // Posting onListLaidOut queues it on the view's message queue, so it runs after
                // the current data update instead of during it.
                recyclerView.post(PersonCenterCommentFragment.this::onListLaidOut);
            } else {
                baseAdapter.appendCommentData(commentBean.contentList);
            }
            isEnd = commentBean.isEnd;
        }

        // The end state is pushed on every call, but all items are redrawn with
        // notifyDataSetChanged only once the end is reached.
        baseAdapter.setEndState(isEnd);
        if (isEnd) {
            baseAdapter.notifyDataSetChanged();
        }

        // An empty adapter after either a refresh or a load-more shows the empty state.
        if (baseAdapter.getItemCount() == 0) {
            setEmptyState(true);
        }
    }

    @Override
    public void onPinResult(FeedModel feedModel, boolean isPin, boolean success) {

    }

    @Override
    protected int getTabType() {
        return 1;
    }

    @Override
    public String getTitle() {
        return "评论";
    }

    @Override
    public String getOriginRpage() {
        return "";
    }
}
