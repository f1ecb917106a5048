/*
 * Lists the kinds of point task, each carrying the int code held in taskType, and turns a code
 * back into a constant. The constructor records the code and the instance getTaskType() returns
 * it, while the static getTaskType(int) overload is a switch that lists codes one by one and falls
 * back to TASK_NULL.
 */
package com.iqiyi.acg.task.utils;

/**
 * 积分任务类型
 */

public enum TaskType {
    TASK_NULL(-1),//未知任务
    TASK_CONTINUE(0),//连续签到任务
    TASK_SIGN(1),//每日签到任务
    TASK_READ_10(2),//阅读10分钟
    TASK_READ_30(3),//阅读30分钟
    TASK_COLLECT(4),//收藏
    TASK_SHARE(5),//分享
    TASK_BUY(6),//消费
    TASK_PAY_GIFT(7),//赠送礼物
    TASK_OPEN_VIP(8),//开通会员
    TASK_AGREE(9),//点赞
    TASK_FIRST_LOGIN(10),//第一次登录
    TASK_ONCE_FOCUS(11),//关注1部漫画
    TASK_ONCE_COLLECT(12),//收藏1部漫画
    TASK_ALL_FREE_7(13),//连续使用完全免费漫画7天,
    TASK_SHARE_FEED(1000),//分享同人
    TASK_LIKE_5_FEEDS(1001),//点赞5个同人
    TASK_FOLLOW_3_USERS(1002),//关注3个同人
    TASK_LOGIN_APP(1003),//登录APP
    TASK_SEND_FEED(1004),//发布1篇同人
    TASK_DEEP_SEQUENCE_LIST(2000),// 玩法初级：使用完整的任务序列来教会用户最新的功能和玩法
    TASK_DEEP_LOGIN(2001),            // #2001# 首次登录DeepLink
    TASK_DEEP_COLLECT(2002),          // #2002# 首次收藏DeepLink
    TASK_DEEP_SUB(2003),              // #2003# 首次追更DeepLink
    TASK_DEEP_READ_10(2004),          // #2004# 首次阅读10分钟DeepLink
    TASK_DEEP_END(2005);              // #2005# 用户玩法初级结束DeepLink

    /**
     * Set once in the constructor; TASK_NULL holds -1.
     */
    private int taskType;

    TaskType(int type) {
        taskType = type;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * Covers only 0 to 13 and 2000 to 2005. Codes 1000 to 1004 fall to default, so
     * getTaskType(TASK_SHARE_FEED.getTaskType()) returns TASK_NULL, not TASK_SHARE_FEED. A new
     * constant is found here only if a case is added for it.
     */
    public static TaskType getTaskType(int taskType) {
        switch (taskType) {
            case 0:
                return TASK_CONTINUE;
            case 1:
                return TASK_SIGN;
            case 2:
                return TASK_READ_10;
            case 3:
                return TASK_READ_30;
            case 4:
                return TASK_COLLECT;
            case 5:
                return TASK_SHARE;
            case 6:
                return TASK_BUY;
            case 7:
                return TASK_PAY_GIFT;
            case 8:
                return TASK_OPEN_VIP;
            case 9:
                return TASK_AGREE;
            case 10:
                return TASK_FIRST_LOGIN;
            case 11:
                return TASK_ONCE_FOCUS;
            case 12:
                return TASK_ONCE_COLLECT;
            case 13:
                return TASK_ALL_FREE_7;
            case 2000:
                return TASK_DEEP_SEQUENCE_LIST;
            case 2001:
                return TASK_DEEP_LOGIN;
            case 2002:
                return TASK_DEEP_COLLECT;
            case 2003:
                return TASK_DEEP_SUB;
            case 2004:
                return TASK_DEEP_READ_10;
            case 2005:
                return TASK_DEEP_END;
            default:
                // Any code not listed, including -1 and other negatives, ends up here instead of
                // throwing.
                return TASK_NULL;
        }
    }
}
