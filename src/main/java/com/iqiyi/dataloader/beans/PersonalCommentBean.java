package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.community.CommentedFeedBean;

import java.util.List;

/**
 * A page of the feeds a user commented on.
 */
public class PersonalCommentBean {
    public boolean isEnd;
    public List<CommentedFeedBean> contentList;
}
