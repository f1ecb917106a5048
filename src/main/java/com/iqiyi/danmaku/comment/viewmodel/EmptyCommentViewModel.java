package com.iqiyi.danmaku.comment.viewmodel;

/**
 * 占位ViewModel，无任何功能性质
 **/
public class EmptyCommentViewModel extends CommentViewModel2 {
}
