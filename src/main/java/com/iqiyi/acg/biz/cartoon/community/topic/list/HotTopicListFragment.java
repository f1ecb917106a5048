/*
 * Supplies list type 1 to the shared topic list fragment. newInstance stores fromPublicFeed in the
 * arguments that the base onCreate reads.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.list;

import android.os.Bundle;

public class HotTopicListFragment extends BaseTopicListFragment {

    public static HotTopicListFragment newInstance(boolean fromPublicFeed) {
        HotTopicListFragment fragment = new HotTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NewTopicListActivity.FROM_PUBLIC_FEED, fromPublicFeed);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getListType() {
        return 1;
    }
}
