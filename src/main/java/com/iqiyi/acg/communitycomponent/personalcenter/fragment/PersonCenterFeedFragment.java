package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

/**
 *发帖列表
 */
public class PersonCenterFeedFragment extends AbsPersonCenterFragment {

    /**
     * Set once in onCreate; the trend guide is shown only while this is true.
     */
    private boolean showTrendGuide = false;
    private View guideView;

    public static PersonCenterFeedFragment newInstance(boolean isTrendMode) {
        PersonCenterFeedFragment contributeFragment = new PersonCenterFeedFragment();
        Bundle args = new Bundle();
        contributeFragment.setArguments(args);
        return contributeFragment;
    }

    @Override
    protected int getTabIndex() {
        // This tab sits at index 0, before the comment tab (1) and the like tab (2).
        return 0;
    }

    @Override
    public void getContentData(boolean isRefresh) {
        super.getContentData(isRefresh);
        mPresenter.getPersonalFeed(mUserId, isRefresh);
    }

    @Override
    protected void initSkeleton() {
        RecyclerViewSkeletonScreen.Builder skeletonScreenBuilder = Skeleton.bind(this.mContentRecyclerList);
        skeletonScreenBuilder.adapter(this.mContentAdapter);
        skeletonScreenBuilder.load(R.layout.skeleton_personalcenter_feed);
        skeletonScreenBuilder.shimmer(DeviceCompat.isAllowedDevice());
        skeletonScreenBuilder.angle(30);
        skeletonScreenBuilder.color(R.color.community_personalcenter_skeleton_shimmer_color);

        skeletonScreenBuilder.duration(1200);
        this.mSkeletonScreen = skeletonScreenBuilder.show();
    }

    @Override
    protected String getTabBlockMiddle() {
        return "feed";
    }

    @Override
    protected void onCacheFeedAdd(FeedModel feedModel) {
        // Locally cached new posts are only inserted when the isGuest() check is false.
        if (mContentAdapter == null || mContentRecyclerList == null || feedModel == null || isGuest()) {
            return;
        }
        // When fake-write is enabled the post is inserted at once and the list jumps to the top so
        // it is visible. Otherwise a toast explains that the preview is disabled.
        if (isFakeWriteEnable()) {
            mContentAdapter.insertFeed(feedModel, true);
            mContentRecyclerList.scrollToPosition(0);
        } else {
            ToastHelper.showToastRes(getActivity(), R.string.feed_publish_fake_disabled_toast);
        }
    }

    @Override
    protected void onCacheFeedDelete(PrePublishState prePublishState) {
        // If removing the cached post empties the list, an empty refresh result is replayed. That
        // sets the feeds to null, marks the end, turns off hasMore and shows the loading view.
        mContentAdapter.deleteFeedByFeedId(String.valueOf(prePublishState.publishBean.feedId));
        if (mContentAdapter.getItemCount() <= 0) {
            onGetPersonalFeeds(true, null);
        }
    }

    @Override
    protected void onCacheFeedProgressChange(PrePublishState prePublishState) {
        PrePublishBean prePublishBean = prePublishState.publishBean;
        // Upload progress only applies to posts with video info; other publishes are ignored.
        if (prePublishBean.mVideoInfoBean == null) {
            return;
        }
        int index = mContentAdapter.findPositionOfPublished(prePublishBean);
        // A negative index means the publishing post is not in the list, so nothing is updated.
        if (index >= 0) {
            FeedModel model = mContentAdapter.getItemByPosition(index);
            if (model == null || model.getVideoInfo() == null) {
                return;
            }
            model.getVideoInfo().setVideoUploadProgress(prePublishState.publishBean.mVideoInfoBean.getVideoUploadProgress());
            mContentAdapter.notifyItemChanged(index);
        }
    }

    @Override
    protected void onCacheFeedStatusChange(PrePublishState prePublishState) {
        int index = mContentAdapter.findPositionOfPublished(prePublishState.publishBean);
        FeedModel model = mContentAdapter.getItemByPosition(index);
        if (model == null) {
            return;
        }
        // The displayed item takes the publish bean's status. At status 4 it also takes the bean's
        // feedId, so later deletes and lookups by id match.
        model.feedStatu = prePublishState.publishBean.getFeedStatus();
        if (prePublishState.publishBean.getFeedStatus() == 4) {
            model.setFeedid(prePublishState.publishBean.feedId);
        }
        mContentAdapter.notifyItemChanged(index);
    }

    @Override
    protected void onCancelTrendClick(FeedModel feedModel) {
        super.onCancelTrendClick(feedModel);
        // A clone of the item goes to the presenter with false, asking it to unpin the post.
        updateTrendStatus(feedModel.clone(), false);
    }

