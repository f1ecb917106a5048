/*
 * Maps the integer task codes 1 to 10 onto named task constants and back, with TASK_NULL as the
 * catch-all for any code that has no constant.
 */
package com.velreren.task;

/**
 * 描述：任务枚举
 */
public enum  TaskType {

    /***
     * 任务类型枚举
     */
    TASK_NULL(-1),  ///未知任务类型
    TASK_SIGN(1),  ///签到
    TASK_READ_8(2), ///阅读8分钟
    TASK_READ_30(3), ///阅读30分钟
    TASK_COLLECT(4), ///收藏
    TASK_SHARE(5), ///分享
    TASK_BUY(6), ///购买
    TASK_PAY_GIFT(7), ///充值赠送
    TASK_OPEN_VIP(8), ///开通VIP会员
    TASK_AGREE(9), ///点赞
    TASK_FIRST_LOGIN(10); ///首次登陆

    /**
     * The numeric code passed to each constant; getTaskType() returns it unchanged.
     */
    private int taskType;

    TaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * Resolves a code by switch rather than by scanning values(), so only the listed codes 1
     * through 10 match. Everything else falls to default and yields TASK_NULL, including -1, 0 and
     * negative or out-of-range numbers. For example, getTaskType(4) returns TASK_COLLECT and
     * getTaskType(11) returns TASK_NULL.
     */
    public static TaskType getTaskType(int tType) {
        TaskType type;
        switch (tType) {
            case 1:
                type = TASK_SIGN;
                break;
            case 2:
                type = TASK_READ_8;
                break;
            case 3:
                type = TASK_READ_30;
                break;
            case 4:
                type = TASK_COLLECT;
                break;
            case 5:
                type = TASK_SHARE;
                break;
            case 6:
                type = TASK_BUY;
                break;
            case 7:
                type = TASK_PAY_GIFT;
                break;
            case 8:
                type = TASK_OPEN_VIP;
                break;
            case 9:
                type = TASK_AGREE;
                break;
            case 10:
                type = TASK_FIRST_LOGIN;
                break;
            default:
                type = TASK_NULL;
                break;
        }
        return type;
    }


}
