/*
 * Maps task code strings to enum constants and back: each constant stores its code, getChannelCode
 * returns it, and getTaskType turns a code into a constant, falling back to TASK_NULL.
 */
package com.iqiyi.acg.componentmodel.task;

public enum ChannelCode {
    TASK_NULL(""),
    TASK_LIKE_5_FEEDS("LIKE_5_FEEDS"),//点赞任务
    TASK_ADOPT_BUD("ADOPT_BUD")  ,//采种子任务
    TASK_SEND_FEED("SEND_FEED"),//发表任务
    TASK_COMMENT("COMMENT"),    //评论任务
    TASK_READ_8_MIN("READ_8_MIN"),//阅读任务
    TASK_READ_30_MIN("READ_30_MIN"),//阅读30分钟任务
    TASK_SHARE("SHARE"),//分享任务
    TASK_COLLECT("COLLECT"),//收藏任务
    TASK_HELP_GROW("HELP_GROW"),//助力成长任务
    TASK_HELP_AWARD("HELP_AWARD"),//赢助力币
    LOAD_GAME("LOAD_GAME");//游戏
    private String channelCode = "";

    private ChannelCode(String code) {
        this.channelCode = code;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /**
     * Unknown codes, including the empty string, reach the default branch and return TASK_NULL. A
     * null code throws NullPointerException, because a String switch calls hashCode on it. A new
     * constant is not found here until a matching case is added.
     */
    public static ChannelCode getTaskType(String code) {

        switch (code) {
            case "LIKE_5_FEEDS":
                return TASK_LIKE_5_FEEDS;
            case "ADOPT_BUD":
                return TASK_ADOPT_BUD;
            case "SEND_FEED":
                return TASK_SEND_FEED;
            case "COMMENT":
                return TASK_COMMENT;
            case "READ_8_MIN":
                return TASK_READ_8_MIN;
            case "READ_30_MIN":
                return TASK_READ_30_MIN;
            case "SHARE":
                return TASK_SHARE;
            case "COLLECT":
                return TASK_COLLECT;
            case "HELP_GROW":
                return TASK_HELP_GROW;
            case "HELP_AWARD":
                return TASK_HELP_AWARD;
            case "LOAD_GAME":
                return LOAD_GAME;
            default:
                return TASK_NULL;
        }
    }
}
