package com.iqiyi.dataloader.beans.comment.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * The answer to deleting a comment or a feed: the id of the feed it belonged to.
 */
public class FlatDeleteCommentBean extends AcgSerializeBean {
    public long feedId;
}
