/*
 * Callback that receives a clicked card's position and pingback data.
 */
package com.iqiyi.acg.communitycomponent.base;

public interface FeedItemClickListener {
    void onClickItem(int position, BaseFeedListFragment.FeedPingback cardData);
}
