package com.iqiyi.dataloader.beans.comment;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

/**
 * 漫画：评论-通用接口
 */
@Deprecated
public class CommentCommonModel<T> extends ComicServerBean<T> {
}
