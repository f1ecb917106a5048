/*
 * Holds ServerDataStatus, a protected enum of five failure states for the topic detail page:
 * deleted topic, network failure, first-page network failure, deleted comments and server
 * maintenance.
 */
package com.iqiyi.danmaku.comment.topiccomment;

/**
 * 评论页数据及状态
 */
public class TopicStatusData {


    protected enum ServerDataStatus {
        /**
         * 专题被删除
         */
        TOPIC_DETAIL_DATA_DEL,
        /**
         * 网络问题
         */
        TOPIC_DETAIL_NET_FAIL,
        /**
         * 网络问题，第一页加载错误
         */
        TOPIC_DETAIL_FIRST_PAGE_NET_FAIL,
        /**
         * 本专题评论已删除
         */
        TOPIC_DETAIL_COMMENTS_DEL,
        /**
         * 服务器维护
         */
        TOPIC_DETAIL_COMMENTS_MAINTAINING;
    }

}
