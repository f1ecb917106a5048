/*
 * Shows the feeds the profile owner has liked as a paged list in tab 2. Its load, refresh and
 * append flow matches the feed tab: the presenter's getPersonalLiked answers through
 * onGetPersonalLiked, which replaces or extends the adapter's feeds and tracks mIsEnd. Follow
 * results and follow-state events update the authors' follow state in place. Card impressions are
 * reported under the like block, sent at once when the fragment is visible and otherwise added to
 * pingbackSet.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

/**
 *个人的点赞列表
 */
public class PersonCenterLikeFragment extends AbsPersonCenterFragment {

    public static PersonCenterLikeFragment newInstance() {
        PersonCenterLikeFragment contributeFragment = new PersonCenterLikeFragment();
        Bundle args = new Bundle();
        contributeFragment.setArguments(args);
        return contributeFragment;
    }

    @Override
    protected int getTabIndex() {
        return 2;
    }

    @Override
    public void getContentData(boolean isRefresh) {
        super.getContentData(isRefresh);
        mPresenter.getPersonalLiked(mUserId, isRefresh);
    }

    @Override
    protected void initSkeleton() {
        RecyclerViewSkeletonScreen.Builder skeletonScreenBuilder = Skeleton.bind(this.mContentRecyclerList);
        skeletonScreenBuilder.adapter(this.mContentAdapter);
        skeletonScreenBuilder.load(R.layout.skeleton_personalcenter_like);
        skeletonScreenBuilder.shimmer(DeviceCompat.isAllowedDevice());
        skeletonScreenBuilder.angle(30);
        skeletonScreenBuilder.color(R.color.community_personalcenter_skeleton_shimmer_color);

        skeletonScreenBuilder.duration(1200);
        this.mSkeletonScreen = skeletonScreenBuilder.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SNS type 1, next to 3 for comments and 2 for posts; the block ids are also specific to
        // this tab.
        mSnsType = 1;
        mBlockv = "hdzg0101";
        mSubBlockv = "hdzg0102";
        if (getActivity() instanceof PersonalCenterActivity) {
            mUserId = ((PersonalCenterActivity) getActivity()).getUserId_2();
        }
    }

    @Override
    protected void calculate() {

    }

    @Override
    public void onTrendStatusChanged(FeedModel feedModel, boolean isTop, boolean isSuccess) {

    }

    @Override
    protected void onFollowUserChange(NameHolder nameHolder, boolean isFollowUser) {
        // Only reacts when the isGuest() check is true and the event's name equals this page's
        // user id. The adapter then updates the follow state of the matching author's items.
        if (nameHolder != null && !TextUtils.isEmpty(nameHolder.getName()) && nameHolder.getName().equals(mUserId) && isGuest()) {
            mContentAdapter.setFollowedByUid(nameHolder.getName(), isFollowUser);
        }
    }

    @Override
    protected void onFeedDelete(LabeledItem labeledItem) {
        if (labeledItem == null || TextUtils.isEmpty(labeledItem.getText())) {
            return;
        }
        mContentAdapter.deleteFeedByFeedId(labeledItem.getText());
    }

    @Override
    public void onFollowSuccess(String followeeId) {
        super.onFollowSuccess(followeeId);
        // A successful follow marks the author's items with TYPE_PICTEXT; a failed follow sets
        // them back to TYPE_NONE.
        mContentAdapter.followAuthor(followeeId, FeedTypeConstants.TYPE_PICTEXT);
    }

    @Override
    public void onFollowFailed(String followeeId, Throwable throwable) {
        super.onFollowFailed(followeeId, throwable);
        mContentAdapter.followAuthor(followeeId, FeedTypeConstants.TYPE_NONE);
    }

    @Override
    public void onGetPersonalLiked(boolean isRefresh, PersonalLikeBean bean) {
        // The loading flag is cleared before the guards, and super is called last, after the
        // adapter holds the new data.
        mContentLoading = false;
        if (mContentAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if(isRefresh){
            showContentView();
        }

        // A null result on refresh clears the list and stops paging; a null result on append
        // leaves everything unchanged.
        if (bean == null) {
            if (isRefresh) {
                mContentAdapter.setFeeds(null);
                mIsEnd = true;
            }
        } else {
            if (isRefresh) {
                mContentAdapter.setFeeds(bean.contentList);
                mContentRecyclerList.post(this::calculate);
            } else {
                mContentAdapter.appendFeeds(bean.contentList);
            }
            mIsEnd = bean.isEnd;
        }

        mContentAdapter.setHasMore(!mIsEnd);
        if (mContentAdapter.getItemCount() == 0) {
            showLoadingView(true);
        }
        super.onGetPersonalLiked(isRefresh, bean);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FeedItemViewHolder) {
            FeedItemView itemView = ((FeedItemViewHolder) holder).getFeedItemView();
            if (itemView == null) {
                return;
            }
            FeedModel feedModel = itemView.getFeedModel();
            if (feedModel == null) {
                return;
            }
            // Position comes from getBindingAdapterPosition, while the post tab uses
            // getAdapterPosition.
            PingbackManager2.PingbackBuilder pb = createPingbackShow(getBlockLink(feedModel.hasVideo()), holder.getBindingAdapterPosition(),
                    "0", "" + feedModel.feedId, "36",
                    true);
            PingbackManager2.PingbackBuilder delayRelationP = itemView.getRelationPingback();
            if (delayRelationP != null) {
                // The card's relation pingback is given the like block, so both events from this
                // tab report the same block.
                delayRelationP.setBlock(getBlockLink(feedModel.hasVideo()));
            }
            if (isFragmentVisibled()) {
                pb.send();
                if (delayRelationP != null) {
                    delayRelationP.send();
                }
            } else {
                pingbackSet.add(pb);
                if (delayRelationP != null) {
                    pingbackSet.add(delayRelationP);
                }
            }
        }
    }

    @Override
    public String getOriginRpage() {
        return "";
    }

    @Override
    public String getTabTitle() {
        // Tab title, meaning "Liked".
        return "赞过";
    }

    @Override
    protected String getTabBlockMiddle() {
        // Middle segment used for this tab's block, matching "feed" on the post tab.
        return "like";
    }
}
