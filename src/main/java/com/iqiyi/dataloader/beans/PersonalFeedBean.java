/*
 * Holds one page of a user's feed and merges its trending feeds and regular feeds into one list.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class PersonalFeedBean {

    public int total;
    public boolean isEnd;
    public long lastTime;
    public String lastType;
    public List<FeedModel> feeds;
    public List<FeedModel> topTrending;

    /**
     * Puts trending items first, but only when addFromTrending is true, and regular feeds after
     * them; null or empty lists are skipped, so if both are empty the result is an empty list.
     */
    public List<FeedModel> getFeeds(boolean addFromTrending, boolean isMine) {
        List<FeedModel> rlt = new ArrayList<>();
        if (addFromTrending && !CollectionUtils.isNullOrEmpty(topTrending)) {
            for (int i = 0; i < topTrending.size(); i++) {
                FeedModel item = topTrending.get(i);
                // The flags are set on the shared FeedModel objects themselves, not on copies, so
                // the lists held by this bean change too.
                item.setTrended(true);
                item.setSupportTrend(isMine);
            }
            rlt.addAll(topTrending);
        }
        if (!CollectionUtils.isNullOrEmpty(feeds)) {
            for (int i = 0; i < feeds.size(); i++)
                feeds.get(i).setSupportTrend(isMine);
            rlt.addAll(feeds);
        }
        return rlt;
    }
}
