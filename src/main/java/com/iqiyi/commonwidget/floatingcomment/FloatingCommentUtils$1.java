/*
 * Maps one FlatCommentBean to a CommentItem through FlatCommentMapper.toCommentItem, for use as a
 * list-mapping selector. A null bean yields a null item, which FloatingCommentView skips.
 */
package com.iqiyi.commonwidget.floatingcomment;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

class FloatingCommentUtils$1 implements CollectionUtils.ListMapSelector<FlatCommentBean, FlatCommentMapper.CommentItem> {
    @Override
    public FlatCommentMapper.CommentItem onMap(FlatCommentBean flatCommentBean) {
        return FlatCommentMapper.toCommentItem(flatCommentBean);
    }
}
