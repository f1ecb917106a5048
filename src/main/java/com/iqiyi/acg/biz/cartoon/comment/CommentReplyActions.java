package com.iqiyi.acg.biz.cartoon.comment;

import com.iqiyi.dataloader.beans.CommentReplyDetail;

/**
 * The actions on a listed comment reply that its screen carries out: its delete, and a reply
 * added to or taken from it.
 */
public class CommentReplyActions {

    public interface ReplyActionListener {
        void onCommentDelete(CommentReplyDetail comment);

        void onReplyChanged(CommentReplyDetail comment, boolean isAdd);
    }
}
