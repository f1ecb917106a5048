package com.iqiyi.commonwidget.floatingcomment;

import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.List;

/**
 * The reader's comments as the floating comment view shows them (avatar and text each).
 */
public class FloatingCommentConverter {

    private FloatingCommentConverter() {
    }

    /** An empty list for null; a null comment stays null. */
    public static List<FlatCommentMapper.CommentItem> convert(List<FlatCommentBean> comments) {
        return CollectionUtils.map(comments, new FloatingCommentUtils$1());
    }
}
