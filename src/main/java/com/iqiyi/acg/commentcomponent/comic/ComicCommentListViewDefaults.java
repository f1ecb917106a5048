/*
 * Provides a static no-op form of the view's hide-comment callback.
 */
package com.iqiyi.acg.commentcomponent.comic;

/**
 * 漫画评论列表接口默认方法的抽取类
 **/
public final class ComicCommentListViewDefaults {
    public static void $default$isHideCommentSuccess(IComicCommentListView thizz, String commentId, boolean state) {
    }
}
