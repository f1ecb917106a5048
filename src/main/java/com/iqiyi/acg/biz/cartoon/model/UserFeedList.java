/*
 * Holds one page of community list entries with a count, the paging markers lastTime, lastId and
 * lastType, and an end flag.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

/**
 * @Title: UserFeedList
 * @Package: com.iqiyi.acg.biz.cartoon.model
 * @Description:
 */

public class UserFeedList {
    public List<CommunityListData.ListBean> list;
    public int num;
    public long lastTime;
    public long lastId;
    public int lastType;
    public boolean isEnd;
}
