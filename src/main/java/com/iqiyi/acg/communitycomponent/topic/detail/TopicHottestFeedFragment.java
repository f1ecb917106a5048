/*
 * Shows a topic's feeds ordered by heat, as a plain list or a waterfall, and leaves loading and
 * paging to TopicHottestFeedPresenter. newInstance stores the topic id and display type as
 * arguments. onCreate reads them back and configures the base list, and getFeedData and
 * loadMoreData forward both values to the presenter. The publishing and cached-feed callbacks are
 * left empty, and the publish button is hidden.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.event.ContentTypes;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.TimeHolder;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.FeedModel;

import org.greenrobot.eventbus.EventBus;

public class TopicHottestFeedFragment extends BaseFeedListFragment<TopicHottestFeedPresenter> {

    /**
     * Overwritten in onCreate by the argument value, which falls back to 0 when the argument is
     * absent.
     */
    private Long topicId = -1L;

    public static TopicHottestFeedFragment newInstance(long topicId, int displayType) {
        TopicHottestFeedFragment fragment = new TopicHottestFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        bundle.putInt("displayType", displayType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getArguments().getLong("topic_id", 0);
        // displayType 2 means the two-column waterfall layout
        isWaterFalls = getArguments().getInt("displayType", 1) == 2;
        // Passes the topic content type and the topic id to the base list before any data is
        // requested.
        setRequestParams(ContentTypes.topic, String.valueOf(topicId));
        setFeedFlags(260);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh, posts the topic id wrapped in a TimeHolder on the default
        // EventBus for other subscribers.
        EventBus.getDefault().post(new ValueHolder(10, new TimeHolder(topicId)));
    }

    @Override
    public void getFeedData() {
        // Both the first load and load-more send the topic id as a string, together with the
        // layout flag that decides the item type.
        if (mPresenter != null) {
            ((TopicHottestFeedPresenter) mPresenter).getData(String.valueOf(topicId), isWaterFalls);
        }
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadMoreData(String.valueOf(topicId), isWaterFalls);
    }

    @Override
    public int loadingToTabDistance() {
        // The distance is 60dp converted to pixels for the current display.
        return DisplayUtils.dpToPxSafe(getContext(), 60.0F);
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView view, FeedModel model) {

    }

    @Override
    public TopicHottestFeedPresenter getPresenter() {
        return new TopicHottestFeedPresenter(getContext());
    }

    @Nullable
    @Override
    public String getBlock() {
        // The page block and the share block use the same id.
        return "2800203";
    }

    @Nullable
    @Override
    public String getShareBlock() {
        return "2800203";
    }

    @Override
    public boolean isShowPublishBtn() {
        return false;
    }

    @Override
    public void onCacheFeedStatueChanged(PrePublishState feedPublishBean) {

    }

    @Override
    public void onCacheFeedAdd(FeedModel feedPublishBean) {

    }

    @Override
    public void onCacheFeedUploadProgress(PrePublishState progress) {

    }

    @Override
    public void onCacheFeedDelete(PrePublishState prePublishState) {

    }
}
