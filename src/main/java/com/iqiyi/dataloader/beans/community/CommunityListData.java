/*
 * Public-field holder for one page of community feeds, wrapped by BaseFeedDataBean as a
 * TYPE_MOOD_FEED_LIST_ITEM row.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class CommunityListData {

    public List<FeedModel> topFeeds;
    public List<FeedModel> feeds;
    public boolean isEnd;
    public String lastId;
    public String lastType;
    public long lastTime;
    public List<FeedAlbumBean> followAlbums;
}
