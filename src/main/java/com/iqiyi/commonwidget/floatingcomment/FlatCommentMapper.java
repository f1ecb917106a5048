/*
 * Turns a comment bean into a minimal CommentItem holding the author's avatar URL and the comment
 * text, which FloatingCommentView displays. A null bean maps to null rather than to an empty item.
 */
package com.iqiyi.commonwidget.floatingcomment;

import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

public class FlatCommentMapper {
    public static CommentItem toCommentItem(FlatCommentBean bean) {
        if (bean != null) {
            return new CommentItem(bean.getUser().icon, bean.getContent());
        }
        return null;
    }

    public static class CommentItem {
        public final String avatarUrl;
        public final String commentContent;

        public CommentItem(String avatarUrl, String commentContent) {
            this.avatarUrl = avatarUrl;
            this.commentContent = commentContent;
        }
    }

    public interface CommentPlayListener {

    }
}
