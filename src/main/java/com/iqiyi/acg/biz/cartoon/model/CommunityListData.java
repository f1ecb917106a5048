/*
 * Deprecated paging result for a community list. Each ListBean wraps one CommunityBean, and the
 * last* fields together with isEnd mark where paging stands.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

@Deprecated
public class CommunityListData {
    // lastId用于后续查询使用
    public String lastId;
    public long lastTime;
    public String lastType;
    public boolean isEnd;

    public List<ListBean> list;

    /**
     * This is a non-static inner class, so every ListBean is tied to an enclosing
     * CommunityListData.
     */
    public class ListBean {
        public CommunityBean feed;
    }
}
