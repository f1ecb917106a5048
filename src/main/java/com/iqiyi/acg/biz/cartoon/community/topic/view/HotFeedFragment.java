/*
 * Hot-feed version of the topic feed list. newInstance stores the topic id under the topic_id key
 * that the base class reads in onCreate, getFeedType gives the presenter type 1, and onItemAction
 * does nothing.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.view;

import android.os.Bundle;

public class HotFeedFragment extends BaseTopicFeedFragment {

    public static HotFeedFragment newInstance(long topicId){
        HotFeedFragment hotFeedFragment = new HotFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        hotFeedFragment.setArguments(bundle);
        return hotFeedFragment;
    }

    @Override
    public int getFeedType() {
        return 1;
    }

    @Override
    public void onItemAction(String s) {

    }
}
