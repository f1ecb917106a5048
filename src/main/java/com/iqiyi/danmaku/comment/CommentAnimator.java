package com.iqiyi.danmaku.comment;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The comment lists' item animator: rows fade in as they are added and out as they are removed,
 * over the durations the lists set (CommentView, TopicCommentView).
 */
public class CommentAnimator extends DefaultItemAnimator {
}
