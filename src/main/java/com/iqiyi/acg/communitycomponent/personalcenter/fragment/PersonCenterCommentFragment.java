/*
 * Shows the profile owner's comments as a paged list in tab 1. onCreate sets the SNS type and
 * pingback block ids and reads the user id from a hosting PersonalCenterActivity. getContentData
 * asks the presenter for comments with that id. The presenter answers through
 * onGetPersonalComments, which either replaces or extends the adapter's commented-feed list and
 * keeps mIsEnd in step with the server's end flag.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

/**
 * 个人空间的评论列表
 */
public class PersonCenterCommentFragment extends AbsPersonCenterFragment {

    public static PersonCenterCommentFragment newInstance() {
        PersonCenterCommentFragment contributeFragment = new PersonCenterCommentFragment();
        Bundle args = new Bundle();
        contributeFragment.setArguments(args);
        return contributeFragment;
    }

    @Override
    protected int getTabIndex() {
        return 1;
    }

    @Override
    public void getContentData(boolean isRefresh) {
        super.getContentData(isRefresh);
        // mUserId is only set in onCreate when the host is a PersonalCenterActivity, so it may be
        // null here.
        mPresenter.getPersonalComment(mUserId, isRefresh);
    }

    @Override
    protected void initSkeleton() {
        RecyclerViewSkeletonScreen.Builder skeletonScreenBuilder = Skeleton.bind(this.mContentRecyclerList);
        skeletonScreenBuilder.adapter(this.mContentAdapter);
        skeletonScreenBuilder.load(R.layout.skeleton_personalcenter_comment);
        // Shimmer runs only on devices that DeviceCompat allows; elsewhere the skeleton layout is
        // static.
        skeletonScreenBuilder.shimmer(DeviceCompat.isAllowedDevice());
        skeletonScreenBuilder.angle(30);
        skeletonScreenBuilder.color(R.color.community_personalcenter_skeleton_shimmer_color);

        skeletonScreenBuilder.duration(1200);
        this.mSkeletonScreen = skeletonScreenBuilder.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSnsType = 3;
        mBlockv = "hdpg0101";
        mSubBlockv = "hdpg0102";
        if (getActivity() instanceof PersonalCenterActivity) {
            mUserId = ((PersonalCenterActivity) getActivity()).getUserId_2();
        }
    }

    @Override
    public void onTrendStatusChanged(FeedModel feedModel, boolean isTop, boolean isSuccess) {

    }

    @Override
    public void onGetPersonalComments(boolean isRefresh, PersonalCommentBean bean) {
        // Unlike the feed and like tabs, super is called before the adapter is updated.
        super.onGetPersonalComments(isRefresh, bean);
        // The loading flag is cleared before the guards, so a result that arrives after the
        // activity finishes still releases it.
        mContentLoading = false;
        if (mContentAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if(isRefresh){
            showContentView();
        }

        // A null result on refresh empties the list and stops paging. A null result on append
        // changes nothing, and mIsEnd keeps its old value.
        if (bean == null) {
            if (isRefresh) {
                mContentAdapter.setCommentedFeeds(null);
                mIsEnd = true;
            }
        } else {
            if (isRefresh) {
                mContentAdapter.setCommentedFeeds(bean.contentList);
                // calculate is posted so it runs after the RecyclerView has laid out the new
                // items.
                mContentRecyclerList.post(this::calculate);

            } else {
                mContentAdapter.appendCommentedFeeds(bean.contentList);
            }
            mIsEnd = bean.isEnd;
        }

        // Example: bean.isEnd true gives setHasMore(false), so no further page is offered.
        mContentAdapter.setHasMore(!mIsEnd);
        // If the list is still empty after a refresh or an empty append, the base loading view is
        // shown with true.
        if (mContentAdapter.getItemCount() == 0) {
            showLoadingView(true);
        }
    }

    @Override
    public String getOriginRpage() {
        return "";
    }

    @Override
    public String getTabTitle() {
        return "评论";
    }
}
