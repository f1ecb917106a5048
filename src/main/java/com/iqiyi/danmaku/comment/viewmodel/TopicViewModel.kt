/*
 * Starts each instance with its own default-constructed TopicInfo, so the field is never null.
 */
package com.iqiyi.danmaku.comment.viewmodel

/**
 * 评论列表中的话题项，包含一个话题
 */
class TopicViewModel : CommentViewModel2() {
    var topicInfo = CommentData.TopicInfo()
}
