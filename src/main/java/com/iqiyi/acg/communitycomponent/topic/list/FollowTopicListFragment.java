/*
 * Followed-topics tab: newInstance stores the FROM_PUBLIC_FEED flag that the base class reads in
 * onCreate, and the tab reports list type 2 to the presenter.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.os.Bundle;

public class FollowTopicListFragment extends BaseTopicListFragment {

    public static FollowTopicListFragment newInstance(boolean fromPublicFeed){
        FollowTopicListFragment fragment = new FollowTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_PUBLIC_FEED",fromPublicFeed);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getListType() {
        return 2;
    }
}
