package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.dataloader.beans.community.FeedUserBean;

/**
 * 用户区域信息
 */
@Deprecated
public class FlatCommentUserBean extends FeedUserBean{
}
