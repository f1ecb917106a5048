/*
 * Holds publish-page selections as public static strings and one flag, shared by every caller for
 * the life of the process. resetContants clears all of them.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

/**
 * 多选一头图、提问、话题等
 */
public class VideoFeedPublishContants {
    /**
     * 话题名字
     */
    public static String topicTitle;

    /**
     * 话题ID串
     */
    public static String topicId;

    /**
     * 提问选择子项title
     */
    public static String currentTagTitle;
    /**
     * 提问选择子项id串
     */
    public static String currentTagId;

    /**
     * 视频描述
     */
    public static String des;
    /**
     * 处理图片自定义标题使用
     */
    public static String title;

    /**
     * 是否已进入PublishActivity
     */
    public static boolean hasIntoPublishActivity;
    /**
     * 重置发布页全局变量
     */
    public static void resetContants() {
        // Fields are cleared to empty strings rather than null, so readers can compare or
        // concatenate without null checks.
        topicId = "";
        topicTitle = "";
        currentTagTitle = "";
        currentTagId = "";
        des = "";
        title = "";
        hasIntoPublishActivity=false;
    }

    /**
     * Clears only the four topic and tag fields and leaves des, title and hasIntoPublishActivity
     * unchanged.
     */
    public static void resetTagAndTopic() {
        topicId = "";
        topicTitle = "";
        currentTagTitle = "";
        currentTagId = "";
    }
}
