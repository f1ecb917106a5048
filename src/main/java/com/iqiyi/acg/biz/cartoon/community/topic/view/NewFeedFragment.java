/*
 * Shows the newest-first feed list of one topic and keeps it in step with the user's own posts
 * while they are being published. The fragment subscribes to the default EventBus for as long as
 * it is attached. Each FeedEvent is applied to the shared feedAdapter: a new post goes in at the
 * top, a progress report updates the status of the matching row, and a deletion removes the row.
 * When loading fails, feeds the presenter holds locally are shown before the base error handling
 * runs.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.view;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.biz.cartoon.community.topic.presenter.TopicDataHolder;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.commonwidget.event.FeedEvent;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFeedFragment extends BaseTopicFeedFragment {

    /**
     * Returned by getFeedType so the base fragment can tell this list apart from its sibling feed
     * list.
     */
    private static final int FEED_TYPE = 2;

    public static NewFeedFragment newInstance(long topicId) {
        NewFeedFragment topicFeedFragment = new NewFeedFragment();
        Bundle bundle = new Bundle();
        // The base fragment is expected to read this key into topicId, which onFeedCallback
        // compares against each new post.
        bundle.putLong("topic_id", topicId);
        topicFeedFragment.setArguments(bundle);
        return topicFeedFragment;
    }

    @Override
    public int getFeedType() {
        return FEED_TYPE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here must stay paired with the unregister in onDetach; otherwise the bus
        // keeps a reference to a detached fragment and keeps delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadError(String errorCode, String errorMsg) {
        // The cast requires mPresenter to be a TopicDataHolder. Local feeds are inserted before
        // the base error handling, so that handling already sees a non-empty adapter when local
        // posts exist.
        feedAdapter.insertOrUpdateFeeds(((TopicDataHolder) mPresenter).getLocalFeeds());
        super.onLoadError(errorCode, errorMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedCallback(FeedEvent event) {
        if (event == null || event.publishBean == null || feedAdapter == null)
            return;

        // Type 0 is a newly published post. It is added only when it belongs to this topic, and
        // the list is scrolled to the top where insertOrUpdateFeed places it.
        if (event.eventType == 0) {
            scrollToTop();
            FeedModel feedModel = event.publishBean.transform();
            // Read before the insert. If the list was empty and the post is added, the empty or
            // error view is swapped for the list; if the list already had rows, nothing else
            // changes.
            boolean empty = feedAdapter.getItemCount() == 0;
            if (feedModel != null && feedModel.topicId == topicId) {
                feedAdapter.insertOrUpdateFeed(feedModel);
                if (empty)
                    showLoadComplete();
            }

        } else if (event.eventType == 1) {
            int position = feedAdapter.findPositionByPrePublish(event.publishBean);
            if (position >= 0) {
                FeedModel feedModel = feedAdapter.getFeedModel(position);
                if (feedModel != null) {
                    // Type 1 reports progress on a pending post, found by its pre-publish id.
                    // Status 3 carries the server feedId, which replaces the id on the row so
                    // later removeFeed calls can match it.
                    if (event.publishBean.getFeedStatu() == 3) {
                        feedModel.setFeedid(event.publishBean.feedId);
                    }
                    feedModel.feedStatu = event.publishBean.getFeedStatu();
                    feedAdapter.notifyItemChanged(position);
                }
            }
        } else if (event.eventType == 3) {
            // Type 3 is a deletion by feedId. Once the last row is gone, the empty view is shown.
            // Any other eventType is ignored.
            feedAdapter.removeFeed(String.valueOf(event.publishBean.feedId));
            if (feedAdapter.getItemCount() <= 0) {
                showEmptyView();
            }

        }
    }

    @Override
    public void onFeedTryAgain(String preFeedId) {
        // Only sends a click pingback; the retry itself is left to the base class.
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK_TYPE,
                "topicdetail", "2800203", "failfeed_try", null);
    }

    @Override
    public void confirmDeleteFeed(PrePublishBean bean) {
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK_TYPE,
                "topicdetail", "2800203", "failfeed_del", null);
        super.confirmDeleteFeed(bean);
    }
}
