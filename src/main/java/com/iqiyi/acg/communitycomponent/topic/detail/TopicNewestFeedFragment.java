/*
 * Shows the newest posts of one topic and keeps posts the user is still publishing in sync with
 * that list. newInstance stores the topic id in the arguments, onCreate reads it back, and every
 * presenter request and refresh event is keyed by it. Loading is delegated to
 * TopicNewestFeedPresenter, whose cached local posts are shown again when a request fails. The
 * onCacheFeed callbacks insert, delete, relabel or update the progress of local posts directly in
 * feedAdapter, matching them first by placeholder id and then by server feed id.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.componentmodel.event.ContentTypes;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.TimeHolder;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopicNewestFeedFragment extends BaseFeedListFragment<TopicNewestFeedPresenter> {
    /**
     * Starts at -1 but is overwritten in onCreate, so every request, filter and event uses the id
     * taken from the arguments.
     */
    private Long topicId = -1L;

    /**
     * The id travels through the fragment arguments under "topic_id" rather than a constructor,
     * which is the key onCreate reads back.
     */
    public static TopicNewestFeedFragment newInstance(long topicId) {
        TopicNewestFeedFragment topicNewestFeedFragment = new TopicNewestFeedFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);

        topicNewestFeedFragment.setArguments(bundle);
        return topicNewestFeedFragment;
    }

    @Override
    public void getFeedData() {
        // The presenter may not exist yet when this is called, so the request is skipped rather
        // than failing.
        if (mPresenter != null) {
            mPresenter.getData(String.valueOf(topicId), isWaterFalls);
        }
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadMoreData(String.valueOf(topicId), isWaterFalls);
    }

    @Override
    public TopicNewestFeedPresenter getPresenter() {
        return new TopicNewestFeedPresenter(getContext());
    }

    @Override
    public int loadingToTabDistance() {
        // Converts 60dp to pixels for the current screen density.
        return DisplayUtils.dpToPxSafe(getContext(), 60f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id newInstance stored; a fragment created without it gets 0.
        topicId = getArguments().getLong("topic_id", 0);
        setRequestParams(ContentTypes.topic, String.valueOf(topicId));
    }

    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> feedContentList, int position, List<SimpleDraweeView> simpleDraweeViews, @NonNull FeedModel feedModel) {
        super.onFeedGuideClick(feedContentList,position,simpleDraweeViews,feedModel);
        boolean isGif = false;
        // Guards the index so an out-of-range position just counts as not a GIF instead of
        // throwing.
        if(position >= 0 && position < feedContentList.size()) {
            isGif = feedContentList.get(position).isGif();
        }
        if(isGif) {
            mPresenter.sendClickPingback("topicdetail", "2800203", "gif_click");
        }
    }

    @Override
    public void onGetDataFailed(Throwable t) {
        // Cached local posts are appended before the base failure handling runs, so posts still
        // being published stay visible when the network request fails.
        feedAdapter.appendFeedListFromCache(mPresenter.getCacheFeeds());
        super.onGetDataFailed(t);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Posts the same event as a successful publish in onCacheFeedStatueChanged, carrying this
        // topic id.
        EventBus.getDefault().post(new ValueHolder(10,
                new TimeHolder(topicId)));
    }

    @Override
    public boolean isShowPublishBtn() {
        return false;
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView feedRelationInfoView, FeedModel feedModel) {

    }

    @Nullable
    @Override
    public String getBlock() {
        return "2800203";
    }

    @Nullable
    @Override
    public String getShareBlock() {
        return "2800203";
    }

    @Override
    public void onCacheFeedAdd(FeedModel feedModel) {
        // When fake writing is off, nothing is inserted and only a toast is shown; when it is on,
        // the list scrolls to the top before the new post is added.
        if (isFakeWriteEnable) {
            moveTop();

            // 记录插入前列表是否为空，为空时插入后需要刷新页面状态
            boolean isEmptyList = feedAdapter.getItemCount() == 0;

            // 只插入属于当前话题的动态
            if (feedModel != null && feedModel.topicId == topicId) {
                feedAdapter.appendDataFromCache(feedModel);
                if (isEmptyList) {
                    updateViewAfterAppendCacheFeed();
                }
            }
        } else {
            ToastHelper.showToastRes(getActivity(), R.string.feed_publish_fake_disabled_toast);
        }
    }

    @Override
    public void onCacheFeedDelete(PrePublishState prePublishState) {
        // A local post may still carry its placeholder id or may already have been relabelled with
        // the server id, so the placeholder is tried first.
        if (feedAdapter.getDataBeanByFeedId(String.valueOf(prePublishState.publishBean.preFeedId)) != null) {
            feedAdapter.deleteFeedByFeedId(String.valueOf(prePublishState.publishBean.preFeedId));
        } else {
            feedAdapter.deleteFeedByFeedId(String.valueOf(prePublishState.publishBean.feedId));
        }

        // Switches to the empty state once the last post has been removed.
        if (feedAdapter.getItemCount() <= 0) {
            showGetDataEmpty();
        }
    }

    @Override
    public void onCacheFeedStatueChanged(PrePublishState prepublishState) {
        // 先按占位 id 查找，找不到再按 feedId 查找
        BaseFeedDataBean preFeedDataBean = feedAdapter.getDataBeanByFeedId(String.valueOf(prepublishState.publishBean.preFeedId));
        if (preFeedDataBean == null) {
            preFeedDataBean = feedAdapter.getDataBeanByFeedId(String.valueOf(prepublishState.publishBean.feedId));
        }
        if (preFeedDataBean != null && preFeedDataBean.getFeedModel() != null) {
            FeedModel preFeedModel = preFeedDataBean.getFeedModel();
            // For status 4 or 3 the placeholder id is replaced with the server feed id, so later
            // lookups by feedId find this row.
            if (prepublishState.publishBean.getFeedStatus() == 4 || prepublishState.publishBean.getFeedStatus() == 3) {
                preFeedModel.setFeedid(prepublishState.publishBean.feedId);
                EventBus.getDefault().post(new ValueHolder(10,
                        new TimeHolder(topicId)));
            }
            preFeedModel.feedStatu = prepublishState.publishBean.getFeedStatus();

            // Refreshes the whole list, because the changed row's position is not known here.
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCacheFeedUploadProgress(PrePublishState prePublishState) {
        // Progress only applies to posts with video info, so any missing link in the chain ends
        // the call.
        if (prePublishState == null || prePublishState.publishBean == null || prePublishState.publishBean.mVideoInfoBean == null) {
            return;
        }
        // Looks up only the placeholder id; if the row was already relabelled, the position is
        // negative and nothing is updated.
        int position = feedAdapter.getPositionByFeedId("" + prePublishState.publishBean.preFeedId);
        if (position >= 0) {
            FeedModel model = feedAdapter.getFeedModelByPosition(position);
            if (model != null && model.getVideoInfo() != null) {
                model.getVideoInfo().setVideoUploadProgress(prePublishState.publishBean.mVideoInfoBean.getVideoUploadProgress());
                feedAdapter.notifyVideoUploadProgress(position);
            }
        }
    }
}
