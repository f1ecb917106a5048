/*
 * Supplies list type 2 to the shared topic list fragment. newInstance stores fromPublicFeed in the
 * arguments that the base onCreate reads.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.list;

import android.os.Bundle;

public class FollowTopicListFragment extends BaseTopicListFragment {

    public static FollowTopicListFragment newInstance(boolean fromPublicFeed) {
        FollowTopicListFragment fragment = new FollowTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NewTopicListActivity.FROM_PUBLIC_FEED, fromPublicFeed);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getListType() {
        return 2;
    }

}
