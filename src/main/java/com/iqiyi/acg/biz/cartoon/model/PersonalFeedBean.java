/*
 * Holds one page of feeds, the paging markers lastTime and lastType, an end flag and a total.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class PersonalFeedBean {
    public List<com.iqiyi.dataloader.beans.community.FeedModel> feeds;
    public long lastTime;
    public long lastType;
    public boolean isEnd;
    public int total;
}
