/*
 * Holds one page of feeds plus the last id, time and type and an end flag, all as public fields.
 */
package com.iqiyi.acg.componentmodel.feed;

import com.iqiyi.dataloader.beans.community.FeedModel;
import java.util.List;

public class CommunityListData {
    public String lastId;
    public long lastTime;
    public String lastType;
    public boolean isEnd;

    public List<FeedModel> feeds;

}
