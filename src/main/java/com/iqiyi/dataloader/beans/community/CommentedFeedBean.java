/*
 * Public-field holder for one comment together with the feed it belongs to. The author and the
 * reply target each appear both as a uid string and as a FeedUserBean.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;

import java.util.List;

/**
 * 被评论的动态信息， 从评论列表中获取
 */

public class CommentedFeedBean {
    public FeedUserBean user;
    public String uid;
    public String entityId;
    public String feedId;
    public FeedInfoBean feedInfo;
    public String content;
    public long ctime;
    public long utime;
    public String id;
    public long replyNum;
    public String toUid;
    public FeedUserBean toUser;
    public int status;
    public int level;

    /**
     * Works attached to the comment, if any; nothing here sets this list.
     */
    public List<SearchResultBean> recommendWorks;
}
