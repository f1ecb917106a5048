package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

/**
 * A page of the feeds a user liked.
 */
public class PersonalLikeBean {
    public boolean isEnd;
    public List<FeedModel> contentList;
}
