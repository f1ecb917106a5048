package com.iqiyi.danmaku.comment.topiccomment.item;

import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

/**
 * The row between the topic's head and its comments (the comment count line).
 */
public class SeparatorItem extends CommentViewModel2 {
}