    @Override
    protected void onFeedDelete(LabeledItem labeledItem) {
        if (labeledItem == null || TextUtils.isEmpty(labeledItem.getText())) {
            return;
        }
        mContentAdapter.deleteFeedByFeedId(labeledItem.getText());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSnsType = 2;
        mBlockv = "2100103";
        mSubBlockv = "2100104";
        if (getActivity() instanceof PersonalCenterActivity) {
            mUserId = ((PersonalCenterActivity) getActivity()).getUserId_2();
        }
        // The guide needs three things: a logged-in user, a page that belongs to that user, and
        // the per-user setting "<userId>ShowTrendGuide" not yet false (it defaults to true).
        // Example: a visitor viewing someone else's page always gets false.
        showTrendGuide = UserInfoModule.isLogin() && TextUtils.equals(UserInfoModule.getUserId(), mUserId)
                && PluginSettings.getInstance(AppGlobals.appContext).getBoolean(UserInfoModule.getUserId() + "ShowTrendGuide", true);
    }

    @Override
    protected void calculate() {

    }

    @Override
    public void onTrendStatusChanged(FeedModel feedModel, boolean isTop, boolean isSuccess) {
        // On success, a pinned post is inserted and an unpinned one is removed by id. Either way
        // the feed is then fully reloaded from the server so the order matches.
        if (isSuccess) {
            ToastHelper.showToast(AppGlobals.appContext, isTop ? "置顶成功" : "已取消置顶");
            if (isTop) {
                hideTrendGuide();
                mContentAdapter.insertFeed(feedModel, false);
            } else {
                mContentAdapter.removeFeedById(feedModel.feedId);
            }
            if (mPresenter != null) {
                mPresenter.getPersonalFeed(mUserId, true);
            }
        } else {
            // The failure text depends on whether a network is available: it blames the network
            // when none is, and the server when one is.
            ToastHelper.showToast(AppGlobals.appContext, NetUtils.isNetworkAvailable() ? "服务器异常，请稍后重试" : "网络异常，请稍后重试");
        }
    }

    @Override
    protected void onTrendClick(FeedModel feedModel) {
        super.onTrendClick(feedModel);
        updateTrendStatus(feedModel.clone(), true);
    }

    private void hideTrendGuide() {
        // The flag is stored as false under the per-user key, so once the guide is dismissed or a
        // post is pinned it no longer appears for this user.
        if (showTrendGuide) {
            PluginSettings.getInstance(AppGlobals.appContext).putBoolean2(UserInfoModule.getUserId() + "ShowTrendGuide", false);
            showTrendGuide = false;
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
        }
    }

    private void updateTrendStatus(FeedModel feedModel, boolean isTop) {
        if (mPresenter != null) {
            ((AbsPCFragmentPresenter) mPresenter).setFeedTrendStatus(feedModel, isTop);
        }
    }

    @Override
    public void onDeleteFeedSucceed(String feedId) {
        super.onDeleteFeedSucceed(feedId);
        // Long.valueOf throws NumberFormatException if the deleted id is not numeric.
        mContentAdapter.removeFeedById(Long.valueOf(feedId));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // A show pingback is built for each feed card attached to the window. When the fragment is
        // visible it is sent at once together with the card's relation pingback; otherwise both
        // are added to pingbackSet.
        if (holder instanceof FeedItemViewHolder) {
            FeedItemView itemView = ((FeedItemViewHolder) holder).getFeedItemView();
            if (itemView == null) {
                return;
            }
            FeedModel feedModel = itemView.getFeedModel();
            if (feedModel == null) {
                return;
            }
            PingbackManager2.PingbackBuilder pb = createPingbackShow(getBlockFeed(feedModel.hasVideo()), holder.getAdapterPosition(),
                    "0", "" + feedModel.feedId, "36",
                    true);
            PingbackManager2.PingbackBuilder delayRelationP = itemView.getRelationPingback();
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // guideView is only looked up when the guide is shown. Otherwise it stays null, which
        // hideTrendGuide checks for.
        if (showTrendGuide) {
            guideView = view.findViewById(R.id.sns_trend_guide);
            guideView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.sns_trend_guide_close).setOnClickListener(v -> hideTrendGuide());
        }
    }

    @Override
    public void onGetPersonalFeeds(boolean isRefresh, PersonalFeedBean bean) {
        // The adapter is updated before super is called, so the base class sees the new list
        // contents.
        mContentLoading = false;
        if (mContentAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isRefresh) {
            showContentView();
        }
        if (bean == null) {
            if (isRefresh) {
                mContentAdapter.setFeeds(null);
                mIsEnd = true;
            }
        } else {
            if (isRefresh) {
                // Refresh and append ask the bean for feeds with different first arguments: true
                // on refresh, false on append.
                mContentAdapter.setFeeds(bean.getFeeds(true, true));
                mContentRecyclerList.post(this::calculate);
            } else {
                mContentAdapter.appendFeeds(bean.getFeeds(false, true));
            }
            mIsEnd = bean.isEnd;
        }
        mContentAdapter.setHasMore(!mIsEnd);
        if (mContentAdapter.getItemCount() == 0) {
            showLoadingView(true);
        }
        super.onGetPersonalFeeds(isRefresh, bean);
    }

    @Override
    public String getOriginRpage() {
        return "";
    }

    @Override
    public String getTabTitle() {
        // Tab title, meaning "Posts".
        return "发帖";
    }

}
