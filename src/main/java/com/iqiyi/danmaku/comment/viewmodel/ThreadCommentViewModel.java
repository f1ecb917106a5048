package com.iqiyi.danmaku.comment.viewmodel;

/**
 * 主评论
 **/
public class ThreadCommentViewModel extends TopCommentViewModel {
}
